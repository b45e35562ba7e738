package app.model3;

public final class ErrorState extends CallEvent {
	
	/**
	 * Always throws NullPointerException, so logging or concatenating this object fails.
	 */
	@Override
	public String toString(){
		
		throw new NullPointerException();
	}
	
}
