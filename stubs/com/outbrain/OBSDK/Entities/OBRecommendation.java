// Stand-in for the Outbrain SDK (not served by any registry): only the members this project calls.
package com.outbrain.OBSDK.Entities;

/** A plain organic recommendation: source name, content and a link; no thumbnail image, no disclosure. */
public class OBRecommendation {
    private final String sourceName;
    private final String content;
    private final String url;

    public OBRecommendation(String sourceName, String content, String url) {
        this.sourceName = sourceName;
        this.content = content;
        this.url = url;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getAdvertiserName() {
        return sourceName;
    }

    public String getContent() {
        return content;
    }

    public OBThumbnail getThumbnail() {
        return new OBThumbnail("");
    }

    public boolean isPaid() {
        return false;
    }

    public boolean isRTB() {
        return false;
    }

    public OBDisclosure getDisclosure() {
        return null;
    }

    public String getUrl() {
        return url;
    }
}
