package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.nativead.R;

/**
 * A call-to-action button showing a reward icon, reward text and call-to-action text.
 * Both of the texts will be rendered in the same text size.
 */
public class CtaView extends FrameLayout {

    /**
     * Both text views receive the same pixel size and the same color in every state.
     */
    private final TextView rewardTextView;
    private final TextView ctaTextView;
    private final ImageView rewardImageView;
    private Drawable rewardIcon;
    private Drawable participatedRewardIcon;
    private int textColor;
    private int participatedTextColor;

    public CtaView(@NonNull Context context) {
        this(context, null);
    }

    public CtaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.bz_view_cta, this);

        rewardImageView = findViewById(R.id.imageReward);
        rewardTextView = findViewById(R.id.textReward);
        ctaTextView = findViewById(R.id.textCta);

        // Attributes missing from the XML fall back to R.style.DefaultCtaView. defStyleAttr is not
        // used for this lookup.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.CtaView, 0, R.style.DefaultCtaView);
        rewardIcon = styledAttributes.getDrawable(R.styleable.CtaView_cta_reward_icon);
        participatedRewardIcon = styledAttributes.getDrawable(R.styleable.CtaView_cta_reward_icon_participated);
        // A color missing from both the XML and the default style reads as 0, which is fully
        // transparent.
        textColor = styledAttributes.getColor(R.styleable.CtaView_cta_text_color, 0);
        participatedTextColor = styledAttributes.getColor(R.styleable.CtaView_cta_text_color_participated, 0);

        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX. A unit such
        // as SP would scale it a second time.
        float textSize = styledAttributes.getDimensionPixelSize(R.styleable.CtaView_cta_text_size, 0);
        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ctaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        styledAttributes.recycle();

        // A background set through XML or by the super constructor is kept. The default is only
        // applied when there is none.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.bz_bg_cta_button);
        }

        // The icons and colors read above are only shown through setParticipated. This call
        // applies the not-participated state at construction.
        setParticipated(false);
    }

    public ImageView getRewardImageView() {
        return rewardImageView;
    }

    public TextView getRewardTextView() {
        return rewardTextView;
    }

    public TextView getCtaTextView() {
        return ctaTextView;
    }

    /**
     * Switches the enabled state, reward icon and text colors between the participated and
     * not-participated states.
     * @param participated {@code true} for already participated, {@code false} for not yet.
     */
    public void setParticipated(boolean participated) {
        // Disabling this view is what separates the participated state, besides the icon and text
        // colors.
        if (participated) {
            setEnabled(false);
            rewardImageView.setImageDrawable(participatedRewardIcon);
            rewardTextView.setTextColor(participatedTextColor);
            ctaTextView.setTextColor(participatedTextColor);
        } else {
            setEnabled(true);
            rewardImageView.setImageDrawable(rewardIcon);
            rewardTextView.setTextColor(textColor);
            ctaTextView.setTextColor(textColor);
        }
    }

    /**
     * Sets the text for {@link #rewardTextView}.
     * @param text Reward text to be shown. {@code null} or an empty string will make
     *             {@link #rewardTextView} collapsed.
     */
    public void setRewardText(String text) {
        // Null and "" both count as empty here.
        if (TextUtils.isEmpty(text)) {
            rewardTextView.setVisibility(View.GONE);
        } else {
            rewardTextView.setText(text);
            rewardTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the text for {@link #ctaTextView}.
     * @param text CTA text to be shown. {@code null} or an empty string will make
     *             {@link #ctaTextView} collapsed.
     */
    public void setCallToActionText(String text) {
        if (TextUtils.isEmpty(text)) {
            ctaTextView.setVisibility(View.GONE);
        } else {
            ctaTextView.setText(text);
            ctaTextView.setVisibility(View.VISIBLE);
        }
    }

}
