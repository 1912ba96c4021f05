/*
 * Runs the home tab. It shows the user's remaining reward points from /reward/show/, an optional
 * banner, invite buttons and a native ad. onViewCreated builds the static parts and starts the ad
 * presenter, and onResume and onSelected reload the points. The currentPoint field is the shared
 * state: while it is empty, no points have arrived, and the loading animation and the first-load
 * fade depend on that. An invite goes from button id to app key, then through a test-user check,
 * then to a server request for the invite text, and finally to a per-app share helper. Each points
 * response is also compared with the last stored value to decide whether to show an app-review
 * dialog.
 */
package com.zenvitec.adhours.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvitec.adhours.LocalHelper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.RewardHistoryActivity;
import com.zenvitec.adhours.home.nativead.NativeAdContract;
import com.zenvitec.adhours.home.nativead.NativeAdPresenter;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.FormatChanger;
import com.zenvitec.adhours.util.InviteUtil;
import com.zenvitec.buzzad.nativead.Ad;
import com.zenvitec.buzzad.nativead.NativeAdView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TabHome extends BaseTab implements NativeAdContract.View {
    // Invite
    public static final String INVITE_APP_KAKAO = "kakao";
    public static final String INVITE_APP_LINE = "line";
    public static final String INVITE_APP_FACEBOOK = "facebook";
    public static final String INVITE_APP_FBMESSENGER = "fbmessenger";
    public static final String INVITE_APP_TWITTER = "twitter";
    public static final String INVITE_APP_KAKAOSTORY = "kakaostory";
    public static final String INVITE_APP_WHATSAPP = "whatsapp";
    public static final String INVITE_APP_EMAIL = "email";
    public static final String INVITE_APP_ETC = "etc";
    /**
     * Maps the app names used in the config's comma-separated invite list to button ids, and
     * showInviteAppButtons uses it to unhide buttons. Keys must match those config names exactly.
     */
    public static final HashMap<String, Integer> INVITE_APP_LISTS = new HashMap<String, Integer>() {
        {
            put(INVITE_APP_KAKAO, Integer.valueOf(R.id.invite_app_kakao));
            put(INVITE_APP_LINE, Integer.valueOf(R.id.invite_app_line));
            put(INVITE_APP_FACEBOOK, Integer.valueOf(R.id.invite_app_facebook));
            put(INVITE_APP_FBMESSENGER, Integer.valueOf(R.id.invite_app_fb_messenger));
            put(INVITE_APP_TWITTER, Integer.valueOf(R.id.invite_app_twitter));
            put(INVITE_APP_KAKAOSTORY, Integer.valueOf(R.id.invite_app_kakao_story));
            put(INVITE_APP_WHATSAPP, Integer.valueOf(R.id.invite_app_whatsapp));
            put(INVITE_APP_EMAIL, Integer.valueOf(R.id.invite_app_email));
            put(INVITE_APP_ETC, Integer.valueOf(R.id.invite_app_other));
        }
    };

    // Reward History
    @Bind(R.id.home_point_circle) ImageView ivPointCircle;
    @Bind(R.id.home_point_layout) View vPointCurrent;
    @Bind(R.id.home_point_wait) TextView tvPointWait;

    // Banner
    @Bind(R.id.home_banner) View banner;
    @Bind(R.id.home_banner_title) TextView bannerTitle;
    @Bind(R.id.home_banner_content) TextView bannerContent;

    // Content
    @Bind(R.id.home_current_point) TextView tvCurrentPoint;
    @Bind(R.id.home_current_point_currency) TextView tvCurrentPointCurrency;
    @Bind(R.id.invite_reward_desc) TextView tvInviteRewardDesc;

    private NativeAdContract.Presenter adPresenter;

    /**
     * An empty string means no points have loaded yet. Only setCurrentPoint changes it, and the
     * animation listener, loadRewardInfo and onSelected all branch on it.
     */
    String currentPoint = "";
    /**
     * Holds the threshold string that findMatchingReward last matched; it is passed to the "point"
     * review dialog.
     */
    String matchedReward = "";
    /**
     * Counts manual restarts of the circle animation and is never reset. The 10-restart cap
     * therefore applies once per fragment instance, not once per load.
     */
    int circleAnimationCount = 0;
    /**
     * Serves as the repeat count of the point animation (1 run + 10 repeats) and as the cap on
     * circle restarts.
     */
    static final int maxAnimationRepeats = 10;

    @OnClick(R.id.home_point_circle_layout)
    public void showRewardHistory() {
        getApp().getTracker().trackingRewardHistory();
        getMainActivity().startBilliActivityWithAnimation(RewardHistoryActivity.class);
    }

    @OnClick({R.id.invite_app_kakao, R.id.invite_app_line, R.id.invite_app_facebook, R.id.invite_app_fb_messenger, R.id.invite_app_twitter,
            R.id.invite_app_kakao_story, R.id.invite_app_whatsapp, R.id.invite_app_other, R.id.invite_app_email})
    public void invite(View view) {
        String appName = null;
        String trackingName = null;

        // Each of the nine ids bound by @OnClick has a case here. Only an id outside that set
        // reaches default, which leaves both names null.
        switch (view.getId()) {
            case R.id.invite_app_kakao:
                appName = INVITE_APP_KAKAO;
                trackingName = "Kakaotalk";
                break;

            case R.id.invite_app_line:
                appName = INVITE_APP_LINE;
                trackingName = "Line";
                break;

            case R.id.invite_app_facebook:
                appName = INVITE_APP_FACEBOOK;
                trackingName = "Facebook";
                break;

            case R.id.invite_app_fb_messenger:
                appName = INVITE_APP_FBMESSENGER;
                trackingName = "FacebookMessenger";
                break;

            case R.id.invite_app_twitter:
                appName = INVITE_APP_TWITTER;
                trackingName = "Twitter";
                break;

            case R.id.invite_app_kakao_story:
                appName = INVITE_APP_KAKAOSTORY;
                trackingName = "Kakaostory";
                break;

            case R.id.invite_app_whatsapp:
                appName = INVITE_APP_WHATSAPP;
                trackingName = "Whatsapp";
                break;

            case R.id.invite_app_other:
                appName = INVITE_APP_ETC;
                trackingName = "Etc";
                break;

            case R.id.invite_app_email:
                appName = INVITE_APP_EMAIL;
                trackingName = "Email";
                break;

            default:
                break;
        }

        // Test users get the sign-up dialog instead, so no tracking event and no invite request
        // are sent for them.
        if (getApp().getPreference().isTestUser()) {
            getMainActivity().showSignUpDialogFromTest(R.string.inviteactivity_error_test, trackingName);
        } else {
            getApp().getTracker().trackingInvitation(trackingName);
            inviteByApp(appName);
        }
    }

    @Override
    protected void onSelected(int previousTab) {
        // Refreshes only after a first load has succeeded. Until then, onResume's call to
        // loadRewardInfo is the one that fetches the points.
        if (!currentPoint.equals("")) {
            loadRewardInfo();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tab_home;
    }

    /**
     * The circle is restarted by hand on each end so that the loop can stop as soon as points
     * arrive. The point text uses a fixed repeat count instead. Starting with a count of 0, the
     * circle runs 11 times: 1 start plus 10 restarts, after which both views are cleared.
     */
    private void startLoadingAnimation() {
        final Animation circleAnimation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.home_point_circle_loading);
        final Animation pointAnimation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.home_point_loading);

        pointAnimation.setRepeatCount(maxAnimationRepeats);

        circleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Once currentPoint is non-empty the listener does nothing, so the loop ends by
                // simply not restarting.
                if (currentPoint.equals("")) {
                    if (circleAnimationCount < maxAnimationRepeats) {
                        ivPointCircle.startAnimation(circleAnimation);
                        circleAnimationCount++;
                    } else {
                        // Clearing tvPointWait here also cuts off any repeats of the point
                        // animation that are still left.
                        ivPointCircle.clearAnimation();
                        tvPointWait.clearAnimation();
                    }
                }

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });

        ivPointCircle.startAnimation(circleAnimation);
        tvPointWait.startAnimation(pointAnimation);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These steps read the views bound to this fragment, and super.onViewCreated is called
        // only at the end.
        setInviteRewardDesc();
        showInviteAppButtons(view);
        setupBanner();

        DialogUtil.showAlertDialogWithClick(this.getBaseActivity(), view.findViewById(R.id.help_icon_invite), R.string.help_icon_invite,
                true, getApp(), "Invite");
        handleRedirect();

        // Ad
        adPresenter = new NativeAdPresenter(this, getContext());
        // The presenter is configured before onViewInitialized; results come back through
        // onAdLoaded.
        adPresenter.setPlacementId("502061434191603");
        adPresenter.setParallelRequest(true);

        adPresenter.onViewInitialized();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Loading on every resume refreshes the points after returning from screens such as reward
        // history.
        loadRewardInfo();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // adPresenter is created in onViewCreated, so this relies on the view having been created
        // first.
        adPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A fresh ad view is inflated for each ad. The call-to-action button is hidden when the ad
        // has no call-to-action text, so no empty button is shown. Any ad that setAd hands back is
        // destroyed.
        NativeAdView adView = (NativeAdView)getLayoutInflater().inflate(R.layout.view_home_native_ad, null);

        adView.setTitleView(adView.findViewById(R.id.tvTitle));
        adView.setIconView(adView.findViewById(R.id.ivIcon));
        adView.setSponsoredView(adView.findViewById(R.id.tvSponsored));

        if (TextUtils.isEmpty(ad.getCallToAction())) {
            adView.findViewById(R.id.btnCallToAction).setVisibility(View.GONE);
        } else {
            adView.setCallToActionView(adView.findViewById(R.id.btnCallToAction));
        }

        Ad oldAd = adView.setAd(ad);
        if (oldAd != null) {
            oldAd.destroy();
        }

        FrameLayout adFrame = getView().findViewById(R.id.native_ad_frame);
        // Removing earlier children keeps only the newest ad in the frame.
        if (adFrame.getChildCount() > 0) {
            adFrame.removeAllViews();
        }
        adFrame.addView(adView);

    }

    /**
     * Acts only when the redirect tab is "home", matching getTabName, and the sub tab is
     * "point_detail"; in that case it opens reward history right away. Any other values are
     * ignored.
     */
    private void handleRedirect() {
        String redirectTab = getApp().getGlobalVariables().getRedirectTab();
        if (redirectTab == null || !redirectTab.equals("home")) {
            return;
        }
        String redirectSubTab = getApp().getGlobalVariables().getRedirectSubTab();
        if (redirectSubTab == null || redirectSubTab.equals("")) {
            return;
        }
        BilliLog.d("subtab", redirectSubTab);
        if (redirectSubTab.equals("point_detail")) {
            showRewardHistory();
        }
    }

    /**
     * Test users get a fixed sign-up banner. Otherwise the config's banner JSON is shown if there
     * is one, and if not the banner keeps its layout visibility.
     */
    private void setupBanner() {
        if (getApp().getPreference().isTestUser()) {
            banner.setVisibility(View.VISIBLE);
            bannerTitle.setText(getString(R.string.home_test_signup_msg1));
            bannerContent.setText(getString(R.string.home_test_signup_msg2));
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMainActivity().showSignUpDialogFromTest(R.string.home_test_signup_msg, "Home");
                }
            });
        } else if (getApp().getConfig().getBannerJson() != null) {
            showBanner(getApp().getConfig().getBannerJson());
        }
    }

    private void showBanner(JSONObject banner) {
        // Guards against the view being gone; the icon lookup below needs getView().
        if (getView() == null) {
            return;
        }

        this.banner.setVisibility(View.VISIBLE);

        // optString returns "" for a missing key, so a missing icon keeps the layout image, and a
        // missing title or content hides that text view.
        String icon = banner.optString("icon");
        if (!icon.isEmpty()) {
            ImageView iconView = getView().findViewById(R.id.home_banner_icon);
            Picasso.with(getActivity()).load(icon).into(iconView);
        }

        final String title = banner.optString("title");
        if (!title.isEmpty()) {
            bannerTitle.setText(title);
        } else {
            bannerTitle.setVisibility(View.GONE);
        }

        String content = banner.optString("content");
        if (!content.isEmpty()) {
            bannerContent.setText(content);
        } else {
            bannerContent.setVisibility(View.GONE);
        }

        final String link = banner.optString("link");
        this.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "outlink:" is 8 characters and "inlink:" is 7, so each substring drops exactly
                // its prefix. An outlink opens outside the app, and an inlink opens in the in-app
                // web activity with the banner title. Any other non-empty value is opened as-is.
                if (link.startsWith("outlink:")) {
                    String url = link.substring(8);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if(link.startsWith("inlink:")) {
                    String url = link.substring(7);
                    getMainActivity().startBilliWebActivityWithAnimation(title, url);
                } else if (!link.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadRewardInfo() {
        // The loading animation runs only before the first successful load, so later refreshes
        // update the number without the pulsing effect. Errors are ignored, so a failed first load
        // leaves the animation running until its cap.
        if (currentPoint.equals("")) {
            startLoadingAnimation();
        }
        Map<String, String> params = new HashMap<>();
        params.put("exclude_ranking", "1");
        getApp().getClient().requestPostWithLogin("/reward/show/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                handleRewardResponse((JSONObject) object);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // do nothing
            }

            @Override
            public void onEnd() {
                // do nothing
            }

            public void handleRewardResponse(JSONObject json) {
                try {
                    // Order matters: showAppReviewIfNeeded reads the previously stored reward
                    // before setLatestRemainReward overwrites it. If remain_reward is not numeric,
                    // the text is still shown, but parseInt throws and the catch skips both the
                    // review check and the store.
                    String remainReward = json.getString("remain_reward");
                    setCurrentPoint(remainReward);
                    showAppReviewIfNeeded(Integer.parseInt(remainReward));
                    getApp().getPreference().setLatestRemainReward(Integer.parseInt(remainReward));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Once the user has taken part in an app review, no dialog is shown. A purchase step of 2
     * takes priority and shows the "buy" dialog, then resets the step to 0 so it is shown once.
     * Otherwise the reward-threshold check decides.
     */
    private void showAppReviewIfNeeded(int latestRemainReward) {
        if (getApp().getPreference().isAppReviewParticipated()) {
            return;
        }

        if (shouldShowPurchaseDialog()) {
            getBaseActivity().showAppReviewDialog("buy", null);
            getApp().getPreference().setNeedToShowPurchaseDialogStep(0);
        } else if (isRewardInReviewList(latestRemainReward)){
            getBaseActivity().showAppReviewDialog("point", matchedReward);
        }
    }

    private boolean shouldShowPurchaseDialog() {
        return getApp().getPreference().getNeedToShowPurchaseDialogStep() == 2;
    }

    private boolean isRewardInReviewList(int latestRemainReward) {
        int prevRemainReward = getApp().getPreference().getLatestRemainReward();
        // A negative stored value disables the check.
        if (prevRemainReward < 0) return false;

        String rewardList = getApp().getConfig().getRewardListForReviewDialog();
        if (rewardList.equals("")) return false;

        String[] rewards = rewardList.split(",");
        // This guard catches a list made only of commas: "," splits into an empty array.
        if (rewards.length == 0) return false;

        return findMatchingReward(latestRemainReward, prevRemainReward, rewards);
    }

    /**
     * Returns the first threshold the balance crossed upward, that is prev < t <= latest. For
     * example, with prev 900, latest 1200 and the list "500,1000,2000", 500 fails (900 is not <
     * 500) and 1000 matches. Entries that fail parseInt, including ones with spaces, are skipped.
     */
    private boolean findMatchingReward(int latestRemainReward, int prevRemainReward, String[] rewards) {
        for (String reward: rewards) {
            try {
                int remainReward = Integer.parseInt(reward);
                if (prevRemainReward < remainReward && latestRemainReward >= remainReward) {
                    matchedReward = reward;
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void setCurrentPoint(String points) {
        // On the first load, the point values fade in while the waiting text fades out. Later
        // updates change the text only.
        if (currentPoint.equals("")) {
            Animation disappearAnimation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.home_point_disappear);
            Animation appearAnimation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.home_point_appear);
            vPointCurrent.setAnimation(appearAnimation);
            tvPointWait.setAnimation(disappearAnimation);
        }
        currentPoint = points;
        tvCurrentPoint.setText(FormatChanger.toCurrency(points));
        tvCurrentPointCurrency.setText(R.string.currency);
    }

    private void setInviteRewardDesc() {
        tvInviteRewardDesc.setText(getApp().getConfig().getInviteEventContent());
    }

    /**
     * An empty config string gives [""]. A name missing from INVITE_APP_LISTS, or an id missing
     * from this view, makes the lookup throw, and the catch below ignores it, so only known
     * buttons are unhidden.
     */
    private void showInviteAppButtons(View view) {
        String inviteAppList = getApp().getConfig().getInviteAppList();
        String[] apps = inviteAppList.split(",");

        for (String app: apps) {
            try {
                view.findViewById(INVITE_APP_LISTS.get(app).intValue()).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // unknown app names are ignored
            }
        }
    }

    private void inviteByApp(final String app) {
        HashMap params = new HashMap<String, String>();
        params.put("invite_app_name", app);

        // showLoading pairs with hideLoading in onEnd, not with separate calls in the success and
        // error paths.
        showLoading();
        getApp().getClient().requestPostWithLogin("/reward/show/invite/contents/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                handleInviteResponse((JSONObject) object);
            }

            public void handleInviteResponse(JSONObject json) {
                // The response can arrive after the fragment is detached, when getActivity would
                // be null, so both the success and error paths return early.
                if (!isAdded()) {return;}
                try {
                    String msg = json.optString("invite_msg", "");
                    String url = json.optString("invite_url", "");
                    String image = json.optString("invite_image", "");

                    // msg, url and image default to "" when missing. Each helper uses only the
                    // fields it takes, and any exception from a helper ends in the network-error
                    // toast.
                    switch (app) {
                        case INVITE_APP_KAKAO:
                            LocalHelper.inviteByKakaoApp(getActivity(), msg, url, image);
                            break;

                        case INVITE_APP_LINE:
                            InviteUtil.inviteByLineApp(getActivity(), msg);
                            break;

                        case INVITE_APP_FACEBOOK:
                            InviteUtil.inviteByFacebookApp(getActivity(), url, image);
                            break;

                        case INVITE_APP_FBMESSENGER:
                            InviteUtil.inviteByFbMessengerApp(getActivity(), msg);
                            break;

                        case INVITE_APP_TWITTER:
                            InviteUtil.inviteByTwitterApp(getActivity(), msg);
                            break;

                        case INVITE_APP_KAKAOSTORY:
                            InviteUtil.inviteByKakaoStoryApp(getActivity(), msg);
                            break;

                        case INVITE_APP_WHATSAPP:
                            InviteUtil.inviteByWhatsappApp(getActivity(), msg);
                            break;

                        case INVITE_APP_ETC:
                            InviteUtil.inviteByEtcApp(getActivity(), msg);
                            break;
                        case INVITE_APP_EMAIL:
                            InviteUtil.inviteByEmailApp(getActivity(), msg);
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) {return;}
                Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });
    }

    @Override
    protected String getTabName() {
        // This name is the value handleRedirect compares the redirect tab against.
        return "home";
    }
}
