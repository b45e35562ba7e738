package semaphore;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Semaphores of pending questions by id, so that the screen started with the id can release the
 * thread waiting for its answer.
 */
public final class NotifySemaphoreRegistry {

	public static final ConcurrentHashMap<Integer, NotifySemaphore> semaphores = new ConcurrentHashMap<Integer, NotifySemaphore>();
	public static final AtomicInteger nextId = new AtomicInteger();
}
