/*
 * Wraps the app's preference store to say whether a user is registered or signed in through a
 * social account, and copies a user JSON object into that store one field at a time. After a
 * complete save, it reports the user id to Crashlytics and notifies one optional listener, which
 * receives the preference store itself.
 */
package com.zenvitec.adhours.manager;

import com.zenvitec.adhours.BilliApp;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    private final BilliApp app;
    /**
     * Only one listener is kept; setting another replaces it, and null turns notification off.
     */
    private OnUserUpdatedListener onUserUpdatedListener;

    public static final String PROFILE_SEX_MALE = "M";
    public static final String PROFILE_SEX_FEMALE = "F";
    /**
     * This shares the value "M" with PROFILE_SEX_MALE, so a stored "M" only has meaning together
     * with the field it was read from.
     */
    public static final String PROFILE_RELATIONSHIP_MARRIAGE = "M";
    public static final String PROFILE_RELATIONSHIP_NONE = "N";

    public User(BilliApp app) {
        this.app = app;
    }

    public void setOnUserUpdatedListener(OnUserUpdatedListener listener) {
        onUserUpdatedListener = listener;
    }

    /**
     * Registration depends only on the stored user id being non-null, so an empty id still counts
     * as registered.
     */
    public boolean isRegistered() {
        if (app.getPreference().getUserId() != null) {
            return true;
        }
        return false;
    }


    public boolean isSocialLoginUser() {
        if (app.getPreference().getSocialLoginId() != null) {
            return true;
        }
        return false;
    }

    /**
     * getString throws JSONException for a missing key. Fields saved before that key stay saved,
     * later ones are skipped, and neither Crashlytics nor the listener is called.
     */
    public void parseJsonAndSave (JSONObject json) {
        try {
            String id = json.getString("id");
            app.getPreference().saveUserId(id);
            String interests = json.getString("interests");
            app.getPreference().saveInterests(interests);
            String sex = json.getString("sex");
            app.getPreference().saveSex(sex);
            String nickname = json.getString("nickname");
            app.getPreference().saveNickname(nickname);
            String name = json.getString("name");
            app.getPreference().saveEmail(name);
            String age = json.getString("age");
            app.getPreference().saveAge(age);
            String relationship = json.getString("relationship");
            app.getPreference().saveRelationship(relationship);
            String address = json.getString("address");
            app.getPreference().saveAddress(address);

            // This runs only after every field has been saved, so the identifier and the listener
            // see the full record.
            Crashlytics.setUserIdentifier(id);
            if (onUserUpdatedListener != null)
                onUserUpdatedListener.onUserUpdated(app.getPreference());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface OnUserUpdatedListener {
        void onUserUpdated(BilliPreference billiPreference);
    }

}
