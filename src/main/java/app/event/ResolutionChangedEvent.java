/*
 * Event of type ResolutionChanged carrying the new and the previous width and height, all fixed at
 * construction.
 */
package app.event;

public final class ResolutionChangedEvent extends CmadEvent {
    public final int width;
    public final int height;
    public final int prevWidth;
    public final int prevHeight;
    /**
     * The constructor does not set windowId or key, so they stay 0 until a caller assigns them.
     */
    public int windowId;
    public int key;
    
    public ResolutionChangedEvent(int width, int height, int prevWidth, int prevHeight) {
        super("ResolutionChanged");
        this.width = width;
        this.height = height;
        this.prevWidth = prevWidth;
        this.prevHeight = prevHeight;
    }
}
