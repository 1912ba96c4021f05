package com.zenvitec.buzzscreen.sdk;

/**
 * One row of the hidden-channels dialog.
 */
public class ChannelDialogItem {
    private final String channelId;
    private final String channelName;
    private final boolean checked;

    public ChannelDialogItem(String channelId, String channelName, boolean checked) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.checked = checked;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isChecked() {
        return checked;
    }
}
