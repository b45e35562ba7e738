package app.async;

/**
 * Represents something that can be disposed.
 */
public interface Disposable {
    /**
     * Disposes of the resource.
     */
    void dispose();
}
