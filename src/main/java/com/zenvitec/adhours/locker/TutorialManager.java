/*
 * Decides which lock-screen tutorial to show and tracks the user's progress in preferences.
 * request picks either an onboarding step or a reminder for the first action not yet done, and
 * keeps its choice as the current tutorial. didUnlock, didLanding and didRolling record the action
 * as done and advance the step when an onboarding tutorial is current, so request must run first
 * for an event to count as handled. Once every reminder action is done, the all-completed flag
 * stops further tutorials.
 */
package com.zenvitec.adhours.locker;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.manager.BilliPreference;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.TimeUtil;

public class TutorialManager {
    static final String TAG = TutorialManager.class.getCanonicalName();
    /**
     * Onboarding has three steps; moving past this count fires the completion tracking event.
     */
    public static final int STEP_MAX = 3;
    private static final int REMIND_INTERVAL = 172800;  // 2days in second;

    public static class Tutorial {
        public enum Type {
            ONBORDING,
            REMIND,
        }

        public enum Action {
            UNLOCK,
            LANDING,
            ROLLING,
        }

        Type type;
        Action action;

        public Tutorial(Type type, Action action) {
            this.type = type;
            this.action = action;
        }

        public Type getType() {
            return this.type;
        }

        public Action getAction() {
            return this.action;
        }
    }

    /**
     * Set by request or setCurrentTutorial and read by the did handlers; when it is null, those
     * handlers return false.
     */
    Tutorial currentTutorial;

    BilliApp app;
    BilliPreference preference;
    public TutorialManager(BilliApp app) {
        this.app = app;
        this.preference = app.getPreference();
    }

    private void advanceOnboarding() {
        BilliLog.d(TAG, "goOnbordingToNextStep");
        preference.setOnboardingToNextStep();

        // tracking completion
        if (preference.getOnboardingStep() > STEP_MAX) {
            // Sent when the stored step is past STEP_MAX after this advance.
            app.getTracker().trackingOnboardingTutorialCompleted();
        }
    }

    // return whether event is handled
    public boolean didUnlock() {
        BilliLog.d(TAG, "didUnlock");
        // The action is recorded as completed even when no tutorial is current, so later reminders
        // skip it; a reminder counts as handled without touching the onboarding step.
        preference.setIsUnlockCompleted(true);
        if (currentTutorial == null) {
            return false;
        }

        switch (currentTutorial.getType()) {
            case ONBORDING:
                advanceOnboarding();
                return true;
            case REMIND:
                return true;
        }
        return false;
    }

    // return whether event is handled
    public boolean didLanding() {
        BilliLog.d(TAG, "didLanding");
        preference.setIsLandingCompleted(true);
        if (currentTutorial == null) {
            return false;
        }

        switch (currentTutorial.getType()) {
            case ONBORDING:
                advanceOnboarding();
                return true;
            case REMIND:
                return true;
        }
        return false;
    }

    // return whether event is handled
    public boolean didRolling() {
        BilliLog.d(TAG, "didRolling");
        preference.setIsRollingCompleted(true);
        if (currentTutorial == null) {
            return false;
        }

        switch (currentTutorial.getType()) {
            case ONBORDING:
                advanceOnboarding();
                return true;
            case REMIND:
                return true;
        }
        return false;
    }

    private boolean isAllCompleted() {
        return preference.isAllTutorialCompleted();
    }

    private void markAllCompleted() {
        preference.setIsAllTutorialCompleted(true);
    }

    private int getOnboardingStep() {
        return preference.getOnboardingStep();
    }

    private int getOnboardingCompleteTime() {
        return preference.getOnBoardingCompleteTime();
    }

    private boolean isActionCompleted(Tutorial.Action action) {
        switch (action) {
            case UNLOCK:
                return preference.isUnlockCompleted();
            case LANDING:
                return preference.isLandingCompleted();
            case ROLLING:
                return preference.isRollingCompleted();
        }
        return false;
    }

    // return null not to show
    public Tutorial request() {
        currentTutorial = decideTutorial();
        if (currentTutorial != null) {
            BilliLog.d(TAG, String.format("request type:%s, action:%s", currentTutorial.getType().toString(), currentTutorial.getAction().toString()));
        }
        return currentTutorial;
    }

    private boolean shouldShowLockGuide() {
        return !preference.isShowLockGuide3();
    }

    private Tutorial decideTutorial() {
        BilliLog.d(TAG, "decideTutorial");
        // Once the all-completed flag is set, no tutorial is chosen again.
        if (isAllCompleted()) {
            BilliLog.d(TAG, "all completed");
            return null;
        }

        // overwrite onboarding complete time
        if (getOnboardingCompleteTime() == 0 && shouldShowLockGuide()) {
            // A zero complete time while the lock guide is not yet shown is stamped with the
            // current time, which skips the onboarding steps and starts the reminder clock.
            preference.setOnBoardingCompleteTime(TimeUtil.getCurrentTimestamp());
        }

        int onBoardingCompleteTime = getOnboardingCompleteTime();
        BilliLog.d(TAG, "onBoardingCompleteTime : " + Integer.toString(onBoardingCompleteTime));
        if (onBoardingCompleteTime == 0) {
            // Step 1 maps to rolling, 2 to unlock and 3 to landing; any other step yields no
            // tutorial.
            switch (getOnboardingStep()) {
                case 1:
                    return new Tutorial(Tutorial.Type.ONBORDING, Tutorial.Action.ROLLING);
                case 2:
                    return new Tutorial(Tutorial.Type.ONBORDING, Tutorial.Action.UNLOCK);
                case 3:
                    return new Tutorial(Tutorial.Type.ONBORDING, Tutorial.Action.LANDING);
            }
        }
        else if (TimeUtil.getCurrentTimestamp() > onBoardingCompleteTime + REMIND_INTERVAL) {
            // A reminder needs the current time strictly past completion plus REMIND_INTERVAL, so
            // after completion at 1000, the time 173801 qualifies and 173800 does not. Actions are
            // checked in the order unlock, landing, rolling, and the first unfinished one is
            // shown.
            if (!isActionCompleted(Tutorial.Action.UNLOCK)) {
                return new Tutorial(Tutorial.Type.REMIND, Tutorial.Action.UNLOCK);
            }
            if (!isActionCompleted(Tutorial.Action.LANDING)) {
                return new Tutorial(Tutorial.Type.REMIND, Tutorial.Action.LANDING);
            }
            if (!isActionCompleted(Tutorial.Action.ROLLING)) {
                return new Tutorial(Tutorial.Type.REMIND, Tutorial.Action.ROLLING);
            }
            // With all three actions done, the flag is set and null is returned, so later requests
            // stop at the first check.
            this.markAllCompleted();
        }
        return null;
    }

    public Tutorial getCurrentTutorial() {
        return currentTutorial;
    }

    public void setCurrentTutorial(Tutorial tutorial) {
        currentTutorial = tutorial;
    }
}
