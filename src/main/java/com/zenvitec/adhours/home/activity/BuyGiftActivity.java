/*
 * Shows one store item and runs its purchase. The item's details come as a Bundle in the launch
 * extras, or, when the activity is opened with a data URI, from the Bundle that an earlier extras
 * launch saved in global variables. onCreate picks that source, decides whether confirm orders the
 * item or instead offers the item's external link, fills the views and wires the button. A
 * purchase passes a reward check against the cached or freshly fetched balance, a confirmation
 * dialog and the order request, which may hand off to a web store screen, start SMS authorisation,
 * or end in a success dialog or a share dialog. A successful share is reported to the server,
 * which may grant extra reward.
 */
package com.zenvitec.adhours.home.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.zenvitec.adhours.BilliErrorCode;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.store.SMSAuth;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.FormatChanger;
import com.zenvitec.adhours.util.ImageUtil;
import com.zenvitec.adhours.util.VersionUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fyber.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyGiftActivity extends BaseActivity{

    /**
     * Stays null until shareToFacebook runs; onActivityResult forwards results to it only once it
     * exists.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Bind(R.id.buy_gift_confirm) Button btnConfirm;
    @Bind(R.id.buy_gift_goods_img) ImageView ivBuyGiftGoods;
    @Bind(R.id.buy_gift_price) TextView tvGiftPrice;
    @Bind(R.id.buy_gift_period) TextView tvGiftPeriod;
    @Bind(R.id.buy_gift_usage_title) TextView tvGiftUsageTitle;
    @Bind(R.id.buy_gift_usage) TextView tvGiftUsage;
    @Bind(R.id.buy_gift_desc) TextView tvGiftDesc;
    @Bind(R.id.buy_gift_store) TextView tvGiftStore;

    /**
     * When false, confirm shows the item's own message and then opens its external link instead of
     * ordering; it is set by setAllowBuyProduct.
     */
    boolean buyAllowed = true;
    /**
     * True when the intent carried a data URI, in which case the item details come from the saved
     * global Bundle rather than from the extras.
     */
    boolean launchedFromUri = false;

    /**
     * Replaced in setIsRedirectBuy; it becomes null when an extras launch has no extras, and
     * onCreate then restarts from the splash screen.
     */
    Bundle buyInfo = new Bundle();
    Uri deepLinkUri;

    /**
     * Result code checked in onActivityResult; receiving it is handled as a completed purchase.
     */
    public final static int RESULT_BUY_SUCCEED = 2000;
    /**
     * Cached balance of reward points; -1 means not yet known, which makes checkRewardOnBuy fetch
     * the balance before deciding.
     */
    int remainReward = -1;
    /**
     * Sent with each order as client_side_order_version; it is kept across retries of the same
     * order and is replaced only in onCreate and after a completed purchase.
     */
    String orderVersion;
    /**
     * Created on the first status 209 error and reused for later ones.
     */
    SMSAuth smsAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Must run before the null check below, because this call is what sets buyInfo from the
        // intent or from the saved global Bundle.
        setIsRedirectBuy();

        if (buyInfo == null) {
            startBilliActivityWithClearStack(SplashActivity.class);
            return;
        }

        // Gives this screen its first order version before any order can be sent.
        generateOrderVersion();

        setContentView(R.layout.activity_buy_gift);
        setPopupBarGrayTheme();
        setPopupBarLongUnderline();
        setPopupBarTitle(buyInfo.getString("goods_nm"));
        setPopupBarInfo(R.string.help_icon_products, "StoreProducts");
        // bindGoodsInfo and the two calls after it use the views, so they follow setContentView;
        // setBuyProductListener reads buyAllowed, so setAllowBuyProduct must run first.
        bindGoodsInfo();

        setAllowBuyProduct();
        setBuyProductListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_BUY_SUCCEED, for example from the web store screen started with request code
        // 1100, runs the completed-purchase steps and then shows the success dialog.
        if(resultCode == RESULT_BUY_SUCCEED){
            showNetworkErrorDialog();
            showTestUsageLoginError();
        }
        super.onActivityResult(requestCode, resultCode, data);

        // for facebook share dialog
        if (callbackManager != null) {
            BilliLog.d("ButGiftActivity", "callbackManager.onActivityResult called");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // Refreshing on every resume keeps the shown balance and the remainReward cache current
        // after the user returns from other screens.
        refreshRemainReward();
        super.onResume();
    }

    public void setIsRedirectBuy(){


        // A data URI marks a link launch: the extras are not read, and the Bundle saved by an
        // earlier extras launch is reused. An extras launch saves its Bundle globally for such
        // later link launches.
        if(getIntent() != null){
            deepLinkUri = getIntent().getData();
            if(deepLinkUri == null) {
                buyInfo = getIntent().getExtras();
                if(buyInfo != null)
                    app.getGlobalVariables().setBundleBuyInfo(buyInfo);
            }else {
                launchedFromUri = true;
                buyInfo = app.getGlobalVariables().getBundleBuyInfo();
            }
        }
    }
    public void setAllowBuyProduct(){




        // A link launch may buy only when the deep link carries a non-blank query parameter named
        // by the item's extra_param_rule. For example, with rule code, a link ending in ?code=abc
        // allows buying and one ending in ?code= does not.
        if(launchedFromUri){
            buyAllowed = false;
            if(deepLinkUri.getQueryParameter(buyInfo.getString("extra_param_rule")) != null && !deepLinkUri.getQueryParameter(buyInfo.getString("extra_param_rule")).trim().isEmpty())
                buyAllowed = true;
        }
        else{
            // An extras launch stays allowed to buy unless link, rule and message are all
            // non-blank after trimming; if any one is blank, the normal order flow is kept.
            String linkAndroid = buyInfo.getString("extra_param_link_android").trim();
            String rule = buyInfo.getString("extra_param_rule").trim();
            String message = buyInfo.getString("extra_param_message").trim();
            if(!linkAndroid.isEmpty() && !rule.isEmpty() && !message.isEmpty())
                buyAllowed = false;
        }
    }

    /**
     * Callback for checkRewardOnBuy: at most one method is called per check, and neither is called
     * when the balance request or its parsing fails.
     */
    public interface CheckRewardOnBuyListener {
        void onBuyAvailable();
        void onBuyNotAvailable();
    }

    public void checkRewardOnBuy(final CheckRewardOnBuyListener listener) {

        // An item is affordable when its total price does not exceed the balance: with a price of
        // 500, a balance of 500 allows it and a balance of 300 does not.
        int totalPrice = Integer.parseInt(buyInfo.getString("total_price"));

        // A known balance decides at once; otherwise the balance is requested, cached and
        // compared, with a loading indicator shown until the request ends.
        if (remainReward >= 0) {
            // get from variable
            if (totalPrice > remainReward) {
                listener.onBuyNotAvailable();
            } else {
                listener.onBuyAvailable();
            }
        } else {
            // request remained reward
            Map<String, String> params = new HashMap<>();
            params.put("exclude_ranking", "1");
            showLoading();
            app.getClient().requestPostWithLogin("/reward/show/", params, new BilliClient.ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    handleRewardResponse((JSONObject) response);
                }

                public void handleRewardResponse(JSONObject response) {
                    try {
                        int totalPrice = Integer.parseInt(buyInfo.getString("total_price"));
                        String remainReward = response.getString("remain_reward");
                        // Caching the fetched balance lets later checks skip the request until
                        // refreshRemainReward replaces the value.
                        BuyGiftActivity.this.remainReward = Integer.parseInt(remainReward);

                        if (totalPrice > BuyGiftActivity.this.remainReward) {
                            listener.onBuyNotAvailable();

                        } else {
                            listener.onBuyAvailable();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int status, String message) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEnd() {
                    hideLoading();
                }
            });
        }
    }

    public void setBuyProductListener(){

        // Allowed items go through the reward check and a confirmation dialog before ordering;
        // other items go through the same reward check and then show their own message, whose OK
        // button opens their link.
        if(buyAllowed){

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkRewardOnBuy(new CheckRewardOnBuyListener() {
                        @Override
                        public void onBuyAvailable() {
                            registerReceivers();
                        }

                        @Override
                        public void onBuyNotAvailable() {
                            DialogUtil.showAlertDialog(BuyGiftActivity.this, getString(R.string.storeactivity_need_more_point));
                        }
                    });

                }
            });

            // A link launch starts the reward check at once, so the confirmation dialog appears
            // without a tap on the button.
            if(launchedFromUri) {
                checkRewardOnBuy(new CheckRewardOnBuyListener() {
                    @Override
                    public void onBuyAvailable() {
                        registerReceivers();
                    }

                    @Override
                    public void onBuyNotAvailable() {
                        DialogUtil.showAlertDialog(BuyGiftActivity.this, getString(R.string.storeactivity_need_more_point));
                    }
                });
            }
        }else {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkRewardOnBuy(new CheckRewardOnBuyListener() {
                        @Override
                        public void onBuyAvailable() {
                            // Here OK opens the item's external link and closes this screen; no
                            // order is sent.
                            final String linkUrl = buyInfo.getString("extra_param_link_android").trim();
                            String message = buyInfo.getString("extra_param_message").trim();
                            final Dialog dialog = new AlertDialogWrapper.Builder(BuyGiftActivity.this)
                                    .setTitle(getString(R.string.app_name_desc))
                                    .setMessage(message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            handleInvalidLoginToken(linkUrl);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();

                            dialog.show();

                        }

                        @Override
                        public void onBuyNotAvailable() {
                            DialogUtil.showAlertDialog(BuyGiftActivity.this, getString(R.string.storeactivity_need_more_point));
                        }
                    });

                }
            });
        }
    }

    private void registerReceivers(){


        // A non-empty alert is shown with every __email__ placeholder replaced by the stored
        // account email; an empty alert falls back to the default message.
        String alert = buyInfo.getString("alert");
        String dialogMessage = alert.length() > 0
                ? alert.replace("__email__", app.getPreference().getEmail())
                : getString(R.string.buygiftactivity_default_alert);
        final Dialog dialog = new AlertDialogWrapper.Builder(this)
                .setTitle(getString(R.string.app_name_desc))
                .setMessage(dialogMessage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK sends the order; cancel just closes the dialog.
                        requestAppConfig();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();

    }

    private void requestAppConfig(){

        // using_point carries the item's total price, and the deep link, when there is one, is
        // sent whole as extra_param.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", buyInfo.get("goods_id").toString());
        params.put("ext_prod_id", buyInfo.get("ext_prod_id").toString());

        params.put("version", Integer.toString( VersionUtil.getVersionCode(this) ));
        params.put("using_point", buyInfo.get("total_price").toString());
        params.put("client_side_order_version", orderVersion);
        if (deepLinkUri != null) {
            params.put("extra_param", deepLinkUri.toString());
        }

        // The button stays disabled from here until onEnd, so repeated taps cannot send the order
        // again while the request is pending.
        btnConfirm.setEnabled(false);
        showLoading();
        app.getClient().requestPostWithLogin("/store/old/send/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                try {
                    // A redirect_url hands the purchase to the web store screen, whose
                    // RESULT_BUY_SUCCEED result later completes it in onActivityResult; any other
                    // response is treated as a finished purchase.
                    if (response.has("redirect_url")) {
                        String url = BilliClient.getAbsoluteUrl(response.getString("redirect_url"));
                        startBilliStoreWebActivity(buyInfo.getString("goods_nm"), url);
                    } else {
                        // Runs the completed-purchase steps, including a new order version, before
                        // showing either the share dialog or the plain success message.
                        showNetworkErrorDialog();

                        if (response.has("share_info")) {
                            JSONObject shareInfo = response.getJSONObject("share_info");
                            showShareDialog(shareInfo.getString("wa_id"), shareInfo.getString("dialog_title"),
                                    shareInfo.getString("dialog_sub_title"), shareInfo.getString("dialog_message_1"),
                                    shareInfo.getString("dialog_message_2"), shareInfo.getString("name"),
                                    shareInfo.getString("desc"), shareInfo.getString("link"),
                                    shareInfo.getString("image"));

                        } else {
                            String message = response.getString("succeed_message");
                            Dialog dialog = new AlertDialogWrapper.Builder(BuyGiftActivity.this)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create();

                            dialog.show();
                        }

                    }

                } catch (Exception e) {
                    // Any parse failure, such as a missing share_info field or a missing
                    // succeed_message key, ends in the network error toast.
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int status, String message) {
                // Statuses that BilliErrorCode counts as server codes go to handleBuyError; any
                // other failure just shows the message text.
                if (BilliErrorCode.isServerCode(status)) {
                    handleBuyError(status, message);
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEnd() {
                hideLoading();
                // Re-enables the button whether the order succeeded or failed.
                btnConfirm.setEnabled(true);
            }
        });
    }

    public void startBilliStoreWebActivity(String title, String url){

        Intent intent = new Intent(BuyGiftActivity.this, BilliStoreWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Started for a result with request code 1100, so the outcome returns to onActivityResult.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1100);

    }

    /**
     * Empty marker posted on the default EventBus after each completed purchase; subscribers react
     * to its type alone.
     */
    public static class BuyEvent {

    }

    /**
     * Notifies listeners of a completed purchase and refreshes the reward and order version.
     */
    private void showNetworkErrorDialog(){

        EventBus.getDefault().post(new BuyEvent());
        app.getTracker().trackingBuyGift();
        // The step moves from 0 to 1 only, so a step already past 0 is never set back.
        if(app.getPreference().getNeedToShowPurchaseDialogStep() == 0){
            app.getPreference().setNeedToShowPurchaseDialogStep(1);
        }
        refreshRemainReward();
        // The next order is therefore sent with a different client_side_order_version from the one
        // just completed.
        generateOrderVersion();

    }

    /**
     * Shows the purchase success dialog, which cannot be cancelled. Both buttons end this screen;
     * the storage button first opens the coupon list and sets result code 1300.
     */
    private void showTestUsageLoginError(){

        Dialog dialog = new AlertDialogWrapper.Builder(this)
                .setTitle(R.string.storeactivity_buy_succeed_dialog_title)
                .setMessage(R.string.storeactivity_buy_succeed_dialog_desc)
                .setPositiveButton(R.string.storeactivity_buy_succeed_dialog_storage_link_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getApp().getTracker().trackingStore("CouponBoxinProfile");
                        startBilliActivityWithAnimation(CouponActivity.class);
                        setResult(1300);
                        finish();
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void handleBuyError(int status, String message) {
        BilliLog.d("buy", message);
        // Status 209 starts SMS authorisation and, once it succeeds, sends the same order again
        // with the same order version. Other statuses show the message with a contact button that
        // opens the customer page.
        if (status == 209) {
            if (smsAuth == null) {
                smsAuth = new SMSAuth(this, app, message, new SMSAuth.AuthListener() {
                    @Override
                    public void onSuccess() {
                        requestAppConfig();
                    }
                });
            }
            smsAuth.startAuthProcess();
        } else {
            new AlertDialogWrapper.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton(R.string.help_icon_contact, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startBilliWebActivityWithAnimation(R.string.menu_contact, BilliClient.getAbsoluteUrl("/customer/"));
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Fills the views from buyInfo: the price text is the formatted total_price followed by the
     * currency string, and the usage title and text are hidden when usage_info is null or empty.
     */
    private void bindGoodsInfo(){
        String goods_img = buyInfo.getString("goods_img");
        String total_price = buyInfo.getString("total_price");
        String desc = buyInfo.getString("desc");
        String usage_info = buyInfo.getString("usage_info");
        String end_date = buyInfo.getString("end_date_format1");
        String affiliate = buyInfo.getString("affiliate");
        String buttonName = buyInfo.getString("btn_name").trim();




        ImageUtil.picassoWrapper(this, goods_img, ivBuyGiftGoods);

        // A blank btn_name keeps the button label from the layout.
        if(buttonName.length() > 0){
            btnConfirm.setText(buttonName);
        }

        tvGiftPrice.setText(FormatChanger.toCurrency(total_price) + getString(R.string.currency));
        tvGiftPeriod.setText(end_date);
        tvGiftUsage.setText(usage_info);
        tvGiftDesc.setText(desc);
        tvGiftStore.setText(affiliate);
        if(StringUtils.nullOrEmpty(usage_info)) {
            tvGiftUsageTitle.setVisibility(View.GONE);
            tvGiftUsage.setVisibility(View.GONE);
            tvGiftUsageTitle.invalidate();
            tvGiftUsage.invalidate();
        }
    }

    /**
     * Fetches the balance without a loading indicator and updates both the remain text and the
     * remainReward cache; errors are ignored, so the cache keeps its old value, possibly -1.
     */
    private void refreshRemainReward(){
        Map<String, String> params = new HashMap<>();
        params.put("exclude_ranking", "1");
        app.getClient().requestPostWithLogin("/reward/show/", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                try {
                    String remainReward = response.getString("remain_reward");
                    TextView tvRemainReward = findViewById(R.id.buy_gift_reward_remain);
                    tvRemainReward.setText(FormatChanger.toCurrency(remainReward) + getString(R.string.currency));

                    BuyGiftActivity.this.remainReward = Integer.parseInt(remainReward);

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int status, String message) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Fills the custom share layout with the server's texts; only the Facebook button shares, and
     * it is given the dialog so that a successful share can close it.
     */
    private void showShareDialog(final String waId, String title, String subTitle, String message1, String message2,
                                 final String name, final String description, final String link, final String image) {

        final View view = getLayoutInflater().inflate(R.layout.dialog_store_share, null);

        TextView titleView = view.findViewById(R.id.store_share_title);
        titleView.setText(title);

        TextView subTitleView = view.findViewById(R.id.store_share_sub_title);
        subTitleView.setText(subTitle);

        TextView tv1 = view.findViewById(R.id.store_share_dialog_message_1);
        tv1.setText(message1);

        TextView tv2 = view.findViewById(R.id.store_share_dialog_message_2);
        tv2.setText(message2);

        Button btnFacebook = view.findViewById(R.id.store_share_dialog_facebook);

        final Dialog dialog = new AlertDialogWrapper.Builder(this)
                .setView(view)
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();

        // The listener is attached after show and uses the view inflated above.
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getTracker().trackingShareClick();
                shareToFacebook(dialog, waId, name, description, link, image);
            }
        });
    }

    private void shareToFacebook(final Dialog dialog, final String waId, String contentTitle,
                                 String contentDescription, String contentUrl, String imageUrl) {
        // A fresh ShareDialog and CallbackManager are made for each share; storing callbackManager
        // is what lets onActivityResult pass the share result back.
        FacebookSdk.sdkInitialize(getApplicationContext());
        shareDialog = new ShareDialog(this);
        callbackManager = com.facebook.CallbackManager.Factory.create();

        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((Sharer.Result) result);
            }

            public void handleResult(Sharer.Result result) {
                dialog.dismiss();

                String postId = result.getPostId();

                // Without a post id, the server still gets an identifier built from the wa id; for
                // example, wa id 42 gives buzzid42.
                if (postId == null)
                    postId = String.format(Locale.US, "buzzid%s", waId);
                BilliLog.d("share", postId);

                submitCouponShare(waId, postId);
            }

            @Override
            public void onCancel() {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.buygiftactivity_share_facebook_cancelled, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.buygiftactivity_share_facebook_error, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        // When the share dialog cannot show link content, the error toast appears and no share
        // starts.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(contentTitle)
                    .setContentDescription(contentDescription)
                    .setContentUrl(Uri.parse(contentUrl))
                    .setImageUrl(Uri.parse(imageUrl))
                    .build();

            shareDialog.show(linkContent);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.buygiftactivity_share_facebook_error, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Reports the share so the server can grant a reward. A reward above zero refreshes the
     * balance and shows the amount, while zero, a parse failure or a request error offers a retry
     * with the same wa id and post id.
     */
    private void submitCouponShare(final String waId, final String postId) {
        Map<String, String> params = new HashMap<>();
        params.put("wa_id", waId);
        params.put("post_id", postId);

        showLoading();
        app.getClient().requestPostWithLogin("/store/coupon/share", params, new BilliClient.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                try {
                    int reward = response.getInt("reward");
                    if (reward > 0) {
                        app.getTracker().trackingShareCompleted();
                        refreshRemainReward();

                        String rewardMessage = String.format(getString(R.string.buygiftactivity_share_reward), reward);
                        DialogUtil.showAlertDialogWithCenterText(BuyGiftActivity.this, rewardMessage);

                    } else {
                        showShareRetryDialog(waId, postId);
                    }
                } catch (Exception e) {
                    showShareRetryDialog(waId, postId);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int status, String message) {
                showShareRetryDialog(waId, postId);
            }

            @Override
            public void onEnd() {
                hideLoading();
            }
        });
    }

    private void showShareRetryDialog(final String waId, final String postId) {
        Dialog dialog = new AlertDialogWrapper.Builder(this)
                .setMessage(R.string.buygiftactivity_share_reward_error)
                .setPositiveButton(R.string.buygiftactivity_share_reward_error_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitCouponShare(waId, postId);
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * Opens the link with an ACTION_VIEW intent and finishes this screen.
     */
    private void handleInvalidLoginToken(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        startActivity(intent);
        finish();
    }

    /**
     * A random UUID without its four dashes has 32 hex characters, and the first 20 are kept; for
     * example, 123e4567-e89b-12d3-a456-426614174000 gives 123e4567e89b12d3a456.
     */
    private void generateOrderVersion() {
        this.orderVersion = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
    }
}
