/*
 * Shows the user's stored coupons in a list, with an empty state, a count in the title, and a tap
 * on a row opening either a detail screen or an alert. onCreate sets up the popup bar, then
 * registerReceivers posts to "/store/old/storage/". Its listener swaps the new CouponStorage into
 * couponStorage, builds a fresh CouponAdapter over that storage's list and installs the row click
 * handler. onResume runs the request again when the config's init-coupon-list flag is set.
 * CouponAdapter draws rows through ViewHolder, which is reused through the view tag.
 */
package com.zenvitec.adhours.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.store.Coupon;
import com.zenvitec.adhours.home.store.CouponStorage;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.ImageUtil;

import java.util.List;

public class CouponActivity extends BaseActivity {

    @Bind(R.id.coupon_list) ListView couponListView;
    @Bind(R.id.coupon_list_empty) LinearLayout couponListEmpty;
    @Bind(R.id.coupon_loading) ProgressBar couponLoading;

    /**
     * Both stay null until the first response arrives, and each later response replaces them; the
     * adapter is left unchanged when a response is empty.
     */
    CouponAdapter couponAdapter;
    CouponStorage couponStorage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        setPopupBarWhiteTheme();
        setPopupBarTitle(R.string.menu_coupon);
        setPopupBarInfo(R.string.help_icon_coupon, "Coupon");
        setPopupBarLongUnderline();

        // The spinner bound to couponLoading stays visible until the request's onEnd hides it.
        registerReceivers();
	requestAppConfig();
    }

    @Override
    protected void onResume() {
        // The flag is cleared before the reload starts, so a later resume does not reload again
        // unless something sets the flag once more.
        if (app.getConfig().isInitCouponList()) {
            app.getConfig().setInitCouponList(false);
            registerReceivers();
        }
        super.onResume();
    }

    // Loads the stored coupon list from the server and fills the list view.
    private void registerReceivers() {
        // Passing CouponStorage.class makes the client hand back that type, which onSuccess then
        // casts; a null body means no parameters are sent.
        app.getClient().requestPostWithLogin(CouponStorage.class, "/store/old/storage/", null, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleCouponStorage((CouponStorage) response);
            }

            public void handleCouponStorage(CouponStorage response) {
                // Empties the previous result once the new one has arrived. On the first call
                // couponStorage is still null, so nothing is cleared.
                if (couponStorage != null)
                    couponStorage.getCouponList().clear();
                // The current adapter holds the same list object that was just cleared, so this
                // refresh empties the visible rows. In the empty branch below no new adapter is
                // set, and this cleared one stays attached showing nothing.
                if (couponAdapter != null)
                    couponAdapter.notifyDataSetChanged();
                couponStorage = response;
                if (couponStorage.isEmpty()) {
                    couponListView.setVisibility(View.GONE);
                    couponListEmpty.setVisibility(View.VISIBLE);
                    setPopupBarTitle(R.string.menu_coupon);
                } else {
                    couponListView.setVisibility(View.VISIBLE);
                    couponListEmpty.setVisibility(View.GONE);
                    // With three coupons the title becomes the menu title, a space and "(3)".
                    setPopupBarTitle(String.format("%s (%d)", getString(R.string.menu_coupon), couponStorage.getCouponList().size()));
                    couponAdapter = new CouponAdapter(couponStorage.getCouponList());
                    couponListView.setAdapter(couponAdapter);

                    // The listener is installed again on each non-empty response. It reads the
                    // couponStorage field at click time, so the position indexes the current list.
                    couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Bundle bundle = couponStorage.getCouponList().get(position).toBundle();

                            // Bundle.getBoolean returns false for a missing key, so a coupon
                            // without "has_detail" shows the alert; a missing "alert_message"
                            // falls back to the network error text.
                            if (!bundle.getBoolean("has_detail")) {
                                new AlertDialogWrapper.Builder(CouponActivity.this)
                                        .setMessage(bundle.getString("alert_message", getString(R.string.error_network)))
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.help_icon_contact, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The contact button opens the "/customer/" page,
                                                // made absolute by BilliClient, in the in-app web
                                                // screen.
                                                startBilliWebActivityWithAnimation(R.string.menu_contact, BilliClient.getAbsoluteUrl("/customer/"));
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                // The bundle becomes the detail screen's extras.
                                // CouponDetailActivity calls length() or equals on several of
                                // these strings, so the bundle is expected to carry them.
                                startBilliActivityWithExtraWithAnimation(CouponDetailActivity.class, bundle);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                DialogUtil.showAlertDialog(CouponActivity.this, message);
            }

            @Override
            public void onEnd() {
                couponLoading.setVisibility(View.GONE);
            }
        });
    }

    // Advances the purchase dialog step once the coupon list has been visited.
    private void requestAppConfig() {
	// Only step 1 advances, to 2; any other stored step is left as it is.
	if (app.getPreference().getNeedToShowPurchaseDialogStep() == 1) {
		app.getPreference().setNeedToShowPurchaseDialogStep(2);
	}
    }

    /**
     * Keeps a reference to the storage's list rather than a copy, which is why clearing
     * couponStorage's list empties this adapter too.
     */
    class CouponAdapter extends BaseAdapter {
        List<Coupon> coupons;
        /**
         * The inflater is fetched from the activity once, when the adapter is built.
         */
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public CouponAdapter(List<Coupon> coupons) {
            this.coupons = coupons;
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            // The item is the coupon's pin number, not the Coupon; the id below is just the
            // position.
            return coupons.get(position).getPinNumber();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;

            // A null convertView means a new row: it is inflated, bound and tagged with its
            // holder. Recycled rows reuse the tagged holder instead of looking up their views
            // again.
            if (convertView == null) {
                view = inflater.inflate(R.layout.coupon_in_list, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            Coupon coupon = coupons.get(position);
            ImageUtil.picassoWrapper(CouponActivity.this, coupon.getProdImg(), holder.ivImage);
            holder.tvStore.setText(coupon.getCompName());
            holder.tvName.setText(coupon.getProdName());

            // Calling length() assumes getValidDate never returns null. Clearing the text when the
            // date is empty keeps a recycled row from showing the previous coupon's date;
            // otherwise the text is the period label, a colon with no space, then the date.
            String endDate = coupon.getValidDate();
            if (endDate.length() > 0) {
                holder.tvEndDate.setText(String.format("%s:%s", getString(R.string.xml_buy_gift_period), endDate));
            } else {
                holder.tvEndDate.setText("");
            }

            // Both branches set the visibility because a recycled row may keep the state of the
            // coupon it showed before.
            if (!coupon.getStatus().equals("")) {
                holder.tvStatus.setText(coupon.getStatus());
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * Static, so holders keep no reference to the activity; the constructor binds the five fields
     * from the row passed in.
     */
    static class ViewHolder {
        @Bind(R.id.coupon_image) ImageView ivImage;
        @Bind(R.id.coupon_store) TextView tvStore;
        @Bind(R.id.coupon_name) TextView tvName;
        @Bind(R.id.coupon_end_date) TextView tvEndDate;
        @Bind(R.id.coupon_status) TextView tvStatus;

        ViewHolder(View layout) {
            ButterKnife.bind(this, layout);
        }
    }
}
