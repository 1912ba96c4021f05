// Stand-in for the Avocarrot SDK (not served by any registry): only the members this project calls.
package com.avocarrot.sdk.nativeassets.model;

/** A plain ad: title, text and call to action; no icon, image or AdChoices. */
public class NativeAssets {
    private final String title;
    private final String text;
    private final String callToAction;

    public NativeAssets(String title, String text, String callToAction) {
        this.title = title;
        this.text = text;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return null;
    }

    public Image getImage() {
        return null;
    }

    public AdChoice getAdChoice() {
        return null;
    }
}
