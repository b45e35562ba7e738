/*
 * Request body listing locators, each a type string plus an Info holding uuid, major and minor
 * keys; both classes define equality and text forms.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

import java.io.Serializable;
import java.util.List;

public class FindLocationsRequestParams extends BaseRequestParams {
    public List<Locator> locators;

    public static class Locator implements Serializable {
        public String type;
        public Info info;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            Locator challenge = (Locator) o;

            return type.equals(challenge.type) && info.equals(challenge.info);

        }

        @Override
        public String toString() {
            // For example, type "beacon" with uuid u, majorKey 1 and minorKey 2 gives
            // {type=beacon;info=(uuid=u,majorKey=1,minorKey=2)}.
            return "{type=" + type + ";info=(" + info.toString() + ")}";
        }
    }

    public static class Info implements Serializable {
        public String uuid;
        public String majorKey;
        public String minorKey;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            return uuid.equals(((Info) o).uuid) && majorKey.equals(((Info) o).majorKey)
                    && minorKey.equals(((Info) o).minorKey);
        }

        @Override
        public String toString() {
            return "uuid=" + uuid + ",majorKey=" + majorKey + ",minorKey=" + minorKey;
        }
    }

}
