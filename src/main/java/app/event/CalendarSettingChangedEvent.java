/*
 * Event of type CalendarSettingChangedEvent carrying an old and a new ByodConfig, both public and
 * mutable.
 */
package app.event;

import app.sip.model.ByodConfig;

public final class CalendarSettingChangedEvent extends CmadEvent {

    public ByodConfig oldSetting;

    public ByodConfig newSetting;

    public CalendarSettingChangedEvent(ByodConfig aOldSetting, ByodConfig aNewSetting) {
        super("CalendarSettingChangedEvent");
        oldSetting = aOldSetting;
        newSetting = aNewSetting;
    }

}
