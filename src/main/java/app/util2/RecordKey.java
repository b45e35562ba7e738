/*
 * A four-part key whose compareLevel counts the leading parts that match, in the order vendor
 * (case-insensitive), region, group, key, and stops at the first mismatch. Same vendor and region
 * but a different group gives 2.
 */
package app.util2;

import app.log.Logger2;

public final class RecordKey{
	public String vendor;
	public String region;
	public String group;
	public String key;

	public RecordKey(String key,String group,String region,String vendor){
		this.key = key;
		this.group = group;
		this.region = region;
		this.vendor = vendor;
	}

	public int compareLevel(RecordKey key){
		int level = 0;
		if(vendor.equalsIgnoreCase(key.vendor)){
			level = 1;
		}
		if(level ==1){
			if(region.equals(key.region)){
				level = 2;
			}
		}
		if(level ==2){
			if(group.equals(key.group)){
				level = 3;
			}
		}
		if(level ==3){
			if(this.key.equals(key.key)){
				level = 4;
			}
		}
		toString();
		int logLevel = Logger2.level;
		return level;
	}

	/**
	 * Joins the parts with ';' and writes a null part as "null".
	 */
	public String toString(){
		return "" + vendor + ";" + region + ";" + group + ";" + key;
	}


}
