package app.sip.model;

import java.io.Serializable;

/**
 * Account profile of the active settings source: text fields with a short summary and a detail
 * form of each, plus region, version, serial and model.
 */
public final class AccountConfig implements Serializable {
    public boolean enabled;
    public boolean muted;
    public String notes;
    public String extra;
    public String language;
    public String timezone;
    public String notesSummary;
    public String extraSummary;
    public String languageSummary;
    public String timezoneSummary;
    public String region;
    public String version;
    public String regionCode;
    public String versionCode;
    public String notesDetail;
    public String extraDetail;
    public String languageDetail;
    public String timezoneDetail;
    public String serial;
    public String model;
}
