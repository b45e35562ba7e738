/*
 * Platform hooks for CPU detection, device naming, native library loading, versioning and cleanup.
 */
package provision;

public interface MachineDelegate {
	void detectCpu();

	String getDeviceName();

	void loadLibraries(String machineType);
	
	String getVersion();

	void cleanup();
}
