/*
 * Builds a full-screen black layout that stacks a supplied video player view above an info row
 * with an icon, a title and an optional description. The constructor sizes the player from the
 * display: it is as wide as the screen, 0.5625 (9/16) of that width tall, and pushed down by 20%
 * of the display height. buildContentView assembles the info row and asks the shared image loader
 * to fill the icon from imageUrl. createDescriptionView returns null for an empty description, so
 * the row then holds only the title. The fields keep the constructor arguments because the builder
 * methods read them.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.RestrictTo;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class VideoAdLandscapeView extends RelativeLayout {
  /**
   * Stored before buildContentView runs, since it and its helpers read these fields.
   */
  private String title;
  private String description;
  private String imageUrl;

  public VideoAdLandscapeView(final Context context, View videoPlayerView, final String title, final String description, final String imageUrl) {
    super(context);
    this.title = title;
    this.description = description;
    this.imageUrl = imageUrl;

    DisplayMetrics displayMetrics = Utils.getDisplayMetrics(context);
    int width = displayMetrics.widthPixels;
    int height = displayMetrics.heightPixels;

    setBackgroundColor(Color.BLACK);

    LinearLayout mainLayout = new LinearLayout(context);
    mainLayout.setOrientation(LinearLayout.VERTICAL);
    // video view

    int edge = (int) (width * 0.5625f);
    // Example: a display 1080 px wide gives a player 607 px tall.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, edge);
    // 0.4 / 2 is 20% of the display height; for example, a height of 1920 gives a 384 px top
    // margin.
    layoutParams.setMargins(0, (int) ((double)height * 0.4 / 2), 0, 0);
    mainLayout.addView(videoPlayerView, layoutParams);

    LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The info row sits below the player at full width and only as tall as its content.
    mainLayout.addView(buildContentView(context), contentParams);


    LayoutParams mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    addView(mainLayout, mainLayoutParams);
  }

  private View buildContentView(Context context) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);

    LinearLayout.LayoutParams layoutParams;

    LinearLayout myLayout = new LinearLayout(context);
    myLayout.setOrientation(LinearLayout.HORIZONTAL);

    ImageView imageView = new ImageView(context);
    int size = Utils.dpToPx(context, 38);
    // The icon is a 38 dp square with a 14 dp gap before the text column.
    layoutParams = new LinearLayout.LayoutParams(size, size);
    layoutParams.setMargins(0, 0, Utils.dpToPx(context, 14), 0);
    BuzzLockerImageLoader.getInstance().displayImage(imageUrl, imageView);
    myLayout.addView(imageView, layoutParams);

    // Zero width with weight 1 lets the text column take all the width left after the icon.
    layoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(context, 0), ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.weight = 1;

    LinearLayout textLayout = new LinearLayout(context);
    textLayout.setOrientation(LinearLayout.VERTICAL);
    textLayout.addView(createTitleView(context));

    TextView textView = createDescriptionView(context);

    // Null means the description was empty; then the description view and its 14 dp top gap are
    // both left out.
    if (textView != null) {
      LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      descriptionParams.setMargins(0, Utils.dpToPx(context, 14), 0, 0);
      textLayout.addView(textView, descriptionParams);
    }

    myLayout.addView(textLayout, layoutParams);

    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Row insets are 28 dp on the left, 14 dp on top and 20 dp on the right.
    layoutParams.setMargins(Utils.dpToPx(context, 28), Utils.dpToPx(context, 14), Utils.dpToPx(context, 20), 0);
    layout.addView(myLayout, layoutParams);

    return layout;
  }

  private View createTitleView(Context context) {
    TextView titleTextView = new TextView(context);

    titleTextView.setTextColor(Color.parseColor("#FFFFFF"));
    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
    titleTextView.setTypeface(Typeface.SANS_SERIF);
    titleTextView.setMaxLines(2);
    titleTextView.setEllipsize(TextUtils.TruncateAt.END);
    titleTextView.setIncludeFontPadding(false);

    titleTextView.setText(title);

    return titleTextView;
  }

  private TextView createDescriptionView(Context context) {
    // Only the exact empty string is skipped.
    if ("".equals(description)) {
      return null;
    }

    TextView descriptionTextView = new TextView(context);
    descriptionTextView.setTextColor(Color.parseColor("#BBBBBB"));
    descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
    descriptionTextView.setTypeface(Typeface.SANS_SERIF);
    // Adds 4 dp of extra space between lines, with a spacing multiplier of 1.
    descriptionTextView.setLineSpacing(Utils.dpToPx(context, 4), 1f);
    descriptionTextView.setMaxLines(3);
    descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);

    // The description is parsed as HTML, so its markup is shown as styled text and not as tags.
    descriptionTextView.setText(Html.fromHtml(description));

    return descriptionTextView;
  }
}
