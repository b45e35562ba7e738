/*
 * Server kinds, each carrying a label that matches its constant name.
 */
package app.sip.model;

public enum ServerType2 {
    CMA("CMA"), DMSSERVER("DMSSERVER"), MOBILESERVER("MOBILESERVER"), UNKNOWN("UNKNOWN");

    public final String label;

    private ServerType2(String l) {
        label = l;
    }
}
