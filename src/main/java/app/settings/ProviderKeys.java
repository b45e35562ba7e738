package app.settings;

public final class ProviderKeys {
    /**
     * Appends the "_prov" suffix to the key.
     * @param key  the preference key (e.g., "user_name")
     * @return     provider key (e.g., "user_name_prov")
     */
    public static String withProviderSuffix(String key) {
        // A null key gives "null_prov", because string concatenation turns null into "null".
        return key + "_prov";
    }
}
