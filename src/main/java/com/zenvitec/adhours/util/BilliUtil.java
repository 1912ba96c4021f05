/*
 * Groups stateless helpers used across the app: age and integer parsing, package and network
 * checks, email and password validation, country parameters from the device, and request
 * checksums. The checksums are built by formatting values and hashing them through EncryptUtil,
 * with TimeUtil and SHA1 feeding the unique value. No method keeps state between calls, so they
 * can be called in any order. The checksum helpers depend on field order and locale, so anything
 * that recomputes them must format the same values identically.
 */
package com.zenvitec.adhours.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BilliUtil {
    /**
     * These three codes are the only values isValidPasswordLength returns.
     */
    public final static int PASSWORD_VALID = 1;
    public final static int PASSWORD_TOO_SHORT = 0;
    public final static int PASSWORD_TOO_LONG = -1;

    /* Pass in year to get age */
    public static int getAge(int year) {
        // Only the calendar year is compared, not month or day. For example, an input five years
        // before the current year returns 5 even if that birthday has not come yet.
        int calculatedYear = Calendar.getInstance().get(Calendar.YEAR);

        return calculatedYear - year;
    }

    public static boolean isInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only existence is tested, through the NameNotFoundException path; the returned
            // PackageInfo is discarded.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openEmailChooser(Context context, String email, final String title, final String subject, final String body) {
        // A mailto URI with ACTION_SENDTO limits the chooser to email apps, and the address comes
        // from the URI rather than an extra.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(emailIntent, title));
    }

    public static boolean isInteger(String s) {
        try {
            // Integer.parseInt throws NumberFormatException for null, empty, out-of-range or
            // non-numeric input, so all of these return false.
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public static int parseIntFromString(String input, int defaultVal) {
        int output;
        try {
            // For example, "42" gives 42, while "4.2", "" or null give defaultVal.
            output = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            output = defaultVal;
        }
        return output;
    }

    public static String makeCheckSum(String timestamp) {
        String key = "i am your mother";
        String key2 = "i love you";

        // The timestamp is sandwiched between two fixed strings before hashing. Any side that
        // recomputes this must concatenate the same pieces in the same order.
        String result = key + timestamp + key2;


        result = EncryptUtil.encryptString(result);
        return result;
    }

    public static String getUniqueVal(String deviceId) {
        // Returns the decimal current timestamp followed by the first 10 characters of the SHA1
        // value of deviceId.
        return Integer.toString(TimeUtil.getCurrentTimestamp()) + SHA1.getHashValue(deviceId).substring(0, 10);
    }

    public static String getCheck(String uniqueVal, int timestamp, int revenue, int reward) {
        // The format places revenue before timestamp, unlike the parameter order. Locale.US keeps
        // the digits ASCII, so the hash does not change with the device language.
        return EncryptUtil.encryptString(String.format(Locale.US, "%s:%d:%d:%d", uniqueVal, revenue, timestamp, reward));
    }

    public static String getGameCheck(int advertisementId, int timestamp, int revenue, int reward) {
        // Unlike getCheck, timestamp comes before revenue here; the order must match whatever
        // recomputes the value.
        return EncryptUtil.encryptString(String.format(Locale.US, "%d:%d:%d:%d", advertisementId, timestamp, revenue, reward));
    }

    /**
     * Logs and returns the Base64 form of a SHA-1 digest of the app's signing certificate. With
     * several signatures, only the last one's hash is returned. Any failure is logged and yields
     * null. Flag 0 is Base64.DEFAULT, which appends a line terminator to the result.
     */
    public static String printKeyHash(Activity activity) {
        PackageInfo packageInfo;
        String key = null;
        try {
            String packageName = activity.getApplicationContext().getPackageName();

            packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", activity.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    public static boolean isOldInterests(String interests) {
        // Commas are removed, then every remaining character must be a digit. For example, "1,2,3"
        // gives true and "sports,music" gives false. An empty string or one made only of commas
        // also gives true. Null input throws.
        interests = interests.replace(",", "");
        char[] chars = interests.toCharArray();
        for (char c : chars) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnected();
    }

    public static Map<String, String> getCountryParameters(Context context) {
        Map<String, String> countryParameters = new HashMap<>();

        // The country map holds the SIM and network operator codes from TelephonyManager plus the
        // default locale's country and language, under the four keys put below.
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simMccMnc = tel.getSimOperator();
        String networkMccMnc = tel.getNetworkOperator();

        countryParameters.put("sim_mcc_mnc", simMccMnc);
        countryParameters.put("network_mcc_mnc", networkMccMnc);

        countryParameters.put("locale", Locale.getDefault().getCountry());
        countryParameters.put("language", Locale.getDefault().getLanguage());

        return countryParameters;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static int isValidPasswordLength(String password) {
        // The valid range is 8 to 128 characters inclusive. For example, 7 characters gives
        // PASSWORD_TOO_SHORT, 8 gives PASSWORD_VALID and 129 gives PASSWORD_TOO_LONG.
        int result = password.length();
        if (result < 8) {
            return PASSWORD_TOO_SHORT;
        } else if (result > 128) {
            return PASSWORD_TOO_LONG;
        } else {
            return PASSWORD_VALID;
        }
    }
}
