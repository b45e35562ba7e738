/*
 * Contract for key-value preference storage: typed reads and writes by string key, a load check,
 * and assigning a key to a numbered slot.
 */
package app.settings;

import java.util.ArrayList;
import java.util.List;

public interface PrefsStore {

    boolean containsKey(String key);

    String getString(String key);

    List getList(String key);

    int getInt(String key);

    boolean isLoaded();

    void putBoolean(String key, boolean value);

    void putList(String key, ArrayList list);

    void putString(String key, String value);

    void setSlot(int slot, String key);
}
