// Stand-in for the Altamob SDK com.mobi.sdk (not served by any registry): only the members this project calls.
package com.mobi.sdk;

/** A plain ad: title, description and call to action; no icon or cover image. */
public class AD {
    private final String title;
    private final String desc;
    private final String adAction;

    public AD(String title, String desc, String adAction) {
        this.title = title;
        this.desc = desc;
        this.adAction = adAction;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAdAction() {
        return adAction;
    }

    public String getIcon_url() {
        return null;
    }

    public String getCover_url() {
        return null;
    }
}
