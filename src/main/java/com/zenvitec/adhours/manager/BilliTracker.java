/*
 * Sends app analytics events to two back ends: category/label events go through the EventTracker
 * built in the constructor, and a few milestone events also go to Adjust through the private
 * trackAdjust helpers. The constructor configures and starts Adjust, then hooks every activity's
 * resume and pause so Adjust can follow foreground sessions. Several methods consult the app's
 * preference store first, either to send an event only when it returns true or to keep running
 * counters across launches. Signup methods are linked through that store: trackingTestToSignup
 * saves a package name that trackingTestSignupReferrer later reads back when a test signup
 * completes.
 */
package com.zenvitec.adhours.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.LocalHelper;
import com.zenvitec.adhours.tracker.EventTracker;
import com.zenvitec.adhours.util.BilliLog;

public class BilliTracker {
    EventTracker tracker;
    BilliApp app;

    /**
     * Adjust is configured and started with Adjust.onCreate before the lifecycle hooks are
     * registered, so the first resume reported to it already has a started SDK.
     */
    public BilliTracker(BilliApp app) {
        this.app = app;
        tracker = new EventTracker(app);

        AdjustConfig adjustConfig = new AdjustConfig(app, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        // The app secret is passed as five separate parts taken in order from
        // LocalHelper.ADJUST_SECRET5; the array needs at least five entries or this throws
        // ArrayIndexOutOfBoundsException.
        adjustConfig.setAppSecret(LocalHelper.ADJUST_SECRET5[0],
                LocalHelper.ADJUST_SECRET5[1],
                LocalHelper.ADJUST_SECRET5[2],
                LocalHelper.ADJUST_SECRET5[3],
                LocalHelper.ADJUST_SECRET5[4]);

        Adjust.onCreate(adjustConfig);

        // These callbacks fire for every activity in the process, so each Adjust.onResume/onPause
        // pair brackets whichever screen is in front; the other lifecycle hooks are left empty.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void trackingDeleteAccount() {
        tracker.trackEvent(true, "General", "DeleteAccount", null);
    }

    public void trackingFirstRun() {
        // The FirstRun event is sent only when firstRun() on the preference store returns true.
        if(app.getPreference().firstRun()) {
            tracker.trackEvent(true, "SignUp", "FirstRun", null);
        }
    }

    public void trackingLaunch(Context context) {
        tracker.trackEvent(true, "General", "StartApp", null);
    }

    public void trackingSignupStep1() {
        if(app.getPreference().signupStep1()) {
            tracker.trackEvent(true, "SignUp", "Step1v2", null);
        }
    }

    public void trackingSignupStep2() {
        // Only the preference call happens here; unlike step 1, no event is sent for step 2.
        app.getPreference().signupStep2();
    }

    public void trackingSignupStep2SocialLogin(String snsName) {
        // The label is "Step2" plus the name with its first letter upper-cased, e.g. "abc" becomes
        // "Step2Abc"; an empty name throws StringIndexOutOfBoundsException from charAt(0). The
        // built label, not the raw name, is what the preference check receives.
        snsName = "Step2"+Character.toUpperCase(snsName.charAt(0))+snsName.substring(1);

        if(app.getPreference().signupStep2SocialLogin(snsName))
            tracker.trackEvent(true, "SignUp", snsName, null);
    }

    public void trackingSignupWithSocialLoginDuplicatedEmail(String snsName) {
        // Same capitalisation rule with a suffix, e.g. "abc" gives "AbcDuplicatedEmail"; an empty
        // name throws from charAt(0).
        tracker.trackEvent(true, "SignUp", Character.toUpperCase(snsName.charAt(0))+snsName.substring(1)+"DuplicatedEmail", null);
    }

    public void trackingSignupReferralDuplicated() {
        tracker.trackEvent(true, "SignUp", "ReferralDuplicated", null);
    }

    /**
     * Test joins report the saved referrer first, then "completedFromTest"; both branches end with
     * the Adjust signup-completed event.
     */
    public void trackingSignupCompleted(boolean isTestJoin) {
        if(isTestJoin) {
            trackingTestSignupReferrer();
            tracker.trackEvent(true, "SignUp", "completedFromTest", null);
        } else {
            tracker.trackEvent(true, "SignUp", "completed", null);
        }

        trackAdjustSignupCompleted();
    }

    public void trackingSignupCompletedWithSocialLogin(boolean isTestJoin, String snsName) {
        // For "abc" the label becomes "completedWithAbc", or "completedWithAbcFromTest" for a test
        // join, which also reports the saved referrer before the signup event.
        String snsNameArgument = Character.toUpperCase(snsName.charAt(0))+snsName.substring(1);

        if(isTestJoin) {
            trackingTestSignupReferrer();
            snsNameArgument = snsNameArgument + "FromTest";
        }

        String eventName = "completedWith"+snsNameArgument;

        tracker.trackEvent(true, "SignUp", eventName, null);

        trackAdjustSignupCompleted();
    }

    public void trackingSignupStartTest() {
        tracker.trackEvent(true, "SignUp", "StartTest", null);

        // Starting a test sends the same Adjust signup-completed event as a finished signup.
        trackAdjustSignupCompleted();
    }

    /**
     * The label is the package name saved by trackingTestToSignup; if that never ran, it is
     * whatever the preference store returns by default.
     */
    private void trackingTestSignupReferrer() {
        tracker.trackEvent(true, "TestToSignupReferrer", app.getPreference().getTestSignupReferrer(), null);
    }

    public void trackingSignupWithRecommmender() {
        trackAdjustSignupRecommender();
    }

    public void trackingTestToSignup(String pkgName) {
        // Saved before the event so a later completed test signup can report this package as its
        // referrer.
        app.getPreference().saveTestSignupReferrer(pkgName);
        tracker.trackEvent(true, "TestToSignup", pkgName, null);
    }

    public void trackingStart(String screenName) {
        tracker.trackEvent(true, "Start", screenName, null);
    }

    public void trackingStartTestAndNo() {
        tracker.trackEvent(true, "StartTest", "PopupNo", null);
    }

    public void trackingStartTestAndJoined() {
        tracker.trackEvent(true, "StartTest", "PopupYesAndJoined", null);
    }

    public void trackingStartTestAndJoinedAndLogin() {
        tracker.trackEvent(true, "StartTest", "PopupYesAndJoinedAndLogin", null);
    }

    public void trackingAction() {
        tracker.trackEvent(true, "Action", "Completed", null);

        // The stored count is incremented locally and written back after the switch, so milestones
        // fire only at totals 1, 2, 3, 5, 10 and 20. E.g. stored 4 gives 5, so "Action"/"5" fires
        // and 5 is saved; stored 5 gives 6, nothing extra fires and 6 is saved.
        int participatedCount = app.getPreference().getCpaParticipatedCount() + 1;
        BilliLog.d("trackingAction", Integer.toString(participatedCount));
        switch (participatedCount) {
            case 1:
                tracker.trackEvent(true, "Action", "1", null);
                break;
            case 2:
                tracker.trackEvent(true, "Action", "2", null);
                break;
            case 3:
                tracker.trackEvent(true, "Action", "3", null);
                break;
            case 5:
                tracker.trackEvent(true, "Action", "5", null);
                break;
            case 10:
                tracker.trackEvent(true, "Action", "10", null);
                break;
            case 20:
                tracker.trackEvent(true, "Action", "20", null);
                break;
        }

        app.getPreference().setCpaParticipatedCount(participatedCount);
    }

    public void trackingBuyGift() {
        tracker.trackEvent(true, "General", "CashOutStore", null);

        // Same milestone scheme for store purchases, with labels at 1, 2, 3, 5 and 10; e.g. stored
        // 9 gives 10, firing "10 Purchase" and saving 10. Every purchase then ends with the Adjust
        // purchase event.
        int participatedCount = app.getPreference().getStorePurchaseCount() + 1;
        BilliLog.d("trackingStorePurchase", Integer.toString(participatedCount));
        switch (participatedCount) {
            case 1:
                tracker.trackEvent(true, "Store", "1 Purchase", null);
                break;
            case 2:
                tracker.trackEvent(true, "Store", "2 Purchase", null);
                break;
            case 3:
                tracker.trackEvent(true, "Store", "3 Purchase", null);
                break;
            case 5:
                tracker.trackEvent(true, "Store", "5 Purchase", null);
                break;
            case 10:
                tracker.trackEvent(true, "Store", "10 Purchase", null);
                break;
        }

        app.getPreference().setStorePurchaseCount(participatedCount);

        trackAdjustStorePurchase();
    }

    public void trackingInvitation(String activityName) {
        tracker.trackEvent(true, "Invitation", activityName, null);

        trackAdjustInvitation();
    }

    public void trackingStore(String name) {
        tracker.trackEvent(true, "Store", name, null);
    }

    public void trackingHelp(String name) {
        tracker.trackEvent(true, "Help", name, null);
    }

    public void trackingInterests() {
        tracker.trackEvent(true, "General", "Interests", null);
    }

    public void trackingRewardHistory() {
        tracker.trackEvent(true, "General", "RewardHistory", null);
    }

    public void trackingGame() {
        tracker.trackEvent(true, "General", "Game", null);
    }

    public void trackingRolling() {
        // Rolling, lockscreen and labelled action events pass false as the first trackEvent
        // argument, unlike the other events in this class.
        tracker.trackEvent(false, "General", "Rolling", null);
    }

    public void trackingLockscreen(String label) {
        tracker.trackEvent(false, "Lockscreen", label, null);
    }

    /**
     * Labelled overload; it leaves the participation counter untouched, unlike trackingAction().
     */
    public void trackingAction(String label) {
        tracker.trackEvent(false, "Action", label, null);
    }

    public void trackingShareClick() {
        tracker.trackEvent(true, "Share", "Click", null);
    }

    public void trackingShareCompleted() {
        tracker.trackEvent(true, "Share", "Completed", null);
    }

    public void trackingHideLockscreen(int deactivateAfter) {
        String type = null;

        // 0 maps to the until-reboot label and 2, 4, 8 and 24 to their hour labels; any other
        // value leaves type null and the event is sent with a null label.
        switch(deactivateAfter) {
            case 0:
                type = "deactivateUntilReboot";
                break;
            case 2:
                type = "deactivateForTwoHours";
                break;
            case 4:
                type = "deactivateForFourHours";
                break;
            case 8:
                type = "deactivateForEightHours";
                break;
            case 24:
                type = "deactivateForOneDay";
                break;
        }
        tracker.trackEvent(true, "DeactivateLockscreen", type, null);
    }

    public void trackingResponseToAppReviewRequest(boolean isAccept) {
        // The label is "true" or "false" from String.valueOf.
        tracker.trackEvent(true, "AppReviewRequest", String.valueOf(isAccept), null);
    }

    public void trackingOnboardingTutorialCompleted() {
        // The Adjust onboarding event is sent before the Lockscreen tutorial event.
        trackAdjustOnboardingCompleted();

        tracker.trackEvent(true, "Lockscreen", "TutorialOnboardingComplete", null);
    }

    public void trackingAdfitViewableTime(long viewableTime) {
        // Sent as its decimal string, e.g. 1500 becomes "1500".
        tracker.trackEvent(true, "AdfitViewableTime", String.valueOf(viewableTime), null);
    }

    /**
     * Each Adjust helper sends one event identified by the fixed token passed to AdjustEvent;
     * those tokens must match the events defined on the Adjust side.
     */
    private void trackAdjustSignupCompleted() {
        Adjust.trackEvent(new AdjustEvent("ctjqvl"));
    }

    private void trackAdjustInvitation() {
        Adjust.trackEvent(new AdjustEvent("yybb2t"));
    }

    private void trackAdjustStorePurchase() {
        Adjust.trackEvent(new AdjustEvent("9v5lqq"));
    }

    private void trackAdjustSignupRecommender() {
        Adjust.trackEvent(new AdjustEvent("2g68e3"));
    }

    private void trackAdjustOnboardingCompleted() {
        Adjust.trackEvent(new AdjustEvent("kf2f6s"));
    }
}
