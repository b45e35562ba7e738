package app.proxy;

/**
 * Media-processor requests that pick the video input.
 */
public interface VideoInputService
{
    void setVideoInput( String sourceId );
}
