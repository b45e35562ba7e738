/*
 * Result of a named value; the constructor fills only name and value, and errorCode starts at -1.
 */
package app.util2;

public final class OperationResult{
	public String name;
	public String value;
	public Exception error;
	public String errorMessage;
	public int errorCode = -1;
	public OperationResult(String _name,String _value){
		this.name = _name;
		this.value = _value;

	}
}
