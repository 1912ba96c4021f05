/*
 * Default ad adapter that inflates one feed-ad layout per row and fills its media, title, icon,
 * description and call-to-action views from the ad. Each view lookup is null-checked, so a layout
 * that lacks some of these views still binds. After filling the views, it registers the ad, the
 * media view and the call-to-action view as the clickable one on the NativeAdView.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DefaultAdsAdapter extends AdsAdapter<AdsAdapter.NativeAdViewHolder> {

    @Override
    public NativeAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself; the layout's root
        // must be a NativeAdView or the cast throws.
        NativeAdView view = (NativeAdView)inflater.inflate(R.layout.bz_view_feed_ad, parent, false);
        return new NativeAdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NativeAdViewHolder holder, NativeAd nativeAd) {
        NativeAdView nativeAdView = (NativeAdView)holder.itemView;

        // Ad Mapping
        Ad ad = nativeAd.getAd();

        MediaView mediaView = nativeAdView.findViewById(R.id.mediaView);
        TextView textTitle = nativeAdView.findViewById(R.id.textTitle);
        ImageView imageIcon = nativeAdView.findViewById(R.id.imageIcon);
        TextView textDescription = nativeAdView.findViewById(R.id.textDescription);
        CtaView ctaView = nativeAdView.findViewById(R.id.ctaView);

        if (mediaView != null) {
            mediaView.setCreative(ad.getCreative());
            // Holders are recycled and bound many times, so the tag under R.id.mediaView marks
            // that the error listener is already attached; without it each rebind would add one
            // more listener and repeat the toast.
            if (mediaView.getTag(R.id.mediaView) == null) {
                mediaView.setTag(R.id.mediaView, Boolean.TRUE);
                mediaView.addOnMediaErrorListener(new MediaView.OnMediaErrorListener() {
                    @Override
                    public void onVideoError(@NonNull MediaView mediaView, @NonNull VideoErrorStatus errorStatus, @Nullable String errorMessage) {
                        // Only errors that carry a message show a short toast; the rest are
                        // ignored here.
                        if (errorMessage != null) {
                            Toast.makeText(mediaView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        if (textTitle != null) {
            textTitle.setText(ad.getTitle());
        }

        if (imageIcon != null) {
            ImageLoader.getInstance().displayImage(ad.getIconUrl(), imageIcon);
        }

        if (textDescription != null) {
            textDescription.setText(ad.getDescription());
        }

        if (ctaView != null) {
            // Each branch sets the participated flag, the reward text and the CTA text, so a
            // recycled row never keeps the previous ad's state. A participated ad shows the done
            // label and no reward.
            if (nativeAd.isParticipated()) {
                ctaView.setParticipated(true);
                ctaView.setRewardText(null);
                ctaView.setCallToActionText(nativeAdView.getResources().getString(R.string.bz_cta_done));
            } else {
                ctaView.setParticipated(false);
                // The reward badge appears only for a positive reward: 50 gives "+50", while 0
                // clears it. Locale.US keeps the digits ASCII whatever the device locale.
                if (ad.getReward() > 0) {
                    ctaView.setRewardText(String.format(Locale.US, "+%d", ad.getReward()));
                } else {
                    ctaView.setRewardText(null);
                }
                ctaView.setCallToActionText(ad.getCallToAction());
            }
        }

        // Only the call-to-action view is handed to setClickableViews.
        List<View> clickableViews = Arrays.asList(new View[]{ctaView});

        // Ad Binding
        nativeAdView.setNativeAd(nativeAd);
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setClickableViews(clickableViews);

    }

}
