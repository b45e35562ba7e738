/*
 * Event of type CCESettingChangedEvent holding the previous and the new CceConfig as public,
 * mutable fields.
 */
package app.event;

import app.sip.model.CceConfig;

public final class CceSettingChangedEvent extends CmadEvent {

    public CceConfig oldSetting;

    public CceConfig newSetting;

    public CceSettingChangedEvent(CceConfig aOldSetting, CceConfig aNewSetting) {
        super("CCESettingChangedEvent");
        oldSetting = aOldSetting;
        newSetting = aNewSetting;
    }

}
