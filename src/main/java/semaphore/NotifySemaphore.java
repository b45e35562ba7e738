package semaphore;

import java.util.concurrent.Semaphore;

/**
 * Blocks a thread that asked the user something until the answering screen releases it.
 */
public final class NotifySemaphore extends Semaphore {

	public NotifySemaphore() {
		super(0);
	}
}
