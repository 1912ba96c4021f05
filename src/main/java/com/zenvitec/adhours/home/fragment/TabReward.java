/*
 * Store tab for one brand category: it loads the category's gifts into a grid, shows the user's
 * remaining reward points, and shows a coupon shortcut once coupons exist. Loading runs in
 * initialize. That happens right after the activity is created when the initialize_with_create
 * argument is set, and again each time the tab at position 1 is selected. Gift taps open a web
 * purchase page or the in-app buy screen. While started, the fragment listens on the default
 * EventBus for buy events, which reload the points and reveal the shortcut.
 */
package com.zenvitec.adhours.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.BilliWebActivity;
import com.zenvitec.adhours.home.activity.BuyGiftActivity;
import com.zenvitec.adhours.home.activity.CouponActivity;
import com.zenvitec.adhours.home.store.BrandStore;
import com.zenvitec.adhours.home.store.Gift;
import com.zenvitec.adhours.home.widget.StaticGridView;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.FormatChanger;
import com.zenvitec.adhours.util.ImageUtil;
import com.zenvitec.adhours.util.VersionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TabReward extends BaseTab {

    @Bind(R.id.gift_list)
    StaticGridView lvGift;
    @Bind(R.id.gift_loading)
    ProgressBar pbLoading;
    @Bind(R.id.coupon_shortcut)
    ImageView ivCouponShortcut;
    @Bind(R.id.store_copyright)
    TextView tvCopyRight;

    BrandStore brandStore;
    GiftAdapter giftAdapter;

    @OnClick(R.id.coupon_shortcut)
    public void openCouponShortcut() {
        getApp().getTracker().trackingStore("CouponBoxinStore");
        getBaseActivity().startBilliActivityWithAnimation(CouponActivity.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DialogUtil.showAlertDialogWithClick(getBaseActivity(),
                view.findViewById(R.id.help_icon_points), R.string.help_icon_points, false,
                getApp(), "StorePoints");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null here; without the flag nothing loads until the tab is
        // selected.
        if (getArguments().getBoolean("initialize_with_create")) {
            initialize();
        }
    }

    @Override
    protected void onSelected(int position) {
        // Selecting the tab again repeats the full load and sends both requests again each time.
        if (position == 1) {
            initialize();
        }
    }

    protected void initialize() {
        setupGiftList();
        loadRewardPoint();
        // The shortcut is only made visible here, never hidden, and only when a non-empty coupon
        // status is stored.
        if (getApp().getPreference().getCouponStatus() != null &&
                !getApp().getPreference().getCouponStatus().isEmpty()) {
            ivCouponShortcut.setVisibility(View.VISIBLE);
        }
    }

    private void showCouponShortcut() {
        BilliLog.d("TabReward", "showCouponShortcut");
        ivCouponShortcut.setVisibility(View.VISIBLE);
    }

    private void setupGiftList() {
        lvGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (getApp().getPreference().isTestUser()) {
                    getBaseActivity().showSignUpDialogFromTest(R.string.storeactivity_error_test, "Store");
                    return;
                }

                Gift gift = brandStore.getGiftList().get(position);

                // Gifts with an empty goods id do nothing when tapped.
                if (!gift.getGoodsId().equals("")) {
                    if (gift.isSoldOut()) {
                        DialogUtil.showAlertDialog(getActivity(), getString(R.string.storeactivity_sold_out_message));
                    } else {
                        // A non-blank buy link opens a web page titled with the gift's button
                        // name, or with the default buy title when that name is empty. Otherwise
                        // the gift's bundle goes to the in-app buy screen.
                        if (gift.getBuyLink().trim().length() > 0) {
                            String title;
                            if (gift.getButtonName().length() > 0) {
                                title = gift.getButtonName();
                            } else {
                                title = getString(R.string.buygiftactivity_title);
                            }

                            String url = gift.getBuyLink();

                            getBaseActivity().startBilliWebActivityWithAnimation(title, url);
                        } else {
                            getBaseActivity().startBilliActivityWithExtraWithAnimation(BuyGiftActivity.class, gift.toBundle());
                        }
                    }
                }
            }
        });
        loadGifts();
    }

    private void loadGifts() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("version", String.valueOf(VersionUtil.getVersionCode(getBaseActivity())));
        // Category ref and id come from the arguments; for ref "r" and id "7" the path is
        // "/store/brand/r/7/".
        String url = String.format("%s%s/%s/", "/store/brand/",
                getArguments().getString("category_ref"), getArguments().getString("category_id"));

        // The grid stays hidden until onEnd; the os name and the app's version code are sent with
        // the request.
        lvGift.setVisibility(View.GONE);
        getApp().getClient().requestGet(BrandStore.class, url, params,
                new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                onBrandLoaded((BrandStore) response);
            }

            public void onBrandLoaded(BrandStore brand) {
                // A response that arrives after the fragment is detached is dropped, since
                // getString and getActivity need an attached fragment.
                if (!isAdded()) {
                    return;
                }

                brandStore = brand;

                // An empty store gets one placeholder gift carrying the empty-store message, so
                // the grid shows that message instead of nothing.
                if (brandStore.getGiftList().isEmpty()) {
                    brandStore.getGiftList().add(
                        new Gift("", getString(R.string.app_name_desc),
                                getString(R.string.storeactivity_empty))
                    );
                }
                // The adapter wraps brandStore's own list, so the grid and the click handler index
                // the same entries by position.
                giftAdapter = new GiftAdapter(getActivity(), brandStore.getGiftList());
                lvGift.setExpanded(true);
                lvGift.setAdapter(giftAdapter);

                if (brandStore.getCopyright() != null) {
                    tvCopyRight.setVisibility(View.VISIBLE);
                    tvCopyRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getBaseActivity().startBilliWebActivity(R.string.storeactivity_copyright,
                                    BilliClient.getAbsoluteUrl(brandStore.getCopyright().getUrl()));
                        }
                    });
                } else if (brandStore.getHtmlTerms() != null) {
                    tvCopyRight.setVisibility(View.VISIBLE);
                    tvCopyRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", getString(R.string.storeactivity_copyright));
                            bundle.putString("html", brandStore.getHtmlTerms());
                            getBaseActivity().startBilliActivityWithExtra(BilliWebActivity.class, bundle);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onEnd() {
                // Views may already be unbound when the reply arrives, hence the null checks.
                // Here, not in onSuccess, the spinner is hidden and the grid revealed.
                if (pbLoading != null) {
                    pbLoading.setVisibility(View.GONE);
                }

                if (lvGift != null) {
                    lvGift.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadRewardPoint() {
        Map<String, String> params = new HashMap<>();
        // Only remain_reward is read from the reply.
        params.put("exclude_ranking", "1");

        getApp().getClient().requestPostWithLogin("/reward/show/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                parseRewardResponse((JSONObject) response);
            }

            public void parseRewardResponse(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                try {
                    // The point total is formatted as currency and placed, with the currency
                    // label, into a template rendered as HTML; a missing field leaves the previous
                    // text in place.
                    String reward = String.format(getString(R.string.storeactivity_remain_point),
                            FormatChanger.toCurrency(response.getString("remain_reward")),
                            getString(R.string.currency));
                    if (getView() != null) {
                        ((TextView) getView().findViewById(R.id.reward_point_remain)).setText(Html.fromHtml(reward));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Delivered on the main thread because it touches views; each purchase reloads the points and
     * shows the coupon shortcut.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyEvent(BuyGiftActivity.BuyEvent event) {
        BilliLog.d("TabReward", "onBuyEvent");
        loadRewardPoint();
        showCouponShortcut();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so buy events arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adapter for the gift grid that reuses cell views through ViewHolder tags.
     */
    class GiftAdapter extends BaseAdapter {

        LayoutInflater inflater;

        List<Gift> gifts;

        /**
         * Holds whichever cell was bound last; it is reassigned on every getView call and not read
         * anywhere else.
         */
        ViewHolder holder;

        public GiftAdapter(Context context, List<Gift> gifts) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the gift's goods id rather than the Gift itself, and item ids are plain
            // positions.
            return gifts.get(position).getGoodsId();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and its holder stored in the view's tag; a recycled cell
            // reuses the holder from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gift_in_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Gift gift = gifts.get(position);

            ImageUtil.picassoWrapper(getActivity(), gift.getGoodsImg(), holder.ivImage);
            holder.tvTitle.setText(gift.getGoodsNm());
            // An empty total price blanks the label, which a recycled cell needs in order to drop
            // an earlier price; otherwise the price is formatted as currency followed by the
            // currency label.
            if (gift.getTotalPrice().equals("")) {
                holder.tvPrice.setText("");
            } else {
                holder.tvPrice.setText(FormatChanger.toCurrency(gift.getTotalPrice()) + getString(R.string.currency));
            }

            // Visibility is set both ways because a recycled cell may still show another gift's
            // sold-out marker.
            if (gift.isSoldOut()) {
                holder.ivSoldOut.setVisibility(View.VISIBLE);
            } else {
                holder.ivSoldOut.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the fragment; ButterKnife binds its fields from the cell
     * view in the constructor.
     */
    static class ViewHolder {
        @Bind(R.id.gift_layout)
        View vGiftLayout;
        @Bind(R.id.gift_image)
        ImageView ivImage;
        @Bind(R.id.gift_sold_out)
        ImageView ivSoldOut;
        @Bind(R.id.gift_title)
        TextView tvTitle;
        @Bind(R.id.gift_price)
        TextView tvPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tab_reward;
    }

    @Override
    protected String getTabName() {
        return "store";
    }
}
