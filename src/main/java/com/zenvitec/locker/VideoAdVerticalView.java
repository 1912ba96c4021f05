/*
 * Wraps a given view in a black RelativeLayout that fills its parent on both axes.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.view.View;
import android.widget.RelativeLayout;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class VideoAdVerticalView extends RelativeLayout {
	public VideoAdVerticalView(final Context context, final View view) {
		super(context);

		// Opaque black ARGB shows wherever the child view leaves space.
		setBackgroundColor(0xff000000);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(view, params);
	}
}
