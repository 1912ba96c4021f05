// Stand-in for the Adjust SDK (not served by any registry): only the members this project calls.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
