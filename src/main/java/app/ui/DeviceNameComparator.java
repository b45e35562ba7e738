package app.ui;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders maps by their "deviceName" entry, ignoring case.
 */
public final class DeviceNameComparator implements Comparator {

	/**
	 * A null map, or a missing or null "deviceName", sorts after every named map and equal to
	 * another such one. Arguments that are not HashMaps throw ClassCastException.
	 */
	@Override
	public final int compare(Object object1, Object object2) {
        HashMap<String,String> o1 = (HashMap<String,String>) object1;
        HashMap<String,String> o2 = (HashMap<String,String>) object2;
		if (!(o1 == null || o2 == null) && o1.containsKey("deviceName") && o2.containsKey("deviceName")) {
			String s1 = o1.get("deviceName");
            String s2 = o2.get("deviceName");
			if (!(s1 == null || s2 == null)) {
				return s1.toLowerCase().compareTo(s2.toLowerCase());
			}
		}
		boolean named1 = o1 != null && o1.get("deviceName") != null;
		boolean named2 = o2 != null && o2.get("deviceName") != null;
		return named1 == named2 ? 0 : (named1 ? -1 : 1);
	}
}
