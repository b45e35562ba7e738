/*
 * Maps registration state codes 1 to 6 to names, such as 3 to "REGISTERED".
 */
package app.model2;

public final class RegistrationStatus {

    public static String stateName(int state) {
        // Other codes yield the four-letter string "null", not a null reference.
        if (state == 1) {
            return "REGISTERING";
        } else if (state == 2) {
            return "REGISTERFAILED";
        } else if (state == 3) {
            return "REGISTERED";
        } else if (state == 4) {
            return "UNREGISTERING";
        } else if (state == 5) {
            return "UNREGISTERFAILED";
        } else if (state == 6) {
            return "UNREGISTERED";
        } else
            return "null";
    }
}
