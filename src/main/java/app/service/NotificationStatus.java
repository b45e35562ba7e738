package app.service;

import java.util.ArrayList;

/**
 * The lines of one notification status, in order. Two statuses are equal when their entries are.
 */
public final class NotificationStatus {

    public final ArrayList<Entry> entries = new ArrayList<Entry>();

    public final void add(Entry entry) {
        entries.add(entry);
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof NotificationStatus && entries.equals(((NotificationStatus) other).entries);
    }

    @Override
    public final int hashCode() {
        return entries.hashCode();
    }

    @Override
    public final String toString() {
        return NotificationStatus.class.getSimpleName() + entries;
    }

    /**
     * One line: its kind (1 general, 2 sign-in, 3 H.323, 4 SIP, 5 server), a detail code and a
     * value (a string resource id or a text).
     */
    public static final class Entry {
        public final int kind;
        public final int detail;
        public final Object value;

        public Entry(int kind, int detail, Object value) {
            this.kind = kind;
            this.detail = detail;
            this.value = value;
        }

        @Override
        public final boolean equals(Object other) {
            if (!(other instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry) other;
            return kind == entry.kind && detail == entry.detail
                    && (value == null ? entry.value == null : value.equals(entry.value));
        }

        @Override
        public final int hashCode() {
            return kind * 31 + detail;
        }

        @Override
        public final String toString() {
            return "(" + kind + "," + detail + "," + value + ")";
        }
    }
}
