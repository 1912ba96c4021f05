/*
 * Shows CPI offers in a grid, offerwall views in a footer and a native ad in a frame. After the
 * view exists, loadCpiList posts profile and device data to /cpi/list/ and keeps the entries whose
 * target app passes Targeting. It then lets the helper append its own entries through
 * AddCpiListListener; all of them land in the shared cpiPage that the grid adapter draws. A tap,
 * or a pending redirect naming an entry's id, goes to the helper first, else to /cpi/list/allow/
 * and a confirm dialog that opens the link or app. A successful launch sets reloadOnResume so the
 * list loads again on return.
 */
package com.zenvitec.adhours.home.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.TabPointLocalHelper;
import com.zenvitec.adhours.home.TabPointHelper;
import com.zenvitec.adhours.home.cpi.CPI;
import com.zenvitec.adhours.home.cpi.CpiPage;
import com.zenvitec.adhours.home.cpi.CpiPageWrapper;
import com.zenvitec.adhours.home.cpi.Targeting;
import com.zenvitec.adhours.home.nativead.NativeAdContract;
import com.zenvitec.adhours.home.nativead.NativeAdPresenter;
import com.zenvitec.adhours.home.widget.StaticGridView;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.manager.FyberManager;
import com.zenvitec.adhours.manager.InstallTracker;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.DeviceInfoUtil;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.FormatChanger;
import com.zenvitec.adhours.util.ImageUtil;
import com.zenvitec.adhours.util.ScreenUtil;
import com.zenvitec.adhours.util.VersionUtil;
import com.zenvitec.buzzad.nativead.Ad;
import com.zenvitec.buzzad.nativead.NativeAdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabPoint extends BaseTab implements NativeAdContract.View {
    static final String TAG = "TabPoint";

    /**
     * Supplies offerwall views, handles taps on entries it owns, appends extra entries and takes
     * lifecycle hooks. It is built in onViewCreated, so onResume and onDestroy rely on that having
     * run first.
     */
    TabPointHelper helper;
    @Bind(R.id.cpi_loading) ProgressBar pbLoading;
    @Bind(R.id.cpi_list_empty) LinearLayout llEmpty;
    @Bind(R.id.cpi_list) StaticGridView lvCpiList;
    @Bind(R.id.cpi_list_footer) LinearLayout cpiListFooter;
    @Bind(R.id.cpi_list_header) RelativeLayout cpiListHeader;
    /**
     * Single list shared by the grid adapter, the item click handler and handleRedirect.
     * loadCpiList clears it, and both the server response and the helper append to it, so grid
     * positions index straight into it.
     */
    CpiPage cpiPage = new CpiPage();
    CpiListAdapter cpiAdapter;
    /**
     * Number of offerwall views added to the footer; when it is zero and no CPI survives
     * filtering, the empty message is shown instead.
     */
    int footerCount = 0;
    boolean viewCreated = false;
    // Set after leaving the app for an offer, so the list is refreshed when coming back
    boolean reloadOnResume = false;

    /**
     * Loads the native ad and reports it through onAdLoaded; created in onViewCreated and released
     * in onDestroy.
     */
    private NativeAdContract.Presenter presenter;

    /**
     * Callbacks the helper uses while contributing its own entries. Here onStart shows the
     * spinner, onAdd appends to cpiPage, onFinish redraws the grid and total, and onSuccess or
     * onFailure hide the spinner.
     */
    public interface AddCpiListListener {
        void onStart();
        void onAdd(CPI cpi);
        void onFinish(int rewardSum);
        void onSuccess();
        void onFailure();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated in the fragment lifecycle, so the helper, adapter and bound
        // views already exist; this first load is the only one that may follow a pending redirect.
        loadCpiList(true);

        // Initialized with the stored user id right after the first list request is sent.
        FyberManager.init(getActivity(), getApp().getPreference().getUserId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewCreated = true;
        helper = new TabPointLocalHelper(this);
        setupCpiList();
        DialogUtil.showAlertDialogWithClick(getBaseActivity(), view.findViewById(R.id.help_icon_offerwall), R.string.help_icon_offerwall, true, getApp(), "Offerwall");
        DialogUtil.showAlertDialogWithClick(getBaseActivity(), view.findViewById(R.id.help_icon_external_offerwall), R.string.offerwall_help, true, getApp(), "ExternalOfferwall");

        // The presenter reports a loaded ad through onAdLoaded, which puts it into
        // native_ad_frame.
        presenter = new NativeAdPresenter(this, getContext());
        presenter.setPlacementId("YOUR_PLACEMENT_ID");
        presenter.onViewInitialized();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set only after an offer was opened outside the app; reloading with false keeps a pending
        // redirect from opening the same offer a second time.
        if (reloadOnResume) {
            reloadOnResume = false;
            loadCpiList(false);
        }
        helper.onResume();
    }

    @Override
    public void onDestroy() {
        // Helper and presenter are released before the base class tears the fragment down.
        helper.onDestroy();
        presenter.onDestroy();

        super.onDestroy();
    }


    @Override
    public void onAdLoaded(Ad ad) {
        NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.view_offerwall_native_ad, null);
        nativeAdView.setTitleView(nativeAdView.findViewById(R.id.tvTitle));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ivIcon));
        nativeAdView.setSponsoredView(nativeAdView.findViewById(R.id.tvSponsored));

        // An ad without call-to-action text gets its button hidden and not registered with the ad
        // view.
        if (TextUtils.isEmpty(ad.getCallToAction())) {
            nativeAdView.findViewById(R.id.btnCallToAction).setVisibility(View.GONE);
        } else {
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.btnCallToAction));
        }

        // setAd hands back any ad the view held before, and that ad is destroyed here.
        Ad previousAd = nativeAdView.setAd(ad);
        if (previousAd != null) {
            previousAd.destroy();
        }

        FrameLayout frameLayout = getView().findViewById(R.id.native_ad_frame);
        // Clearing the frame first keeps exactly one ad view in it when ads load more than once.
        if (frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
        }
        frameLayout.addView(nativeAdView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tab_point;
    }

    @Override
    protected void onSelected(int num) {
    }


    private void onCpiClicked(CPI cpi) {
        // The helper returns true when it handled the tap itself; otherwise the server must
        // approve the entry before anything opens.
        if (!helper.clickCpiList(getBaseActivity(), cpi)){
            requestAllow(cpi);
        }
    }

    private void setupCpiList() {
        // The adapter keeps the list object returned here and redraws from it on each
        // notifyDataSetChanged.
        cpiAdapter = new CpiListAdapter(cpiPage.getCpiList());
        lvCpiList.setAdapter(cpiAdapter);
        lvCpiList.setExpanded(true);
        lvCpiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid position i maps directly to index i of the shared list, since the adapter
                // draws that same list in order.
                CPI cpi = cpiPage.getCpiList().get(i);
                onCpiClicked(cpi);
            }
        });
        // The footer is hidden when no offerwall produced a view, so it takes no space below the
        // grid.
        if (!setupOfferwalls()) {
            cpiListFooter.setVisibility(View.GONE);
        }
    }

    private boolean setupOfferwalls() {
        // The configured order is a comma-separated list of offerwall names, and footer views are
        // added in that order.
        String[] offerwallOrder = getApp().getConfig().getOfferwallOrder().split(",");
        if (offerwallOrder.length == 0) return false;

        boolean hasOfferwall = false;
        // Each name is initialized with the helper before its view is requested. A null view
        // leaves that offerwall out, and the result is true if at least one view was added.
        for (String name: offerwallOrder) {
            helper.initOfferwall(name, getApp(), getBaseActivity());
            View view = helper.makeOfferwallView(name);
            if (view != null) {
                hasOfferwall = true;
                addFooterView(view);
            }
        }
        return hasOfferwall;
    }

    private void addFooterView(View view) {
        // Full width with 8dp left and right and 4dp top and bottom margins, converted to pixels
        // for the current screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtil.dip2px(getBaseActivity(), 8), ScreenUtil.dip2px(getBaseActivity(), 4), ScreenUtil.dip2px(getBaseActivity(), 8), ScreenUtil.dip2px(getBaseActivity(), 4));
        cpiListFooter.addView(view, layoutParams);
        // Counts added views for the empty-state check in handleCpiList.
        footerCount++;
    }

    private void loadCpiList(final boolean redirectToOfferwallItem) {
        BilliLog.d(TAG, "loadCpiList");
        // Old entries are dropped before the request, so this load's results replace the previous
        // ones instead of adding to them.
        cpiPage.clear();
        // Profile, device and advertising fields are sent so the server can pick offers, and
        // is_test_user goes as 1 or 0.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", getApp().getPreference().getUserId());
        params.put("age", getApp().getPreference().getAge());
        params.put("sex", getApp().getPreference().getSex());
        params.put("relationship", getApp().getPreference().getRelationship());
        params.put("carrier", DeviceInfoUtil.getCarrier(getApp()));
        params.put("app_version", Integer.toString(VersionUtil.getVersionCode(getBaseActivity())));
        params.put("region", getApp().getPreference().getAddress());
        params.put("interests", getApp().getPreference().getInterests());

        params.put("os", "android");
        params.put("adid", DeviceInfoUtil.getAndroidId(getApp()));
        params.put("udid", DeviceInfoUtil.getDeviceId(getApp()));
        params.put("device_name", DeviceInfoUtil.getDeviceName());
        params.put("ifa", getApp().getPreference().getAdvertisingID());
        params.put("is_ifa_limit_ad_tracking_enabled", Boolean.toString(getApp().getPreference().getIsLimitAdTrackingEnabled()));
        params.put("device_os", Integer.toString(Build.VERSION.SDK_INT));
        params.put("is_test_user", getApp().getPreference().isTestUser() ? "1" : "0");

        // The country and geo maps are merged last, so they overwrite any key already set above.
        params.putAll(BilliUtil.getCountryParameters(getApp()));
        params.putAll(getApp().getLocationManager().getGeoParameters());

        // List, header and empty message stay hidden while the request runs; handleCpiList decides
        // which come back.
        lvCpiList.setVisibility(View.GONE);
        cpiListHeader.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);

        getApp().getClient().requestPost(CpiPageWrapper.class, "/cpi/list/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                CpiPageWrapper wrapper = (CpiPageWrapper) response;
                handleCpiList(wrapper);
            }

            public void handleCpiList(CpiPageWrapper wrapper) {
                // The response can arrive after the fragment is detached, when getApp, getString
                // and the views are no longer usable, so it is dropped.
                if (!isAdded()) {
                    return;
                }
                CpiPage page = wrapper.getCpiPage();
                Targeting targeting = new Targeting(getApp());
                // Only entries whose target app passes Targeting are kept; the rest of the page is
                // discarded.
                for (int i = 0; i < page.getCpiList().size(); i++) {
                    CPI cpi = page.getCpiList().get(i);
                    if (targeting.isTargetedApp(cpi.getTargetApp())) {
                        cpiPage.addToCpiList(cpi);
                    }
                }

                // Example: zero kept entries with two offerwall footer views leaves the empty
                // message hidden, since the footer still offers something; with zero footer views
                // it is shown.
                if (cpiPage.getCpiList().size() == 0) {
                    lvCpiList.setVisibility(View.GONE);
                    cpiListHeader.setVisibility(View.GONE);
                    if (footerCount == 0) {
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    lvCpiList.setVisibility(View.VISIBLE);
                    cpiListHeader.setVisibility(View.VISIBLE);
                    updateRewardSum();
                }
                cpiAdapter.notifyDataSetChanged();
                // The helper's entries are appended after the server ones, so they follow them in
                // the grid; its onFinish makes the list visible even when this response had no
                // entries.
                addCpiList();
                // The redirect check runs after the server entries are in the list, so it can find
                // the target entry by id.
                if (redirectToOfferwallItem) {
                    handleRedirect();
                }
            }

            @Override
            public void onError(int status, String message) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                hideProgressBar();
            }
        });
    }

    private void updateRewardSum() {
        // Example: a reward sum of 1500 becomes "1500" and is passed through
        // FormatChanger.toCurrency before filling the template's format slot; Html.fromHtml then
        // renders any markup the template holds.
        String amount = FormatChanger.toCurrency(Integer.toString(cpiPage.getRewardSum()));
        String template = String.format(getString(R.string.cpilist_available_reward), amount);
        // getView is null once the fragment's view is gone, and then the total is skipped.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.cpi_list_sum)).setText(Html.fromHtml(template));
        }
    }

    private void showProgressBar() {
        // pbLoading is null before binding and after unbind, so both spinner helpers check it.
        if (pbLoading != null) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
        }
    }

    private void addCpiList() {
        // Lets the helper append its own entries to cpiPage; the callbacks below update the
        // spinner, grid and total as it goes.
        helper.addCpiList(getApp(), new AddCpiListListener() {

            @Override
            public void onStart() {
                showProgressBar();
            }

            @Override
            public void onAdd(CPI cpi) {
                cpiPage.addToCpiList(cpi);
            }

            @Override
            public void onFinish(int rewardSum) {
                // Skips the redraw if the fragment was detached while the helper was working.
                if (!isAdded()) {
                    return;
                }
                cpiAdapter.notifyDataSetChanged();
                updateRewardSum();
                lvCpiList.setVisibility(View.VISIBLE);
                cpiListHeader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                hideProgressBar();
            }

            @Override
            public void onFailure() {
                hideProgressBar();
            }
        });
    }

    private void handleRedirect() {
        // Acts only when the stored redirect points at the point tab and its offerwall_item sub
        // tab, and a non-empty item_id was supplied.
        String tab = getApp().getGlobalVariables().getRedirectTab();
        if (tab != null && tab.equals("point")) {
            String subTab = getApp().getGlobalVariables().getRedirectSubTab();
            if (subTab != null && subTab.equals("offerwall_item")) {
                String itemId = getApp().getGlobalVariables().getValueFromRedirectExtraData("item_id");
                if (itemId.equals("")) {
                    return;
                }
                // Example: item_id "42" matches the first entry whose getId() is 42, say at index
                // 3; the grid scrolls to 3 and that entry is opened as if tapped. Only the first
                // match is used.
                for (int i = 0; i < cpiPage.getCpiList().size(); i++) {
                    if (itemId.equals(Integer.toString(cpiPage.getCpiList().get(i).getId()))) {
                        final int position = i;
                        // Posted so the scroll and the click run after the grid has laid out the
                        // newly loaded entries.
                        lvCpiList.post(new Runnable() {
                            @Override
                            public void run() {
                                lvCpiList.scrollToPosition(position);
                                onCpiClicked(cpiPage.getCpiList().get(position));
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    private void requestAllow(final CPI cpi) {
        // Asks the server, with the user logged in, whether this entry may be started; the loading
        // indicator stays up until onEnd.
        Map<String, String> params = new HashMap<>();
        params.put("cpi_id", Integer.toString(cpi.getId()));
        showLoading();
        getApp().getClient().requestPostWithLogin("/cpi/list/allow/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                handleAllowResponse(json);
            }

            public void handleAllowResponse(JSONObject json) {
                if (!isAdded()) {
                    return;
                }
                JSONObject data = json;
                try {
                    // allow must be the string 1. action_link and app_checker are required, so a
                    // missing one throws JSONException and shows the same not-allowed message.
                    // launch_url falls back to an empty string when absent.
                    String allow = data.getString("allow");
                    if (allow.equals("1")) {
                        String actionLink = data.getString("action_link");
                        String appChecker = data.getString("app_checker");
                        String launchUrl = data.optString("launch_url");

                        BilliLog.d(TAG, "CPI requestAllow true - action_link : " + actionLink + ", app_checker : " + appChecker + ", launchUrl : " + launchUrl);
                        showConfirmDialog(cpi, actionLink, appChecker, launchUrl);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.billiapp_not_allowed_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), getString(R.string.billiapp_not_allowed_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int status, String message) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });
    }

    private void showConfirmDialog(final CPI cpi, final String actionLink, final String appChecker, final String launchUrl) {
        // Tracked each time the dialog is about to show, before the user chooses a button.
        getBaseActivity().getApp().getTracker().trackingAction("Cpilist");
        new AlertDialogWrapper.Builder(getActivity())
                .setTitle(cpi.getTitle())
                .setMessage(cpi.getLongInfo())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        // Nothing can be opened without an action link, whatever the revenue type.
                        if (actionLink.isEmpty()) {
                            Toast.makeText(getActivity(), getString(R.string.billiapp_no_link_msg), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // For cpr entries, app_checker names a package that must already be
                        // installed. The install is reported to the server first, and only on
                        // success is the launch URL opened, or the app itself when there is no
                        // URL.
                        if (cpi.getRevenueType().equals("cpr")) {
                            if (appChecker.isEmpty()) {
                                Toast.makeText(getActivity(), getString(R.string.billiapp_no_link_msg), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (BilliUtil.isInstalled(getApp(), appChecker)) {
                                getApp().getInstallTracker().sendInstallRequest(appChecker, InstallTracker.CpiInstallType.LIST, Integer.toString(cpi.getId()), false, new InstallTracker.InstallRequestListener() {
                                    @Override
                                    public void onSuccess() {
                                        boolean success = false;
                                        if (!launchUrl.isEmpty()) {
                                            success = openUrl(launchUrl);
                                        } else {
                                            success = launchApp(appChecker);
                                        }
                                        if (success) {
                                            // A successful launch marks the list for reload when
                                            // the user comes back.
                                            reloadOnResume = true;
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.cpr_not_installed_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        Toast.makeText(getActivity(), getString(R.string.action_network_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // When the package is missing, the user is told so and sent to the
                                // action link instead.
                                Toast.makeText(getActivity(), getString(R.string.cpr_not_installed_error), Toast.LENGTH_SHORT).show();
                                if (!openUrl(actionLink)) {
                                    Toast.makeText(getActivity(), getString(R.string.cpimanager_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // For other types, an app_checker package that is already installed
                            // ends here; otherwise the install is logged before the link opens.
                            if (!appChecker.isEmpty()) {
                                if (BilliUtil.isInstalled(getApp(), appChecker)) {
                                    Toast.makeText(getActivity(), getString(R.string.cpimanager_already), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                getApp().getInstallTracker().addToInstallLog(appChecker, InstallTracker.CpiInstallType.LIST, cpi.getId());
                            }

                            // reloadOnResume is set only when the link actually opened.
                            if (!openUrl(actionLink)) {
                                Toast.makeText(getActivity(), getString(R.string.cpimanager_error), Toast.LENGTH_SHORT).show();
                            } else {
                                reloadOnResume = true;
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.help_icon_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private boolean launchApp(String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package without a launcher entry.
            // setFlags then throws, and the catch turns that into false, as it does any failure to
            // start the activity.
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean openUrl(String url) {
        try {
            // FLAG_ACTIVITY_NEW_TASK opens the target in its own task. If nothing can handle the
            // URL, startActivity throws, and the method returns false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Grid adapter over the shared CPI list; the holder field is reassigned in every getView call
     * before it is read.
     */
    class CpiListAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<CPI> cpis;
        ViewHolder holder;

        public CpiListAdapter(List<CPI> list) {
            cpis = list;
        }

        @Override
        public int getCount() {
            return cpis.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem gives the entry's id while getItemId gives the position, so the click
            // listener indexes the list directly instead of relying on either.
            return cpis.get(position).getId();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated once, its title set to fake bold and its holder stored in the
            // tag. Recycled rows reuse that holder, so the bold flag is not added again.
            if (view == null) {
                view = inflater.inflate(R.layout.cpi_in_list, parent, false);
                holder = new ViewHolder(view);
                holder.tvTitle.setPaintFlags(holder.tvTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CPI cpi = cpis.get(position);
            ImageUtil.picassoWrapper(getActivity(), cpi.getImageUrl(), holder.ivImage);
            holder.tvTitle.setText(cpi.getTitle());
            holder.tvShortInfo.setText(cpi.getShortInfo());
            holder.tvType.setText(String.format("%s", cpi.getActionName()));
            // Example: a reward of 100 and a currency string C give "+100C".
            holder.tvPrice.setText(String.format("+%s%s", cpi.getReward(), getString(R.string.currency)));
            // Both branches set ivNew, because a recycled row keeps the visibility from its
            // previous entry.
            if (cpi.isNew()) {
                holder.ivNew.setVisibility(View.VISIBLE);
            } else {
                holder.ivNew.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * Row view references for one grid cell, filled by ButterKnife from the row's layout when the
     * holder is constructed.
     */
    static class ViewHolder {

        @Bind(R.id.cpi_image) ImageView ivImage;
        @Bind(R.id.cpi_title) TextView tvTitle;
        @Bind(R.id.cpi_short_info) TextView tvShortInfo;
        @Bind(R.id.cpi_type) TextView tvType;
        @Bind(R.id.cpi_price) TextView tvPrice;
        @Bind(R.id.cpi_list_new) ImageView ivNew;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }



    @Override
    protected String getTabName() {
        return "point";
    }
}
