/*
 * Defines the integer mode codes and converts them to and from their string names, and converts
 * zero-based indexes to codes.
 */
package app.mode;

/*
 * Application mode codes and their names.
 */
public final class ApplicationModes {

    public static final int NONE_STATE = 0;
    public static final int SIGNED_OUT = 1;
    public static final int STAND_ALONE = 2;
    public static final int MANAGED = 3;
    public static final int LAUNCH_MODE = 4;
    public static final int BIRD_MODE = 5;
    
    /**
     * Unlike modeName, an unknown code, including NONE_STATE (0), gives the literal text "null"
     * rather than an exception, which suits log lines.
     */
    public static String modeNameOrNull(int mode){
    	
    	switch (mode){
    	
    	case SIGNED_OUT:
    		return "SignedOut";
    	case STAND_ALONE:
    		return "StandAlone";
    	case MANAGED:
    		return "Managed";
    	case LAUNCH_MODE:
    		return "LauchMode";
    	case BIRD_MODE:
    		return "BirdMode";
    	default:
    		
    		return "null";
    	}
    }
    
    /**
     * Maps a zero-based index to a mode code by adding one: 0 gives SIGNED_OUT (1) and 4 gives
     * BIRD_MODE (5); anything else gives NONE_STATE.
     */
    public static int toCode(int box){
    	
    	 switch (box){
         case 0:
         	return SIGNED_OUT; 
         case 1:
         	return STAND_ALONE;
         case 2:
         	return MANAGED;
         case 3:
         	return LAUNCH_MODE;
         case 4:
         	return BIRD_MODE;
         default:
         	return NONE_STATE;
         }
    	
    }
    
    /**
     * Returns the name of a mode; unknown codes throw.
     */
    public static String modeName(int mode) {
        switch (mode){
        case SIGNED_OUT:
        	return "SignedOut";
        case STAND_ALONE:
        	return "StandAlone";
        case MANAGED:
        	return "Managed";
        case LAUNCH_MODE:
        	return "LauchMode";
        case BIRD_MODE:
        	return "BirdMode";
        default:
        	throw new NullPointerException();
        }
    }
    
	/**
	 * Reverses modeName for the same five names, matched case-sensitively. A null name throws
	 * NullPointerException and any other text throws IllegalArgumentException.
	 */
	public static int fromName(String Name) {
		
		if(Name != null){
			
			if(Name.equals("SignedOut")){
				return SIGNED_OUT;
			}else if(Name.equals("StandAlone")){
				return STAND_ALONE;
			}else if(Name.equals("Managed")){
				return MANAGED;
			}else if(Name.equals("LauchMode")){
				return LAUNCH_MODE;
			}else if(Name.equals("BirdMode")){
				return BIRD_MODE;
			}else{
				throw new IllegalArgumentException("No enum constant com.rallavex.cmad.mobile.android.app.ApplicationMode." + Name);
			}
			
		}else{
			throw new NullPointerException("Name is null");
		}
		
	}
}
