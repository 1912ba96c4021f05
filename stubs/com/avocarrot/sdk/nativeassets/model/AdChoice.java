// Stand-in for the Avocarrot SDK (not served by any registry): only the members this project calls.
package com.avocarrot.sdk.nativeassets.model;

public class AdChoice {
    private final String clickUrl;
    private final Image icon;

    public AdChoice(String clickUrl, Image icon) {
        this.clickUrl = clickUrl;
        this.icon = icon;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public Image getIcon() {
        return icon;
    }
}
