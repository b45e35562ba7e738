/*
 * Holds one video channel's display name and two integer identifiers as the SvcVideoChannelParam
 * element. Simple XML fills each field from the optional child element of the same name.
 */
package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "SvcVideoChannelParam")
public class SvcVideoChannelParam {
    @Element(required = false)
    private String displayName;

    /**
     * An absent element leaves the ints at 0 and displayName null, so a 0 read back cannot be told
     * apart from a missing element.
     */
    @Element(required = false)
    private int ssrc;

    @Element(required = false)
    private int viewId;

    public String getDisplayName() {
        return displayName;
    }

    public int getSsrc() {
        return ssrc;
    }

    public int getViewId() {
        return viewId;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public void setSsrc(int value) {
        this.ssrc = value;
    }

    public void setViewId(int value) {
        this.viewId = value;
    }
}
