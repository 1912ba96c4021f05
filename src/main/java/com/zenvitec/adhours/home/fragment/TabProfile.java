/*
 * Shows the user's profile from stored preferences and posts edits back to the server.
 * onViewCreated fills nickname, email, birth year, sex, marital status and address. It then wires
 * the marriage radio group and the address picker so that each change calls saveProfile.
 * saveProfile sends the whole profile, and on success it refreshes the weather if the address
 * changed before saving the returned user. A redirect held in global variables can open the coupon
 * box right after the view is built.
 */
package com.zenvitec.adhours.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvitec.adhours.LocalHelper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.CouponActivity;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabProfile extends BaseTab {

    @Bind(R.id.profile_nickname)
    TextView tvNickname;
    @Bind(R.id.profile_email)
    TextView tvEmail;
    @Bind(R.id.profile_birth_year)
    TextView tvBirthyear;
    @Bind(R.id.profile_sex)
    TextView tvSex;
    @Bind(R.id.marriage_layout)
    RelativeLayout rlMarriage;
    @Bind(R.id.group_marriage)
    RadioGroup group_marriage;
    @Bind(R.id.address_layout)
    RelativeLayout rlAddress;
    @Bind(R.id.address)
    TextView tvAddress;

    @OnClick(R.id.profile_my_coupons)
    public void showMyCoupons() {
        // Test users get a sign-up prompt instead, and the badge, tracking event and coupon screen
        // are all skipped.
        if (getApp().getPreference().isTestUser()) {
            getBaseActivity().showSignUpDialogFromTest(R.string.error_test, "ProfileCoupon");
            return;
        }
        hideBadge();
        getApp().getTracker().trackingStore("CouponBoxinProfile");
        getMainActivity().startBilliActivityWithAnimation(CouponActivity.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvNickname.setText(getApp().getPreference().getNickname());
        tvEmail.setText(getApp().getPreference().getEmail());
        tvBirthyear.setText(getApp().getPreference().getAge());

        String sex = getApp().getPreference().getSex();
        // Only "M" and "F" set the label; any other stored value leaves the layout's text. getSex
        // must not return null, since compareTo is called on it.
        if (sex.compareTo("M") == 0) {
            tvSex.setText(R.string.sex_male);
        } else if (sex.compareTo("F") == 0) {
            tvSex.setText(R.string.sex_female);
        }

        String relationship = getApp().getPreference().getRelationship();
        // Stored code "M" checks the yes button and "N" the no button; anything else leaves the
        // group with no selection.
        if (relationship.compareTo("M") == 0) {  // 결혼
            group_marriage.check(R.id.marriage_yes);
        } else if (relationship.compareTo("N") == 0) {  // 비혼
            group_marriage.check(R.id.marriage_no);
        }

        // The listener is attached only after the stored value has been checked above, so
        // restoring it does not trigger a save each time the view is created.
        RadioGroup group = view.findViewById(R.id.group_marriage);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveProfile();
            }
        });

        String address = getApp().getPreference().getAddress();
        // An empty address or the literal text "null" leaves the label as laid out.
        if (address.length() > 0 && address.compareTo("null") != 0) {
            tvAddress.setText(address);
        }

        view.findViewById(R.id.address_select_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalHelper.showAddress(getApp(), getActivity(), new LocalHelper.AddressListener() {
                    @Override
                    public void onSelected(String address) {
                        // The label is updated only while the fragment still has a view, since the
                        // picker may return after it was destroyed; the save is attempted either
                        // way.
                        if (getView() != null) {
                            tvAddress.setText(address);
                        }
                        saveProfile();
                    }
                });
            }
        });

        DialogUtil.showAlertDialogWithClick(getBaseActivity(),
                getView().findViewById(R.id.help_icon_account_info), R.string.help_icon_account_info, false,
                getApp(), "AccountInfo");
        openRedirectTab();
        super.onViewCreated(view, savedInstanceState);
    }

    private void openRedirectTab() {
        String tab = getApp().getGlobalVariables().getRedirectTab();
        // Only a "profile" or "account" redirect is handled. A non-empty sub-tab is logged, and
        // only "coupons" opens the coupon box, with the same test-user check as a tap.
        if (tab != null && (tab.equals("profile") || tab.equals("account"))) {
            String subtab = getApp().getGlobalVariables().getRedirectSubTab();
            if (subtab != null && !subtab.equals("")) {
                BilliLog.d("subtab", subtab);
                if (subtab.equals("coupons")) {
                    showMyCoupons();
                }
            }
        }
    }

    private void saveProfile() {
        // Age, sex and interests come unchanged from stored preferences, while relationship and
        // address come from the current widgets, so each save sends the full profile.
        Map<String, String> params = new HashMap<>();
        params.put("age", getApp().getPreference().getAge());
        params.put("sex", getApp().getPreference().getSex());

        String relationshipString = "";
        // With no button checked the id is -1, which matches neither case, so relationship is sent
        // as "".
        int checkId = group_marriage.getCheckedRadioButtonId();
        switch(checkId) {
            case R.id.marriage_yes:
                relationshipString = "M";
                break;
            case R.id.marriage_no:
                relationshipString = "N";
                break;
        }
        params.put("relationship", relationshipString);
        params.put("address", tvAddress.getText().toString());
        params.put("interests", getApp().getPreference().getInterests());

        showLoading();
        getApp().getClient().requestPostWithLogin("/user/profile_change/", params, new BilliClient.ResponseListener() {

            @Override
            public void onSuccess(Object response) {
                parseSaveResponse((JSONObject) response);
            }

            public void parseSaveResponse(JSONObject response) {
                try {
                    String originalAddress = getApp().getPreference().getAddress();
                    // The comparison must run before the returned user is saved, or the change
                    // could not be seen. For example, a stored "A" and a returned "B" trigger a
                    // live weather refresh.
                    if (!response.getJSONObject("user").getString("address").equals(originalAddress)) {
                        getApp().getWeather().refreshLive();
                    }
                    getApp().getUser_2().parseJsonAndSave(response.getJSONObject("user"));
                    Toast.makeText(getMainActivity().getApplicationContext(), getString(R.string.changeprofileactivity_changed), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(getMainActivity().getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {
                Toast.makeText(getMainActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                // Hides the spinner shown just before the request.
                hideLoading();
            }
        });
    }

    @Override
    protected void onSelected(int position) {
        // Uses the main activity's current tab position rather than position, and copies that
        // tab's badge count onto the coupon row.
        int currentTab = getMainActivity().getCurrentTabPosition();
        if (getMainActivity().hasBadge(currentTab)) {
            showBadge(R.id.profile_my_coupons, getMainActivity().getBadgeCount(currentTab));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tab_profile;
    }

    @Override
    protected String getTabName() {
        return "profile";
    }
}
