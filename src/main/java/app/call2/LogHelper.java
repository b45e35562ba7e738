package app.call2;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogHelper {

	/**
	 * Logs the error message and a reason for the exceptional behavior.
	 * 
	 * @param xunexpected
	 *            The exception whose description is appended to the message.
	 * @param buff
	 *            The string buffer in which this method will write the error
	 *            message.
	 * @param logger
	 *            The logger to use for logging the message when complete.
	 * @param level
	 *            The log level to use.
	 * @param xthrowable
	 *            The exception logged along with the message.
	 */
	public static void logException(final Exception xunexpected, final StringBuilder buff,
			final Logger logger, final Level level, final Exception xthrowable) {
		// buff is changed in place: its current text plus xunexpected.toString(). The throwable
		// that gets logged is xthrowable, which may differ from xunexpected.
		buff.append(xunexpected.toString());
		logger.log(level, buff.toString(), xthrowable);
	}

}
