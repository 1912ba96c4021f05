/*
 * Makes two Volley calls to the "policies/privacy" endpoint. requestPrivacyPolicy GETs whether
 * consent is required. If it is, it picks a translation by the device language and passes the
 * title, content and checkbox text to a PrivacyPolicyListener. requestConsent POSTs the user's
 * choice together with user and device identifiers and reports success or failure to a
 * RevokeConsentListener. Both methods add the app parameters from BuzzScreenApi and throw a
 * RuntimeException when given a null listener.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class PrivacyPolicyApi {

    interface PrivacyPolicyListener {
        void onPolicyLoaded(boolean needConsent, String title, String content, String checkbox);
        void onPolicyFailed();
    }

    interface RevokeConsentListener {
        void onConsentRevoked();
        void onRevokeFailed();
    }

    /**
     * Tries an exact match with the device locale's language first, then the first key that
     * contains it, then "en", and otherwise returns null. Example: keys {"ko","en"} with locale
     * "ja" yield "en". Keys {"zh-TW"} with locale "zh" yield "zh-TW" through the contains step.
     */
    private static String chooseLanguage(Iterator<String> languages) {
        String language = null;
        // The keys are copied into a set because the iterator can be walked only once and the set
        // allows contains lookups.
        Set<String> languageSet = new HashSet<>();

        while (languages.hasNext()) {
            languageSet.add(languages.next());
        }

        String localeLanguage = Locale.getDefault().getLanguage();

        if (languageSet.contains(localeLanguage)) {
            language = localeLanguage;
        }

        if (language == null) {
            // HashSet order is unspecified, so when several keys contain the locale language,
            // which one wins is not fixed.
            for (String lang : languageSet) {
                if (lang.contains(localeLanguage)) {
                    language = lang;
                    break;
                }
            }
        }

        if (language == null && languageSet.contains("en")) {
            language = "en";
        }

        return language;
    }

    static void requestPrivacyPolicy(final Context context, final PrivacyPolicyListener listener) {
        if (listener == null) {
            throw new RuntimeException("[callPrivacyPolicy] listener cannot be null");
        }

        Map<String, String> params = new HashMap<>();
        BuzzScreenApi.addAppParams(context, params);

        if (LogHelper.enable) {
            LogHelper.d("PrivacyPolicyApi", "[init] request params:" + params.toString());
        }

        RequestManager.addToRequestQueue(ApiRequest.makeRequest(Request.Method.GET, BuzzScreenApi.getUrl("policies/privacy"), null, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing "result" object or "isRequired" flag throws JSONException,
                            // which the catch below reports as a failure.
                            boolean needConsent = response.getJSONObject("result").getBoolean("isRequired");
                            LogHelper.d("PrivacyPolicyApi", "[init] required:" + needConsent);

                            // These stay null when consent is not required and are passed on as
                            // null.
                            String title = null;
                            String content = null;
                            String checkbox = null;

                            if (needConsent) {
                                JSONObject translations = response.getJSONObject("result").getJSONObject("translations");

                                String language = PrivacyPolicyApi.chooseLanguage(translations.keys());

                                // No usable translation is treated as a failure, not as a loaded
                                // policy with empty texts.
                                if (language == null) {
                                    listener.onPolicyFailed();
                                    return;
                                }

                                JSONObject translation = translations.getJSONObject(language);
                                title = translation.getString("title");
                                content = translation.getString("content");
                                checkbox = translation.getString("consent");
                            }

                            listener.onPolicyLoaded(needConsent, title, content, checkbox);
                        } catch (JSONException | NullPointerException e) {
                            listener.onPolicyFailed();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onPolicyFailed();
                        }
                        error.printStackTrace();
                    }
                }
        ));
    }

    static void requestConsent(final Context context, final boolean isConsented,
                               final RevokeConsentListener listener) {
        if (listener == null) {
            throw new RuntimeException("[callConsent] listener cannot be null");
        }

        Map<String, String> params = new HashMap<>();
        BuzzScreenApi.addAppParams(context, params);
        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();

        // The advertising ID is sent only when giving consent; a revoke request leaves out ifa.
        if (isConsented) {
            params.put("ifa", AdvertisingIdManager.getAdid());
        }
        params.put("unit_device_token", userProfile.getUserId());
        params.put("device_id", Integer.toString(userProfile.getUserDeviceId()));
        // The server receives the choice as the string "true" or "false".
        params.put("isConsented", Boolean.toString(isConsented));

        if (LogHelper.enable) {
            LogHelper.d("PrivacyPolicyApi", "[consent] request params:" + params.toString());
        }

        RequestManager.addToRequestQueue(ApiRequest.makeRequest(Request.Method.POST, BuzzScreenApi.getUrl("policies/privacy"), null, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any successful response counts as success and its body is not read. The
                        // callback fires for either value of isConsented, despite its name.
                        listener.onConsentRevoked();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onRevokeFailed();
                        error.printStackTrace();
                    }
                }
        ));
    }
}
