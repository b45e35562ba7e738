/*
 * Carries the new mode code to listeners; con_info stays null unless assigned.
 */
package app.mode;

import app.registration.ConnectionInfo;

import java.io.Serializable;

public final class ModeEvent implements Serializable {

	public ConnectionInfo con_info;
	public int mode;
	
	
	public ModeEvent(int mode){
		super();
		this.mode = mode;
	}

}
