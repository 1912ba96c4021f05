/*
 * Collects feed UI helpers: an article request builder, a white-text snackbar, and image loading
 * sized from the image aspect ratio through FeedImageLoader. It also launches share and browser
 * intents through LandingHelper's landing callback, renders text into a bitmap, converts dp to
 * pixels, reads the app version code and checks Activity state.
 */
package com.zenvitec.buzzscreen.sdk.feed.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.feed.model.LandingHelper;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;

public class FeedUtils {
	/**
	 * The types parameter is literal JSON asking for NATIVE content with an empty list.
	 */
	public static HttpRequest.Builder getArticlesRequestBuilder(Context context) {
		return FeedHttpRequest.getHttpTaskBuilder(context, FeedHttpRequest.Path.ContentArticles)
				.addParam("place_type", PlaceType.FEED.getValue())
				.addParam("types", "{\"NATIVE\":[]}");
	}

	/**
	 * The empty listener only makes the OK action button show; tapping it dismisses the bar.
	 */
	public static void showDefaultSnackbar(View view, String message) {
		final Snackbar snackBar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
				.setAction(android.R.string.ok, new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
		TextView tv = snackBar.getView().findViewById(android.support.design.R.id.snackbar_text);
		tv.setTextColor(Color.WHITE);
		snackBar.show();
	}

	/**
	 * Clamps the ratio to 0.75–2 and derives the height from portrait screen width: 1080×720 gives
	 * 1.5, so a 1080-wide screen yields 720; 300×600 gives 0.5, clamped to 0.75, yielding 1440.
	 */
	public static void loadImageWithAspectRatio(Context context, int width, int height, String imageUrl, ImageView imageView) {
		// A zero height makes the ratio Infinity, which is then clamped to 2.
		double imageAspectRatio = (double)width / (double)height;
		if (imageAspectRatio < 0.75) {
			imageAspectRatio = 0.75;
		} else if (imageAspectRatio > 2) {
			imageAspectRatio = 2.0;
		}

		Point portrait = DeviceUtils.getPortraitScreenSize(context);
		int containerWidth = portrait.x;
		// Portrait width is used whatever the current orientation.
		int containerHeight = (int)((double)containerWidth / imageAspectRatio);

		FeedImageLoader.getInstance().displayImageWithOption(imageUrl, imageView, containerWidth, containerHeight, imageAspectRatio);
	}

	public static void showShareDialog(final Context context, final String text) {
		// The intent starts only when LandingHelper invokes landing, not directly in this call.
		new LandingHelper(context).landing(new LandingHelper.LandingInterface() {
			@Override
			public void landing() {
				Intent share = new Intent();
				share.setType("text/plain");
				share.setAction(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_TEXT, text);
				Intent shareDialog = Intent.createChooser(share, context.getResources().getString(com.zenvitec.buzzscreen.sdk.R.string.share_dialog_title));
				context.startActivity(shareDialog);

				// The share event is tracked right after the chooser is started.
				Analytics.trackEvent(Analytics.Type.FEED, "share");
			}
		});
	}

	public static void openDefaultBrowser(final Context context, final String url) {
		new LandingHelper(context).landing(new LandingHelper.LandingInterface() {
			@Override
			public void landing() {
				Intent browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(url));
				// NEW_TASK lets this start from a non-Activity context.
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(browserIntent);
			}
		});
	}

	public static Bitmap getTextBitmap(String text, float textSize, int textColor) {
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.LEFT);
		// The baseline sits at the ascent's distance from the top, and height adds the descent;
		// +0.5f rounds, so a 10.4 px width becomes 10.
		float baseline = -textPaint.ascent(); // ascent() is negative
		int width = (int) (textPaint.measureText(text) + 0.5f);
		int height = (int) (baseline + textPaint.descent() + 0.5f);

		// Math.max keeps both sides at least 1, because createBitmap rejects zero sizes, as for
		// empty text.
		Bitmap image = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, textPaint);

		return image;
	}

	/**
	 * Truncates rather than rounds: at density 1.5, 3 dp is 4.5 and becomes 4.
	 */
	public static int dipToPixel(Context context, int sizeByDip) {
		return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeByDip,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * Any lookup failure returns 0, which callers cannot tell from a real version code of 0.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			return pinfo.versionCode;
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * Only an Activity can report true: destroyed is checked on API 17 and up, finishing on API 14
	 * and up; any other context returns false.
	 */
	@TargetApi(17)
	public static boolean isActivityFinished(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				if (activity.isDestroyed())
					return true;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				if (activity.isFinishing())
					return true;
		}

		return false;
	}
}
