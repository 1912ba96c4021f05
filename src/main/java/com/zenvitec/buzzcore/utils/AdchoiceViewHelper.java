package com.zenvitec.buzzcore.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

public class AdchoiceViewHelper {
    /**
     * An icon that opens the ad choice page in the browser when tapped.
     */
    public static View createAdchoiceView(final Context context, final String url, Drawable icon) {
        ImageView view = new ImageView(context);
        view.setImageDrawable(icon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
