package app.async;

/**
 * Event loop that is bound to a given thread.
 */
public final class ThreadEventLoop extends EventLoopBase {

    /**
     * Set at construction, and getThread always returns it.
     */
    public final Thread thread;

    public ThreadEventLoop(Thread thread) {
        this.thread = thread;
    }

    @Override
    public Thread getThread() {
        return thread;
    }
}
