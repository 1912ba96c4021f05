/*
 * Shows one coupon from the intent extras: store, usage info, an optional HTML body, the validity
 * period, pin and sub pin, the company logo and a CODE_128 barcode of the pin. onCreate sets the
 * popup bar, and registerReceivers then copies each extra into a field and shows or hides views by
 * whether each string is empty. encodeBarcode turns the pin into a bitmap, with
 * pickCharacterSetHint adding a UTF-8 hint when needed. requestAppConfig formats the pin for
 * display.
 */
package com.zenvitec.adhours.home.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.util.ImageUtil;
import com.zenvitec.adhours.util.ScreenUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class CouponDetailActivity extends BaseActivity {

    /**
     * Opaque ARGB colours: black for set modules and a near-white background for the rest.
     */
    private static final int BARCODE_DARK_COLOR  = 0xFF000000;
    private static final int BARCODE_LIGHT_COLOR = 0xFFF9F9F9;

    @Bind(R.id.coupon_detail_store) TextView tvStore;
    @Bind(R.id.coupon_detail_desc) TextView tvDesc;
    @Bind(R.id.coupon_detail_peoriod_bottom) TextView tvValidDate;
    @Bind(R.id.coupon_detail_pin_number) TextView tvPinNumber;
    @Bind(R.id.coupon_detail_sub_pin_number) TextView tvSubPinNumber;
    @Bind(R.id.coupon_detail_comp_logo) ImageView ivLogo;
    @Bind(R.id.coupon_detail_barcode) ImageView ivBarcode;

    String prodName, prodImg, prodCost, compName, validDate, pinNumber,
            useInfo, contact, subPinNumber, couponLogo, compLogo, barcodeEnabled, htmlCoupon, detailKey;

    /**
     * Set when there is a pin or the barcode is enabled; either one makes the barcode section
     * visible at the end of registerReceivers.
     */
    boolean showBarcode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        setPopupBarGrayTheme();
        setPopupBarTitle(getIntent().getStringExtra("prod_name"));
        setPopupBarLongUnderline();
        registerReceivers();
    }

    // Reads the coupon from the intent extras and fills the views.
    private void registerReceivers() {
        prodName = getIntent().getStringExtra("prod_name");
        prodImg = getIntent().getStringExtra("prod_img");
        prodCost = getIntent().getStringExtra("prod_cost");
        compName = getIntent().getStringExtra("comp_name");
        validDate = getIntent().getStringExtra("valid_date");
        pinNumber = getIntent().getStringExtra("pin_number");
        useInfo = getIntent().getStringExtra("use_info");
        contact = getIntent().getStringExtra("contact");
        subPinNumber = getIntent().getStringExtra("sub_pin_number");
        couponLogo = getIntent().getStringExtra("coupon_logo");
        compLogo = getIntent().getStringExtra("comp_logo");
        barcodeEnabled = getIntent().getStringExtra("barcode_enabled");
        htmlCoupon = getIntent().getStringExtra("html_coupon");

        tvStore.setText(compName);
        tvDesc.setText(useInfo);

        // Html.fromHtml renders the markup and LinkMovementMethod makes its links tappable; with
        // no HTML, a separate empty placeholder is shown instead.
        if (htmlCoupon.length() > 0) {
            TextView tvHtmlCoupon = findViewById(R.id.coupon_detail_html_coupon);
            tvHtmlCoupon.setVisibility(View.VISIBLE);
            tvHtmlCoupon.setText(Html.fromHtml(htmlCoupon));
            tvHtmlCoupon.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            findViewById(R.id.coupon_detail_html_coupon_empty).setVisibility(View.VISIBLE);
        }

        if (validDate.length() > 0) {
            tvValidDate.setText(validDate);
        } else {
            // An empty period hides both the label and the value, so no bare label is left on
            // screen.
            findViewById(R.id.coupon_detail_peoriod_label).setVisibility(View.GONE);
            tvValidDate.setVisibility(View.GONE);
        }

        if (pinNumber.length() > 0) {
            tvPinNumber.setText(requestAppConfig());
            showBarcode = true;
        } else {
            tvPinNumber.setVisibility(View.GONE);
        }

        if (subPinNumber.length() > 0) {
            tvSubPinNumber.setText(subPinNumber);
        } else {
            tvSubPinNumber.setVisibility(View.GONE);
        }

        // A logo counts as absent when it is null, empty or the literal text "null"; only then is
        // the image view hidden.
        if (compLogo == null || compLogo.equals("null") || compLogo.length() <= 0) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ImageUtil.picassoWrapper(this, compLogo, ivLogo);
        }

        // Only the exact value "0" hides the barcode; any other value, including an empty string,
        // draws one from the pin.
        if (barcodeEnabled.equals("0")) {
            ivBarcode.setVisibility(View.GONE);
        } else {
            showBarcode = true;
            try {
                // The requested size is 250 by 80 dp, converted to pixels for the current screen.
                int width = ScreenUtil.dip2px(this, 250);
                int height = ScreenUtil.dip2px(this, 80);
                // encodeBarcode returns null when the writer rejects the contents with
                // IllegalArgumentException, and the view then gets a null bitmap.
                Bitmap bm = encodeBarcode(pinNumber, BarcodeFormat.CODE_128, width, height);
                ivBarcode.setImageBitmap(bm);
            } catch (WriterException e) {
                // A WriterException is only printed, and the barcode image is left empty.
                e.printStackTrace();
            }
        }

        if (showBarcode)
            findViewById(R.id.coupon_detail_barcode_layout).setVisibility(View.VISIBLE);

        detailKey = prodName + "_" + pinNumber;
    }

    /**
     * Returns null for null contents. The character-set hint is added only when
     * pickCharacterSetHint asks for one, so plain Latin-1 pins encode with no hints.
     */
    Bitmap encodeBarcode(String contents, BarcodeFormat format, int desiredWidth, int
            desiredHeight) throws WriterException {
        if (contents == null) {
            return null;
        }

        Map<EncodeHintType, String> encodeHints = null;
        String encoding = pickCharacterSetHint(contents);

        if (encoding != null) {
            encodeHints = new EnumMap<>(EncodeHintType.class);
            encodeHints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;

        try {
            result = writer.encode(contents, format, desiredWidth, desiredHeight, encodeHints);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        // The bitmap size comes from the matrix the writer returned, not from the requested width
        // and height.
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are stored row by row at y * width + x; with width 500, pixel (3, 2) lands at
        // index 1003.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BARCODE_DARK_COLOR : BARCODE_LIGHT_COLOR;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Any character above 0xFF, outside Latin-1, selects "UTF-8"; for example "AB12" returns null
     * and "AB€" returns "UTF-8".
     */
    private static String pickCharacterSetHint(CharSequence s) {
        // Set character set hint if necessary.
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    // Returns the pin number grouped as 4-4-rest, unless it already contains separators.
    private String requestAppConfig() {
	    if (pinNumber.contains(" ") || pinNumber.contains("-")) {
    	    	return pinNumber;
	    }

	    try {
        	// "123456789012" becomes "1234 5678 9012". Exactly eight digits, such as "12345678",
        	// give "1234 5678 " with a trailing space. Anything shorter throws, so "1234567" falls
        	// through and is returned unchanged.
        	return pinNumber.substring(0, 4) + " " + pinNumber.substring(4, 8) + " " + pinNumber.substring(8);
	    } catch (StringIndexOutOfBoundsException e) {
        	// too short to group; shown as is
	    }

	    return pinNumber;
    }
}
