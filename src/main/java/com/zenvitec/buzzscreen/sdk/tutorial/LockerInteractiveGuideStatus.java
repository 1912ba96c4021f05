/*
 * An Observable holding the guide's current step and its completed step. Step values from -1 to 3
 * define their order. setStep moves only forward: it promotes the step being left into
 * completedStep when that is ahead, then notifies observers. setCompletedStep changes progress
 * silently and can never go past the current step.
 */
package com.zenvitec.buzzscreen.sdk.tutorial;

import android.support.annotation.NonNull;

import java.util.Observable;

public class LockerInteractiveGuideStatus extends Observable {

    private Step step;
    private Step completedStep;

    public enum Step {
        None(-1),
        FirstScreen(0),
        Contents(1),
        Landing(2),
        Unlock(3);

        int value;

        Step(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value other than 0 to 3, including -1, maps to None.
         */
        public static Step fromInt(int value) {
            Step result = None;
            switch (value) {
                case 0:
                    result = FirstScreen;
                    break;
                case 1:
                    result = Contents;
                    break;
                case 2:
                    result = Landing;
                    break;
                case 3:
                    result = Unlock;
                    break;
            }
            return result;
        }

        public static Step finalstep() {
            return Unlock;
        }
    }

    public LockerInteractiveGuideStatus(@NonNull Step step) {
        this.step = step;
        this.completedStep = Step.None;
    }

    public LockerInteractiveGuideStatus(@NonNull Step step, @NonNull Step completedStep) {
        this.step = step;
        this.completedStep = completedStep;
    }

    /**
     * Example: with step FirstScreen and completed None, setStep(Contents) makes completed
     * FirstScreen and step Contents, then notifies. A later setStep(FirstScreen) is ignored and
     * sends no notification.
     */
    public void setStep(@NonNull Step step) {
        if (step.value > this.step.value) {
            if (this.completedStep.value < this.step.value) {
                this.completedStep = this.step;
            }

            this.step = step;
            notifyStepChanged();
        }
    }

    public void setCompletedStep(@NonNull Step completedStep) {
        // Example: with step Landing and completed Contents, setCompletedStep(Landing) is
        // accepted. setCompletedStep(Unlock) is rejected because it is beyond the current step.
        if (completedStep.value > this.completedStep.value && completedStep.value <= step.value) {
            this.completedStep = completedStep;
        }
    }

    public Step getStep() {
        return step;
    }

    public Step getCompletedStep() {
        return completedStep;
    }

    /**
     * setChanged is required before notifyObservers, otherwise Observable skips the notification.
     */
    private void notifyStepChanged() {
        setChanged();
        notifyObservers();
    }
}
