/*
 * Lists where an item is placed, each with an integer code; FEED and CONTENT share code 2, so
 * getValue cannot tell them apart, while isAd and isContent can.
 */
package com.zenvitec.buzzscreen.sdk.feed.model.object;

public enum PlaceType {
    FIRST_SCREEN(0),
    ROLLING(1),
    FEED(2),
    CONTENT(2),
    UNKNOWN(-1);

    private int value;

    PlaceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isAd() {
        return this == FIRST_SCREEN || this == ROLLING;
    }

    public boolean isContent() {
        return this == CONTENT;
    }
}
