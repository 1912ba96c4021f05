/*
 * Abstract base for the offerwall list in the point tab. Subclasses supply SDK setup, lifecycle
 * hooks and CPI handling, while this class builds the banner views and handles taps.
 * makeOfferwallView maps a name to a banner. A tap asks getMessage for an optional notice, shows
 * it in a dialog when it is not empty, and then starts OfferwallLauncherActivity with the name in
 * the "offerwall_name" extra. All view and launch work goes through the fragment's activity, so
 * the fragment must be attached.
 */
package com.zenvitec.adhours.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.OfferwallLauncherActivity;
import com.zenvitec.adhours.home.cpi.CPI;
import com.zenvitec.adhours.home.fragment.TabPoint;
import com.zenvitec.adhours.util.DialogUtil;

/**
 * You can override this class to add custom offerwalls
 */
public abstract class TabPointHelper {
    Fragment fragment;
    public static final String OFFERWALL_TAPJOY = "tapjoy";
    public static final String OFFERWALL_FYBER = "fyber";

    public abstract void initOfferwall(String offerwallName, BilliApp app, Activity activity);

    public abstract void onResume();
    public abstract void onDestroy();

    public abstract void addCpiList(BilliApp app, TabPoint.AddCpiListListener listener);
    public abstract boolean clickCpiList(Activity activity, CPI cpi);

    public TabPointHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    protected Fragment getFragment() {
        return fragment;
    }

    /**
     * The four-argument form with a null message, which leaves the message view untouched.
     */
    protected View makeView(final String offerwallName, int iconId, String title) {
        return makeView(offerwallName, iconId, title, null);
    }

    protected View makeView(final String offerwallName, int iconId, String title, String message) {
        // Inflated with no parent; the caller adds the view to its layout.
        View view = getFragment().getActivity().getLayoutInflater().inflate(R.layout.offerwall_banner, null);
        ImageView imageView = view.findViewById(R.id.offerwall_banner_image);
        TextView titleView = view.findViewById(R.id.offerwall_banner_title);

        // Set only for a non-empty message; otherwise the layout's own text stays.
        if (message !=null && message.length() > 0) {
            TextView messageView = view.findViewById(R.id.offerwall_banner_message);
            messageView.setText(message);
        }
        imageView.setImageResource(iconId);
        titleView.setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name captured at build time is passed when the banner is tapped.
                onBannerClick(offerwallName);
            }
        });

        return view;
    }

    /**
     * Returns null by default, so a tap launches straight away unless a subclass supplies text.
     */
    protected String getMessage(String offerwallName) {
        return null;
    }

    private void onBannerClick(final String offerwallName) {
        String message = getMessage(offerwallName);
        // isEmpty covers both null and "", so either one skips the dialog.
        if (!TextUtils.isEmpty(message)) {
            DialogUtil.showAlertDialog(
                    fragment.getActivity(),
                    "",
                    message,
                    true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Launches only from this listener, so closing the dialog another way
                            // does not open the offerwall.
                            launchOfferwall(offerwallName);
                        }
                    }
            );
        } else {
            launchOfferwall(offerwallName);
        }
    }

    private void launchOfferwall(String offerwallName) {
        Intent intent = new Intent(getFragment().getActivity(), OfferwallLauncherActivity.class);
        // NEW_TASK is set on the launch intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("offerwall_name", offerwallName);
        getFragment().getActivity().startActivity(intent);
    }

    public View makeOfferwallView(String offerwallName) {
        if (offerwallName.equals(OFFERWALL_TAPJOY)) {
            return makeView(
                    OFFERWALL_TAPJOY,
                    R.drawable.ic_tapjoy,
                    fragment.getString(R.string.offerwall_tapjoy),
                    fragment.getString(R.string.offerwall_tapjoy_message)
            );
        } else if (offerwallName.equals(OFFERWALL_FYBER)) {
            return makeView(
                    OFFERWALL_FYBER,
                    R.drawable.ic_fyber,
                    fragment.getString(R.string.offerwall_fyber),
                    fragment.getString(R.string.offerwall_tapjoy_message)
            );
        }
        // Any other name gives null, which callers must handle.
        return null;
    }
}
