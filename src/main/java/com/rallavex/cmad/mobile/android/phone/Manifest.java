package com.rallavex.cmad.mobile.android.phone;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name string; senders and receivers must use this exact value.
         */
        public static final String CmadEvent_PERMIT = "com.rallavex.cmad.mobile.android.CmadEvent_PERMIT";
    }
}
