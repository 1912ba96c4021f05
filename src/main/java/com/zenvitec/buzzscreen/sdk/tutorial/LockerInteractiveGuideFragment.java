/*
 * Runs a four-step interactive lock-screen guide. A LockerInteractiveGuideStatus, which is an
 * Observable, holds the current step and the completed step. This fragment observes it, and on
 * each step change shows the matching guide view and loops a hand animation on it. Steps advance
 * in two ways: the guide's next buttons (logged with result "skip") or the host's action callbacks
 * (logged with result "action"). The listener hears about each step being left and about the end
 * of the guide. Guide views are looked up in the activity's tutorial_content layout, so the
 * fragment must be attached before views are touched.
 */
package com.zenvitec.buzzscreen.sdk.tutorial;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class LockerInteractiveGuideFragment extends Fragment implements LockerInteractiveGuideActionListener, Observer {

    private final static String TAG = "com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuideFragment";
    private final static String ARG_COMPLETED_STEP = "ARG_COMPLETED_STEP";

    private LockerInteractiveGuideStatus status;
    private LockerInteractiveGuideListener listener;

    /**
     * The list index equals Step.value, so FirstScreen through Unlock map to positions 0 to 3.
     * None (-1) has no entry.
     */
    private final List<Integer> guideViewIds = new ArrayList<>(Arrays.asList(
            R.id.interactive_guide1,
            R.id.interactive_guide2,
            R.id.interactive_guide3,
            R.id.interactive_guide4
    ));
    /**
     * This runs at construction and uses only resource ids, so no Context is needed yet.
     */
    private final Map<Integer, GuideAnimation> guideAnimations = createAnimationMap();

    public LockerInteractiveGuideFragment() {}

    /**
     * The argument is read back in onCreate through Step.fromInt, so any number outside 0 to 3 is
     * treated as None.
     */
    public static LockerInteractiveGuideFragment newInstance(int completedStep) {
        LockerInteractiveGuideFragment fragment = new LockerInteractiveGuideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COMPLETED_STEP, completedStep);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Example: a stored completed step of 1 (Contents) resolves to the Landing guide, and
            // 2 or 3 resolve to Unlock.
            LockerInteractiveGuideStatus.Step completedStep = LockerInteractiveGuideStatus.Step.fromInt(getArguments().getInt(ARG_COMPLETED_STEP));
            LockerInteractiveGuideStatus.Step resolvedStep = resolveDisplayStep(completedStep);
            // Detaches any earlier status from its observers, so that old object can no longer
            // call update on this fragment.
            if (status != null) {
                status.deleteObservers();
            }
            status = new LockerInteractiveGuideStatus(resolvedStep, completedStep);
            status.addObserver(this);

            // "start" is logged only when the guide begins from its first screen, not when it
            // resumes partway.
            if (resolvedStep == LockerInteractiveGuideStatus.Step.FirstScreen) {
                Analytics.trackEvent(Analytics.Type.TUTORIAL, "start");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locker_interactive_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (View guideView : getGuideViews()) {
            View nextButton = guideView.findViewById(R.id.next_button);
            if (nextButton != null) {
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving nextStep as None means the step is not changed on this press.
                        LockerInteractiveGuideStatus.Step nextStep = LockerInteractiveGuideStatus.Step.None;
                        switch (status.getStep()) {
                            case None:
                                nextStep = LockerInteractiveGuideStatus.Step.FirstScreen;
                                break;
                            case FirstScreen:
                                nextStep = LockerInteractiveGuideStatus.Step.Landing;
                                Analytics.trackEvent(Analytics.Type.TUTORIAL, "swipe_up", createResultObject("skip"));
                                break;
                            case Contents:
                                nextStep = LockerInteractiveGuideStatus.Step.Landing;
                                Analytics.trackEvent(Analytics.Type.TUTORIAL, "swipe_down", createResultObject("skip"));
                                break;
                            case Landing:
                                nextStep = LockerInteractiveGuideStatus.Step.Unlock;
                                Analytics.trackEvent(Analytics.Type.TUTORIAL, "landing", createResultObject("skip"));
                                break;
                            // This branch covers Unlock. It finishes the guide and keeps nextStep
                            // as None, so the step stays where it is.
                            default:
                                if (listener != null) {
                                    listener.onInteractiveGuideComplete();
                                }
                                Analytics.trackEvent(Analytics.Type.TUTORIAL, "unlock", createResultObject("skip"));
                                break;
                        }

                        // This reports the step being left, because setStep has not run yet.
                        if (listener != null) {
                            listener.onInteractiveGuideStepCompleted(status.getStep());
                        }

                        if (nextStep != LockerInteractiveGuideStatus.Step.None) {
                            // setStep only moves forward, and a real move notifies update, which
                            // swaps the visible guide.
                            status.setStep(nextStep);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers are only told about changes, so the step set in onCreate is first shown here
        // and again after each resume.
        showCurrentGuide();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof LockerInteractiveGuideStatus) {
            LockerInteractiveGuideStatus status = (LockerInteractiveGuideStatus) o;
            if (shouldShowGuide(status)) {
                // Only a step passed by shouldShowGuide is drawn. Otherwise the previous guide
                // view stays visible.
                showGuide(guideViewIds.get(status.getStep().value));
            }
        }
    }

    @Override
    public void onFirstScreen() {
        if (getActivity() == null) {
            return;
        }

        // A return to the first screen completes the Contents step and moves on to Landing. If the
        // step is Landing and the landing has already been recorded, it moves on to Unlock
        // instead.
        if (status.getStep() == LockerInteractiveGuideStatus.Step.Contents) {
            if (listener != null) {
                listener.onInteractiveGuideStepCompleted(status.getStep());
            }
            status.setStep(LockerInteractiveGuideStatus.Step.Landing);
            Analytics.trackEvent(Analytics.Type.TUTORIAL, "swipe_down", createResultObject("action"));
        } else if (status.getStep() == LockerInteractiveGuideStatus.Step.Landing
                && status.getCompletedStep() == LockerInteractiveGuideStatus.Step.Landing) {
            status.setStep(LockerInteractiveGuideStatus.Step.Unlock);
        }
    }

    @Override
    public void onContent() {
        if (listener != null) {
            listener.onInteractiveGuideStepCompleted(status.getStep());
        }
        // The swipe-up action is logged only the first time, while Contents has not yet been
        // completed.
        if (status.getCompletedStep().getValue() < LockerInteractiveGuideStatus.Step.Contents.getValue()) {
            Analytics.trackEvent(Analytics.Type.TUTORIAL, "swipe_up", createResultObject("action"));
        }
        // This has no effect if the step is already Contents or later, since setStep ignores
        // non-forward moves.
        status.setStep(LockerInteractiveGuideStatus.Step.Contents);
    }

    @Override
    public void onLanding() {
        if (listener != null) {
            listener.onInteractiveGuideStepCompleted(LockerInteractiveGuideStatus.Step.Landing);
        }
        if (status.getCompletedStep().getValue() < LockerInteractiveGuideStatus.Step.Landing.getValue()) {
            Analytics.trackEvent(Analytics.Type.TUTORIAL, "landing", createResultObject("action"));
        }
        // The completed step is accepted only when the current step is at least Landing. This does
        // not notify observers, so the view stays the same until onFirstScreen advances to Unlock.
        status.setCompletedStep(LockerInteractiveGuideStatus.Step.Landing);
    }

    @Override
    public void onUnlock() {
        // This acts only on the Unlock step. The analytics event is sent only when a listener is
        // set, because it sits inside that check.
        if (status.getStep() == LockerInteractiveGuideStatus.Step.finalstep()) {
            if (listener != null) {
                listener.onInteractiveGuideStepCompleted(status.getStep());
                listener.onInteractiveGuideComplete();
                Analytics.trackEvent(Analytics.Type.TUTORIAL, "unlock", createResultObject("action"));
            }
        }
    }

    /**
     * Decides whether a step change should redraw. Example: going from Landing with Contents
     * completed to Unlock makes setStep promote completed to Landing, so 2 >= 2 and the Unlock
     * guide shows. Contents shows only right after FirstScreen was completed.
     */
    private boolean shouldShowGuide(LockerInteractiveGuideStatus status) {
        boolean result = false;
        switch (status.getStep()) {
            case None:
                result = false;
                break;
            case FirstScreen:
                result = (status.getCompletedStep() == null || status.getCompletedStep() == LockerInteractiveGuideStatus.Step.FirstScreen);
                break;
            case Contents:
                result = (status.getCompletedStep() == LockerInteractiveGuideStatus.Step.FirstScreen);
                break;
            case Landing:
                result = true;
                break;
            case Unlock:
                result = (status.getCompletedStep().value >= LockerInteractiveGuideStatus.Step.Landing.value);
                break;
        }

        return result;
    }

    @NonNull
    private LockerInteractiveGuideStatus.Step resolveDisplayStep(@NonNull LockerInteractiveGuideStatus.Step completedStep) {
        switch (completedStep) {
            case FirstScreen:
            case Contents:
                return LockerInteractiveGuideStatus.Step.Landing;
            case Landing:
            case Unlock:
                return LockerInteractiveGuideStatus.Step.Unlock;
            default:
                return LockerInteractiveGuideStatus.Step.FirstScreen;
        }
    }

    private void showCurrentGuide() {
        if (status != null && status.getStep() != null) {
            showGuide(guideViewIds.get(status.getStep().value));
        }
    }

    /**
     * Every child other than the target is set to GONE. The child ids must match guideViewIds for
     * any guide to appear and animate.
     */
    private void showGuide(@NonNull Integer guideViewId) {
        View resultView = null;
        for (View guideView : getGuideViews()) {
            if (guideView.getId() == guideViewId) {
                guideView.setVisibility(View.VISIBLE);
                resultView = guideView;
            } else {
                guideView.setVisibility(View.GONE);
            }
        }

        if (resultView != null) {
            startHandAnimation(resultView.getId(), resultView.findViewById(R.id.tutorial_hand));
        }
    }

    /**
     * This searches the activity's hierarchy rather than this fragment's view. getActivity() must
     * be non-null, and the layout must contain a tutorial_content LinearLayout.
     */
    private List<View> getGuideViews() {
        List<View> result = new ArrayList<>();
        LinearLayout tutorialContent = getActivity().findViewById(R.id.tutorial_content);
        for (int i = 0 ; i < tutorialContent.getChildCount() ; i ++) {
            result.add(tutorialContent.getChildAt(i));
        }

        return result;
    }

    /**
     * clearAnimation first stops the previous loop, so re-showing a guide restarts the animation
     * cleanly. guideId must be one of the four map keys, otherwise the lookup yields null.
     */
    private void startHandAnimation(int guideId, View handView) {
        handView.clearAnimation();

        GuideAnimation guideAnimation = guideAnimations.get(guideId);
        Animation animation = AnimationUtils.loadAnimation(getContext(), guideAnimation.animationRes);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        handView.startAnimation(animation);
    }

    /**
     * Keys are the same four guide ids as guideViewIds, each paired with the swipe direction its
     * hand shows: up, down, left, right.
     */
    private Map<Integer, GuideAnimation> createAnimationMap() {
        Map<Integer, GuideAnimation> result = new HashMap<>();
        result.put(R.id.interactive_guide1, new GuideAnimation(R.anim.interactive_guide_up));
        result.put(R.id.interactive_guide2, new GuideAnimation(R.anim.interactive_guide_down));
        result.put(R.id.interactive_guide3, new GuideAnimation(R.anim.interactive_guide_left));
        result.put(R.id.interactive_guide4, new GuideAnimation(R.anim.interactive_guide_right));

        return result;
    }

    public void setLockerInteractiveGuideListener(LockerInteractiveGuideListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the {"result": ...} payload attached to tutorial analytics events. If the put fails,
     * the error is logged and the object is returned without that key.
     */
    private JSONObject createResultObject(String result) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", result);
        } catch (JSONException e) {
            BuzzLog.e(TAG, e.getLocalizedMessage());
        }

        return object;
    }

    private class GuideAnimation {
        final int animationRes;

        GuideAnimation(int animationRes) {
            this.animationRes = animationRes;
        }
    }
}
