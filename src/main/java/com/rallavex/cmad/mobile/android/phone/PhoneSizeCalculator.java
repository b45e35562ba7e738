/*
 * Implements SizeCalculator for phones by returning null for both content and people sizes,
 * whatever dimensions are passed in.
 */
package com.rallavex.cmad.mobile.android.phone;

import com.rallavex.cmad.mobile.android.callstate.Size;
import com.rallavex.cmad.mobile.android.callstate.SizeCalculator;

public class PhoneSizeCalculator implements SizeCalculator {

    @Override
    public Size calculateContentSize(int contentWidth, int contentHeight) {
        return null;
    }

    @Override
    public Size calculatePeopleSize(int peopleWidth, int peopleHeight) {
        return null;
    }

}
