package app.ui;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders maps by their "deviceName" entry, ignoring case.
 */
public final class DeviceNameComparator implements Comparator {

	/**
	 * A null map, or a missing or null "deviceName", compares as 0 against anything. Arguments
	 * that are not HashMaps throw ClassCastException.
	 */
	@Override
	public final int compare(Object object1, Object object2) {
        HashMap<String,String> o1 = (HashMap<String,String>) object1;
        HashMap<String,String> o2 = (HashMap<String,String>) object2;
		if (!(o1 == null || o2 == null) && o1.containsKey("deviceName") && o2.containsKey("deviceName")) {
			String s1 = (String) o1.get("deviceName");
            String s2 = (String) o2.get("deviceName");
			if (!(s1 == null || s2 == null)) {
				return s1.toLowerCase().compareTo(s2.toLowerCase());
			}
		}
		return 0;
	}
}
