/*
 * Wraps the Fyber SDK for rewarded video and offer-wall ads. init starts the SDK with a user id;
 * requestVideo and requestOfferwall each store the calling activity in a weak reference and give
 * the SDK a callback that, when an ad is ready, launches it from that activity or reports no fill
 * or an error. Video outcomes come back through the host activity, which must forward its
 * onActivityResult here; request code 5000 and the play listener saved by requestVideo tie the
 * result to the request.
 */
package com.zenvitec.adhours.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.zenvitec.adhours.util.BilliLog;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;

import java.lang.ref.WeakReference;
import java.util.Map;

public class FyberManager {
    private static final String logTag = FyberManager.class.getName();
    private static final int videoRequestCode = 5000;
    /**
     * Weak so a pending ad callback does not keep a finished activity alive; both request methods
     * overwrite it, so only the latest request's activity is used.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set by requestVideo and read in onActivityResult.
     */
    private PlayListener playListener;

    public static void init(Activity activity, String userId) {
        Fyber.with("YOUR_FYBER_APP_ID", activity)
                .withSecurityToken("YOUR_FYBER_SECURITY_TOKEN")
                .withUserId(userId).start();
    }

    public void requestVideo(Activity activity, Map<String, String> params,
                             RequestErrorListener errorListener, PlayListener playListener) {
        this.playListener = playListener;

        activityRef = new WeakReference<>(activity);
        RewardedVideoRequester
                .create(new VideoCallback(errorListener))
                .notifyUserOnCompletion(false)
                .addParameters(params)
                .request(activity);

    }

    public void requestOfferwall(Activity activity, Map<String, String> params, RequestErrorListener errorListener) {
        activityRef = new WeakReference<>(activity);
        OfferWallRequester.create(new OfferwallCallback(errorListener))
                .addParameters(params)
                .request(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, @Nullable OnActivityResultErrorListener e) {
        // Results that are not OK or carry another request code pass through untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == videoRequestCode) {
            String engagementStatus = data.getStringExtra("ENGAGEMENT_STATUS");

            try {
                // CLOSE_ABORTED maps to canceled, CLOSE_FINISHED to finished and any other status
                // to error. A null status makes the String switch throw NullPointerException, as
                // does a null playListener; both are caught and handed to the optional error
                // listener.
                switch (engagementStatus) {
                    case "CLOSE_ABORTED":
                        BilliLog.d(logTag, "onActivityResult:Canceled");
                        playListener.onCanceled();
                        break;
                    case "CLOSE_FINISHED":
                        BilliLog.d(logTag, "onActivityResult:Success");
                        playListener.onFinished();
                        break;
                    default:
                        BilliLog.d(logTag, "onActivityResult:Fail");
                        playListener.onError();
                        break;
                }
            } catch(NullPointerException exception) {
                if(e!=null)
                    e.onError(exception);
            }
        }
    }

    public interface OnActivityResultErrorListener {
        void onError(NullPointerException e);
    }

    public interface PlayListener {
        void onFinished();
        void onCanceled();
        void onError();
    }

    public interface RequestErrorListener {
        void onNoFill();
        void onError();
    }

    private class VideoCallback implements RequestCallback {
        RequestErrorListener errorListener;

        VideoCallback(RequestErrorListener errorListener) {
            this.errorListener = errorListener;
        }

        @Override
        public void onAdAvailable(Intent intent) {
            BilliLog.d(logTag, "Fyber:Video:onAdAvailable");
            // If the activity was collected or never set, the ready ad is dropped without
            // notifying any listener.
            if(activityRef!=null && activityRef.get()!=null) {
                // Started for result with code 5000 so onActivityResult can recognise the video's
                // outcome.
                activityRef.get().startActivityForResult(intent, videoRequestCode);
            }
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            BilliLog.e(logTag, "Fyber:Video:onAdNotAvailable");
            errorListener.onNoFill();
        }

        @Override
        public void onRequestError(RequestError requestError) {
            BilliLog.e(logTag, "Fyber:Video:onRequestError");
            errorListener.onError();
        }
    }

    private class OfferwallCallback implements RequestCallback {
        RequestErrorListener errorListener;

        OfferwallCallback(RequestErrorListener errorListener) {
            this.errorListener = errorListener;
        }

        @Override
        public void onAdAvailable(Intent intent) {
            BilliLog.d(logTag, "Fyber:Offerwall:onAdAvailable");
            if(activityRef!=null && activityRef.get()!=null) {
                // The offer wall is started without a result, so nothing comes back through
                // onActivityResult.
                activityRef.get().startActivity(intent);
            }
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            BilliLog.e(logTag, "Fyber:Offerwall:onAdNotAvailable");
            errorListener.onNoFill();
        }

        @Override
        public void onRequestError(RequestError requestError) {
            BilliLog.e(logTag, "Fyber:Offerwall:onRequestError");
            errorListener.onError();
        }
    }
}
