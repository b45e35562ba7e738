package app.async;

public final class ThreadLocalEventLoop {
    public static final ThreadLocal<EventLoop> eventLoop =
            new ThreadLocal<>();

    /**
     * Returns the current thread's event loop, creating one bound to it on first use.
     */
    public static EventLoop currentEventLoop() {
        ThreadLocal<EventLoop> local = eventLoop;
        EventLoop eventLoop = local.get();
        // Each thread sees only its own slot, so creating and storing the loop here needs no
        // locking.
        if (eventLoop == null) {
            eventLoop = new ThreadEventLoop(Thread.currentThread());
            local.set(eventLoop);
        }
        return eventLoop;
    }
}
