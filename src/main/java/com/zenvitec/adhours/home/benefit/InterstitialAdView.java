/*
 * Shows one native ad as a full-view interstitial and reports when the user wants it closed.
 * populateAd must run after construction: it looks up the children inflated from
 * view_interstitial_ad, fills in creative, title, description, icon and call-to-action, hands them
 * to the NativeAdView and installs the touch and close handlers. A participation event from the ad
 * marks the call-to-action as done. The listener from setOnCloseListener fires on a touch that
 * reaches the root view or a tap on the close text.
 */
package com.zenvitec.adhours.home.benefit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.adhours.R;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InterstitialAdView extends FrameLayout {
    /**
     * These view fields stay null until populateAd runs, so setParticipated depends on populateAd
     * having been called first.
     */
    private NativeAdView nativeAdView;
    private MediaView mediaView;
    private TextView titleText;
    private TextView descriptionText;
    private ImageView iconImage;
    private CtaView ctaView;

    private OnCloseListener closeListener;
    private NativeAdView.OnNativeAdEventListener nativeAdEventListener;

    public interface OnCloseListener {
        void onClose();
    }

    public InterstitialAdView(@NonNull Context context) {
        this(context, null);
    }

    public InterstitialAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout straight into this FrameLayout; its child views are looked up later
        // in populateAd.
        inflate(context, R.layout.view_interstitial_ad, this);
    }

    public void populateAd(NativeAd nativeAd) {
        Ad ad = nativeAd.getAd();

        nativeAdView = findViewById(R.id.native_ad_view);
        mediaView = findViewById(R.id.ad_media_view);
        titleText = findViewById(R.id.ad_title_text);
        descriptionText = findViewById(R.id.ad_description_text);
        iconImage = findViewById(R.id.ad_icon_image);
        ctaView = findViewById(R.id.ad_cta_view);

        mediaView.setCreative(ad.getCreative());
        titleText.setText(ad.getTitle());
        descriptionText.setText(ad.getDescription());

        // The icon loads only when a URL is present; otherwise iconImage keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(ad.getCreative().getIconUrl())) {
            Picasso.with(getContext())
                    .load(ad.getCreative().getIconUrl())
                    .into(iconImage);
        }

        // A reward of 50 shows "+50"; zero or less clears the reward text.
        if (ad.getReward() > 0) {
            ctaView.setRewardText(String.format(Locale.US, "+%d", ad.getReward()));
        } else {
            ctaView.setRewardText(null);
        }
        ctaView.setCallToActionText(ad.getCallToAction());

        // Only these four views are passed as clickable; the icon image is not in the list.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(ctaView);
        clickableViews.add(mediaView);
        clickableViews.add(titleText);
        clickableViews.add(descriptionText);

        nativeAdView.setMediaView(mediaView);
        nativeAdView.setClickableViews(clickableViews);
        nativeAdView.setNativeAd(nativeAd);

        setupTouchListeners();

        // The listener is created and added only on the first populateAd call, so calling it again
        // does not stack duplicate listeners on the same NativeAdView.
        if (nativeAdEventListener == null) {
            nativeAdEventListener = new NativeAdView.OnNativeAdEventListener() {
                @Override
                public void onImpressed(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd) {
                }

                @Override
                public void onClicked(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd) {
                }

                @Override
                public void onParticipated(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd) {
                    setParticipated();
                }
            };
            nativeAdView.addOnNativeAdEventListener(nativeAdEventListener);
        }
    }

    public void setParticipated() {
        ctaView.setParticipated(true);
        // The reward text is cleared along with setting the participated state, so the reward
        // amount is no longer shown after participation.
        ctaView.setRewardText(null);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    private void setupTouchListeners() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (closeListener != null) {
                    closeListener.onClose();
                }

                return true;
            }
        });

        nativeAdView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Children that handle a touch still get it first; anything left is consumed here
                // and never reaches the root's listener, so touching the ad itself does not close
                // the interstitial.
                return true;
            }
        });

        findViewById(R.id.ad_close_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }
}
