/*
 * Base RecyclerView adapter that shows a list of native ads, one per row, and passes each row's ad
 * events on to one outside listener. The position-based bind looks up the ad in the stored list
 * and hands it to the subclass's ad-level bind. It then registers the adapter on the row's
 * NativeAdView, so impressions, clicks and participations come back through the three callbacks at
 * the bottom to the listener given to setOnNativeAdEventListener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdsAdapter<T extends AdsAdapter.NativeAdViewHolder> extends RecyclerView.Adapter<T>
        implements NativeAdView.OnNativeAdEventListener {

    /**
     * Starts empty, so getItemCount returns 0 until setAds is called.
     */
    private List<NativeAd> ads = new ArrayList<>();
    private NativeAdView.OnNativeAdEventListener adEventListener;

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public NativeAdViewHolder(NativeAdView nativeAdView) {
            super(nativeAdView);
        }
    }

    /**
     * Final so that subclasses bind through the NativeAd overload; the cast works because the
     * holder constructor only accepts a NativeAdView.
     */
    @Override
    public final void onBindViewHolder(NativeAdViewHolder holder, int position) {
        onBindViewHolder(holder, getNativeAd(position));
        ((NativeAdView)holder.itemView).addOnNativeAdEventListener(this);
    }

    public abstract void onBindViewHolder(NativeAdViewHolder holder, NativeAd ad);

    public final void setOnNativeAdEventListener(NativeAdView.OnNativeAdEventListener listener) {
        adEventListener = listener;
    }

    /**
     * Keeps the given list itself as the backing data; notifyDataSetChanged makes every visible
     * row rebind.
     */
    public final void setAds(@NonNull List<NativeAd> ads) {
        this.ads = ads;
        this.notifyDataSetChanged();
    }

    public final NativeAd getNativeAd(int position) {
        return ads.get(position);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    /**
     * Overrides must call super, or the event never reaches the listener set through
     * setOnNativeAdEventListener.
     */
    @CallSuper
    @Override
    public void onImpressed(@NonNull NativeAdView adView, @NonNull NativeAd ad) {
        adEventListener.onImpressed(adView, ad);
    }

    @CallSuper
    @Override
    public void onClicked(@NonNull NativeAdView adView, @NonNull NativeAd ad) {
        adEventListener.onClicked(adView, ad);
    }

    @CallSuper
    @Override
    public void onParticipated(@NonNull NativeAdView adView, @NonNull NativeAd ad) {
        adEventListener.onParticipated(adView, ad);
    }
}
