/*
 * Implements CallbackHolder.Callback and keeps the CallLogProvider passed in.
 */
package app.util2;

public final class CallbackAdapter implements CallbackHolder.Callback{
	public final CallLogProvider owner;
	public CallbackAdapter(CallLogProvider _owner){
		this.owner = _owner;
	}
}
