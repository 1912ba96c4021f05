/*
 * Frame layout that shows an ad creative as either an image or a video child, creating each child
 * on first need and reusing it afterwards. setCreative picks the child by creative type, sizes
 * images by the creative's height-to-width ratio and loads the image or video overlay URL. Video
 * errors go to the error listeners. Fullscreen-button clicks and consumption reports from the
 * presenter go to the event listeners. The presenter receives the video view only when
 * setPresenter is called, so a video creative should be set first.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.video.VideoAdView;
import com.zenvitec.buzzad.benefit.presentation.video.VideoAdViewWrapper;
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus;

import java.util.HashSet;
import java.util.Set;

public class MediaView extends FrameLayout implements MediaContract.View {

	/**
	 * Hash sets hold each listener at most once and call them in no fixed order.
	 */
	private final Set<OnMediaErrorListener> errorListeners = new HashSet<>();
	private final Set<OnMediaEventListener> eventListeners = new HashSet<>();

	private VideoAdView videoAdView;
	private MediaImageView imageView;
	private MediaViewComponent mediaViewComponent;
	private Creative.Type creativeType;

	private MediaContract.Presenter presenter;

	public MediaView(@NonNull Context context) {
		super(context);
	}

	public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setPresenter(MediaContract.Presenter presenter) {
		this.presenter = presenter;
		// Passes the current video view, which is null until a video creative has been set; the
		// presenter then ignores it.
		presenter.setVideoView(videoAdView);
	}

	public void addOnMediaErrorListener(OnMediaErrorListener listener) {
		errorListeners.add(listener);
	}

	public void removeOnMediaErrorListener(OnMediaErrorListener listener) {
		errorListeners.remove(listener);
	}

	public void addOnMediaEventListener(OnMediaEventListener listener) { eventListeners.add(listener); }

	public void removeOnMediaEventListener(OnMediaEventListener listener) { eventListeners.remove(listener); }

	public void setCreative(@Nullable Creative creative) {
		if (creative == null) {
			return;
		}
		// Switching type hides the old child, while the same type reuses the child already shown.
		if (creativeType != null && (!creativeType.equals(creative.getType()))) {
			mediaViewComponent.setVisibility(GONE);
		}

		creativeType = creative.getType();

		String url = "";

		if (Creative.Type.NATIVE.equals(creativeType)) {
			mediaViewComponent = getOrCreateImageView();
			url = creative.getImageUrl();

			double aspectRatio;
			if (creative.getWidth() > 0) {
				// Height over width: 564 by 1080 gives about 0.522. A non-positive width falls
				// back to the default, which avoids dividing by zero.
				aspectRatio = creative.getHeight() / (double)creative.getWidth();
			} else {
				aspectRatio = MediaImageView.DEFAULT_ASPECT_RATIO;
			}

			mediaViewComponent.setAspectRatio(aspectRatio);
		} else if (Creative.Type.VIDEO.equals(creativeType)) {
			mediaViewComponent = getOrCreateVideoAdView();
			// Video creatives load their overlay image, and no aspect ratio is set here.
			url = creative.getOverlayImageUrl();
		}

		mediaViewComponent.loadMediaImage(url);
		mediaViewComponent.setVisibility(View.VISIBLE);
	}

    @Override
    public void onConsumed() {
	    for (OnMediaEventListener listener : eventListeners) {
		    listener.onConsumed(this);
	    }
    }

    @VisibleForTesting
    void notifyClicked() {
        for (OnMediaEventListener listener : eventListeners) {
            listener.onClicked(this);
        }
    }

    /**
     * Created once and added as a child; later calls return the same instance.
     */
    private MediaImageView getOrCreateImageView() {
	    if (imageView == null) {
		    imageView = new MediaImageView(getContext());
		    imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		    addView(imageView);
	    }

	    return imageView;
    }

    private VideoAdView getOrCreateVideoAdView() {
	    if (videoAdView == null) {
		    VideoAdViewWrapper videoAdViewWrapper = new VideoAdViewWrapper(getContext(), R.layout.bz_view_video_player_landscape_overlay);
		    videoAdView = new VideoAdView(getContext(), videoAdViewWrapper);
		    videoAdView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		    // Forwards video errors to every error listener, with this view as the source.
		    videoAdView.setOnVideoEventListener(new VideoAdView.OnVideoEventListener() {
			    @Override
			    public void onError(@NonNull VideoErrorStatus errorStatus, @Nullable String description) {
				    for (OnMediaErrorListener listener : errorListeners) {
					    listener.onVideoError(MediaView.this, errorStatus, description);
				    }
			    }

			    @Override
			    public boolean onPlayClicked() {
			    	// Delegates to an overridable hook so subclasses can decide the answer to a
			    	// play click.
			    	return MediaView.this.onVideoPlayEvent();
			    }
		    });
		    videoAdView.setOnFullscreenButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyClicked();
                }
            });
		    addView(videoAdView);
	    }

	    return videoAdView;
    }

	/**
	 * Returns true by default; subclasses override it to change what a play click on the video
	 * reports.
	 */
	protected boolean onVideoPlayEvent() {
		return true;
	}

	public interface OnMediaErrorListener {

		void onVideoError(@NonNull MediaView mediaView, @NonNull VideoErrorStatus errorStatus, @Nullable String description);
	}

	public interface OnMediaEventListener {

		void onClicked(@NonNull MediaView mediaView);
		void onConsumed(@NonNull MediaView mediaView);
	}
}
