package app.upgrade;

/**
 * One step of the stored-settings upgrade that runs when a newer version of the app starts.
 */
public interface Upgrader {

    void upgrade();
}
