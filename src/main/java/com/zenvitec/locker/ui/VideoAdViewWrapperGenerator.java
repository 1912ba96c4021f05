package com.zenvitec.locker.ui;

import android.app.Activity;

import com.zenvitec.buzzcore.model.creative.CreativeVideo;
import com.zenvitec.exoplayer2.VideoAdViewWrapper;
import com.zenvitec.locker.VideoAdManager;

/**
 * A video layout generator that also builds the player wrapper the ad manager drives.
 */
public interface VideoAdViewWrapperGenerator extends AdLayoutGenerator<CreativeVideo> {
    VideoAdViewWrapper makeVideoAdViewWrapper(Activity activity, CreativeVideo creative, VideoAdManager adManager);
}
