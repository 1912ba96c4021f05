package com.zenvitec.adhours.home.store;

import static com.afollestad.materialdialogs.DialogAction.POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.BilliStoreWebActivity;
import com.zenvitec.adhours.home.activity.BilliWebActivity;
import com.zenvitec.adhours.home.activity.BuyGiftActivity;
import com.zenvitec.adhours.home.activity.CouponActivity;
import com.zenvitec.adhours.home.activity.CouponDetailActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.ShowGiftActivity;
import com.zenvitec.adhours.home.activity.SplashActivity;
import com.zenvitec.adhours.home.fragment.TabBrandList;
import com.zenvitec.adhours.home.fragment.TabProfile;
import com.zenvitec.adhours.home.fragment.TabReward;
import com.zenvitec.adhours.main.MainTestBase;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The gift store from the main screen: gifts, buying them with points, and the coupon box. */
public class GiftStoreTest extends MainTestBase {

    /** Credits the user on the server's points ledger, as offers and ads do. */
    private void points(long amount) {
        StubServer.get().store.post(userId, amount, "test", null);
    }

    private long balance() {
        return StubServer.get().store.balance(userId);
    }

    /** The goods ids a gift grid shows. */
    private static List<Object> goods(GridView grid) {
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            ids.add(grid.getItemAtPosition(i));
        }
        return ids;
    }

    private static void tapGift(GridView grid, String goodsId) {
        int i = goods(grid).indexOf(goodsId);
        grid.performItemClick(null, i, i);
        idle();
    }

    /** A gift bought outside this screen (e.g. on another phone), through the app's client. */
    private void boughtElsewhere(String goodsId, String extProdId, int price) {
        Map<String, String> p = new HashMap<>(Map.of("goods_id", goodsId, "ext_prod_id", extProdId,
                "version", "1", "using_point", Integer.toString(price), "client_side_order_version", unique("o")));
        Object[] answer = new Object[1];
        app.getClient().requestPostWithLogin("/store/old/send/", p, new BilliClient.ResponseListener<JSONObject>() {
            public void onSuccess(JSONObject r) { answer[0] = r; }
            public void onError(int code, String message) { answer[0] = code + " " + message; }
            public void onEnd() { }
        });
        await("purchase", () -> answer[0] != null);
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof JSONObject);
    }

    /** Main screen, store tab, a tap on the gift: its buy screen, once its balance is shown. */
    private BuyGiftActivity openGift(String goodsId) throws Exception {
        MainActivity main = openMain(null);
        click(main, R.id.main_tab_store);
        GridView grid = tab(main, TabReward.class).findViewById(R.id.gift_list);
        await("gifts", () -> grid.getAdapter() != null);
        tapGift(grid, goodsId);
        BuyGiftActivity buy = follow(main, BuyGiftActivity.class);
        await("balance", () -> !text(buy, R.id.buy_gift_reward_remain).isEmpty());
        return buy;
    }

    /** Confirm, OK on the purchase alert; returns the dialog that follows. */
    private static MaterialDialog confirm(BuyGiftActivity buy) {
        MaterialDialog alert = dialogOf(buy.findViewById(R.id.buy_gift_confirm));
        press(alert, POSITIVE);
        return dialog(alert);
    }

    private static String content(MaterialDialog d) {
        return d.getContentView().getText().toString();
    }

    @Test
    public void brandListOpensABrandsGiftsWithSoldOutMarkBalanceBuyLinkAndCouponShortcut() throws Exception {
        signUp();
        points(15000);
        boughtElsewhere("1001", "BC-AME-01", 2500);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toMain = started(splash, MainActivity.class);
        app.getConfig().setStoreBrandList(true); // as "store_brand_list": true in the app config
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        await("coupon badge", () -> main.getBadgeCount(3) == 1);

        click(main, R.id.main_tab_store);
        GridView brands = tab(main, TabBrandList.class).findViewById(R.id.brand_list);
        await("brands", () -> brands.getAdapter() != null);
        assertEquals(4, brands.getCount());
        assertEquals("Daily Mart", ((Brand) brands.getItemAtPosition(1)).getBrandName());
        brands.performItemClick(null, 1, 1);
        ShowGiftActivity store = follow(main, ShowGiftActivity.class);
        GridView grid = store.findViewById(R.id.gift_list);
        await("gifts and balance", () -> grid.getAdapter() != null
                && text(store, R.id.reward_point_remain).equals("My points: 12,500 pts"));

        assertEquals(List.of("2001", "2002", "2003"), goods(grid));
        for (int i = 0; i < 3; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.gift_sold_out).getVisibility());
        }

        Dialog before = ShadowDialog.getLatestDialog();
        tapGift(grid, "2002");
        assertEquals("This gift is sold out.", content(dialog(before)));
        tapGift(grid, "2003");
        Intent page = started(store, BilliWebActivity.class);
        assertEquals("https://shop.dailymart.example/giftcard?from=adhours", page.getStringExtra("url"));
        assertEquals("Buy on Daily Mart", page.getStringExtra("title"));

        View shortcut = store.findViewById(R.id.coupon_shortcut);
        assertEquals(View.VISIBLE, shortcut.getVisibility());
        shortcut.performClick();
        started(store, CouponActivity.class);
    }

    @Test
    public void buyingChargesThePriceOnceTheServerAndTheAppAgreeThereAreEnoughPoints() throws Exception {
        signUp();
        points(3000);
        BuyGiftActivity buy = openGift("1001");
        assertEquals("2,500 pts", text(buy, R.id.buy_gift_price));
        assertEquals("3,000 pts", text(buy, R.id.buy_gift_reward_remain));

        // spent on another phone meanwhile: the app still counts 3,000, the server refuses
        points(-1000);
        assertEquals("Not enough points (balance 2000).", content(confirm(buy)));

        points(1000);
        assertEquals("Americano (tall) is now in your coupon box.", content(confirm(buy)));
        assertEquals(500, balance());
        await("new balance", () -> text(buy, R.id.buy_gift_reward_remain).equals("500 pts"));

        // now the app itself refuses, without asking the server
        assertEquals("You don't have enough points.", content(dialogOf(buy.findViewById(R.id.buy_gift_confirm))));
        assertEquals(500, balance());
    }

    @Test
    public void aGiftThatNeedsAVerifiedPhoneIsSentAfterTheSmsCode() throws Exception {
        signUp();
        points(10000);
        BuyGiftActivity buy = openGift("2001");
        MaterialDialog alert = dialogOf(buy.findViewById(R.id.buy_gift_confirm));
        assertEquals("The voucher is also sent to " + nickname + "@mail.test. Continue?", content(alert));
        press(alert, POSITIVE);

        MaterialDialog phone = dialog(alert);                        // after 209 and /user/info/
        assertEquals("1", text(phone.getCustomView(), R.id.sms_send_country_code));
        ((TextView) phone.findViewById(R.id.sms_send_phone_number)).setText("0912345678");
        press(phone, POSITIVE);
        MaterialDialog auth = dialog(phone);
        String code = (String) ((Map<?, ?>) account().get("sms")).get("code");
        ((TextView) auth.findViewById(R.id.sms_auth_verification_number)).setText(code);
        press(auth, POSITIVE);

        assertEquals("Daily Mart voucher 100 is now in your coupon box.", content(dialog(auth)));
        assertEquals("0912345678", account().get("phone_verified"));
        assertEquals(0, balance());
    }

    @Test
    public void sharingABoughtGiftOnFacebookPaysItsShareReward() throws Exception {
        signUp();
        points(3200);
        BuyGiftActivity buy = openGift("1002");
        MaterialDialog share = confirm(buy);
        assertEquals("and get 100 bonus points.", text(share.getCustomView(), R.id.store_share_dialog_message_2));
        assertEquals(0, balance());

        share.findViewById(R.id.store_share_dialog_facebook).performClick();
        assertEquals("Thanks for sharing! You earned 100 points.", content(dialog(share)));
        assertEquals(100, balance());
    }

    /** The page as the web view gets it, with the app's headers. */
    private String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        app.getClient().getUserInfoHeaders(null).forEach(c::setRequestProperty);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aWebOrderIsBoughtOnTheStorePageAndOffersTheCouponBox() throws Exception {
        signUp();
        points(9000);
        BuyGiftActivity buy = openGift("3001");
        press(dialogOf(buy.findViewById(R.id.buy_gift_confirm)), POSITIVE);
        Intent toPage = started(buy, BilliStoreWebActivity.class);
        BilliStoreWebActivity page = Robolectric.buildActivity(BilliStoreWebActivity.class, toPage).setup().get();
        WebView web = page.findViewById(R.id.billi_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(9000, balance());

        assertTrue(fetch(url).contains("<a href=\"done/\">Buy now</a>"));
        String done = fetch(url + "done/");
        assertEquals(0, balance());
        String next = done.replaceAll("(?s).*http-equiv=\"refresh\" content=\"0; url=([^\"]+)\".*", "$1");
        shadowOf(web).getWebViewClient().onPageStarted(web, BilliClient.getAbsoluteUrl(next), null);
        assertTrue(page.isFinishing());
        assertEquals(BuyGiftActivity.RESULT_BUY_SUCCEED, shadowOf(page).getResultCode());

        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(buy).receiveResult(toPage, shadowOf(page).getResultCode(), null);
        MaterialDialog bought = dialog(before);
        assertEquals("Purchase complete", bought.getTitleView().getText().toString());
        press(bought, POSITIVE);
        started(buy, CouponActivity.class);
        assertEquals(1300, shadowOf(buy).getResultCode());
    }

    @Test
    public void theCouponBoxListsBoughtCouponsAndShowsThePinAndItsBarcode() throws Exception {
        signUp();
        points(5700);
        boughtElsewhere("1001", "BC-AME-01", 2500);
        boughtElsewhere("1002", "BC-LAT-01", 3200);
        String pin = (String) ((List<Map<?, ?>>) account().get("coupons")).get(0).get("pin_number");

        MainActivity main = openMain(null);
        click(main, R.id.main_tab_profile);
        tab(main, TabProfile.class).findViewById(R.id.profile_my_coupons).performClick();
        CouponActivity box = follow(main, CouponActivity.class);
        ListView list = box.findViewById(R.id.coupon_list);
        await("coupons", () -> list.getAdapter() != null);
        assertEquals("My coupons (2)", text(box, R.id.popup_title));
        assertEquals("Cafe latte (tall)", text(list.getAdapter().getView(0, null, list), R.id.coupon_name));

        list.performItemClick(null, 1, 1);
        CouponDetailActivity coupon = follow(box, CouponDetailActivity.class);
        assertEquals("Bean Corner", text(coupon, R.id.coupon_detail_store));
        assertEquals(pin.substring(0, 4) + " " + pin.substring(4, 8) + " " + pin.substring(8), text(coupon, R.id.coupon_detail_pin_number));

        Bitmap bm = ((BitmapDrawable) ((ImageView) coupon.findViewById(R.id.coupon_detail_barcode)).getDrawable()).getBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        Result code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px))));
        assertEquals(BarcodeFormat.CODE_128, code.getBarcodeFormat());
        assertEquals(pin, code.getText());
    }
}
