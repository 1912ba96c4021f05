package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.locker.Utils;

/**
 * The landing side of the slider: the campaign's call to action and the landing points ("+N").
 * It sits at the left edge of the slider's landing page (LockActionFragment).
 */
public class SliderIndicator extends LinearLayout {
    private final TextView pointText;
    private final TextView callToActionText;

    public SliderIndicator(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        pointText = makeText(context, 18);
        callToActionText = makeText(context, 14);
        addView(pointText);
        addView(callToActionText);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = Utils.dpToPx(context, 24);
        setLayoutParams(params);
    }

    private static TextView makeText(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setShadowLayer(2f, 0f, 1f, Color.BLACK);
        return textView;
    }

    void setPointText(String text) {
        pointText.setText(text);
    }

    void setCallToAction(String callToAction) {
        callToActionText.setText(callToAction);
    }
}
