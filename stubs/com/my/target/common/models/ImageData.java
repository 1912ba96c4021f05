// Stand-in for the myTarget SDK (not served by any registry): only the members this project calls.
package com.my.target.common.models;

public class ImageData {
    private final String url;

    public ImageData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
