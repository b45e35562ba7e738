/*
 * Defines the two call direction codes and turns a code into a log label; unknown codes give
 * "null".
 */
package app.call4;

/**
 * 呼叫方向
 * 
 */
public final class CallDirection {

	/**
	 * 输入
	 */
	public static final int INCOMING = 1;
	/**
	 * 输出
	 */
	public static final int OUTGOING = 2;

	public static String nameOf(int pCallDir) {

		if (pCallDir == INCOMING) {
			return "INCOMING";
		} else if (pCallDir == OUTGOING) {
			return "OUT";
		} else {
			return "null";
		}
	}

}
