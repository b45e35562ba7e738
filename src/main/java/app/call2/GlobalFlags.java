package app.call2;

/**
 * Process-wide flags.
 */
public final class GlobalFlags
{
   /**
    * Set once the log service has been started.
    */
   public static boolean started = false;

   /**
    * Static flags last for the process lifetime, and a new process starts with both false.
    */
   public static boolean ready = false;
}
