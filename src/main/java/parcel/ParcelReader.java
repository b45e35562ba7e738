/*
 * Reads and writes keyed entries in an Android Parcel, each stored as an int length, an int key,
 * then the payload. beginEntry writes a zero placeholder for the length, and patchLength fills it
 * in later. skipToKey walks entry headers from position to find a key, leaving the parcel at that
 * entry's payload. slice then opens a nested reader over that entry which shares this reader's
 * method and class caches.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import collection.CacheMap;

public final class ParcelReader extends ParcelBase {
    public final int startPosition;
    public final int endPosition;
    public final String indent;
    public final Parcel parcel;

    /**
     * Offset of each entry's length field, keyed by entry key; a repeated key overwrites the
     * earlier offset.
     */
    public final SparseIntArray positions = new SparseIntArray();
    /**
     * Key of the entry whose length patchLength will write; -1 before any entry begins.
     */
    public int pendingKey = -1;
    public int currentKey = -1;
    public int position;

    public ParcelReader(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CacheMap<String, Method>(),
                new CacheMap<String, Method>(), new CacheMap<String, Class>());
    }

    public ParcelReader(Parcel parcel, int start, int end, String indent,
            CacheMap<String, Method> readers, CacheMap<String, Method> writers, CacheMap<String, Class> classes) {
        super(readers, writers, classes);
        this.parcel = parcel;
        this.startPosition = start;
        this.endPosition = end;
        this.position = start;
        this.indent = indent;
    }

    @Override
    public ParcelReader slice() {
        // The nested reader ends where the entry just found ends, or at this reader's end when no
        // entry has been skipped yet.
        return new ParcelReader(parcel, parcel.dataPosition(),
                position == startPosition ? endPosition : position,
                indent + "  ", readCache, writeCache, classCache);
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        // The int written by writeByteArray comes first; -1 marks null.
        int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public boolean skipToKey(int key) {
        while (position < endPosition) {
            if (currentKey == key) {
                return true;
            }
            // Keys are written in ascending string order, so a larger key means the wanted one is absent.
            if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) {
                // For example, when looking for 9, reaching 10 continues because "10" sorts before
                // "9", while reaching 12 when looking for 11 stops. The starting key -1 sorts
                // before any non-negative key.
                return false;
            }
            // Reading the header leaves the parcel at that entry's payload; position then jumps
            // past the whole entry.
            parcel.setDataPosition(position);
            int length = parcel.readInt();
            currentKey = parcel.readInt();
            position += length;
        }
        return currentKey == key;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(ParcelReader.class.getClassLoader());
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void beginEntry(int key) {
        // Closes the previous entry first, so entries written back to back each get their length.
        patchLength();
        pendingKey = key;
        positions.put(key, parcel.dataPosition());
        writeInt(0); // Length placeholder.
        writeInt(key);
    }

    @Override
    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] value) {
        if (value != null) {
            parcel.writeInt(value.length);
            parcel.writeByteArray(value);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, parcel, 0);
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable value) {
        parcel.writeParcelable(value, 0);
    }

    @Override
    public void writeString(String value) {
        parcel.writeString(value);
    }

    public void patchLength() {
        if (pendingKey < 0) {
            return;
        }
        int start = positions.get(pendingKey);
        int end = parcel.dataPosition();
        parcel.setDataPosition(start);
        // The length counts from the length field, so it includes the 8 header bytes: an entry at
        // 100 with 12 payload bytes ends at 120 and stores 20, which skipToKey adds to position.
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
