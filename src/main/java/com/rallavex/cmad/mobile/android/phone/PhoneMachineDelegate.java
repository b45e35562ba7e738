/*
 * Supplies the fixed model name reported for the phone build of MachineDelegate.
 */
package com.rallavex.cmad.mobile.android.phone;

import com.rallavex.cmad.mobile.android.prov.MachineDelegate;

public class PhoneMachineDelegate extends MachineDelegate {
    @Override
    public String getModel() {
        return "RealPresence Mobile - Android phone";
    }
}
