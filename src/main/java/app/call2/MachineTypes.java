package app.call2;

public final class MachineTypes {

	/**
     * Returns the name of a machine type.
     *
     * @param type the machine type: 1 software, 2 hardware, 3 audio only
     * @return the type name, or "notDefined" for any other value
     */
	public static String typeName(final int type) {
		
		// ServiceBootstrap passes the core count here; a count of 3 never gets here because
		// startup returns first.
		String name = "notDefined";
		if (type == 2) {
			name = "hardware";
		}
		else if (type == 1) {
			name = "software";
		}
		else if (type == 3) {
			name = "audioOnly";
		}
		
		return name;
	}
}
