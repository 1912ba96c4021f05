package com.zenvitec.locker;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.zenvitec.buzzcore.model.NofillListener;
import com.zenvitec.buzzcore.model.ScreenTurnOffEventListener;
import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.ui.AdLayoutGenerator;

/**
 * Creative 객체를 UI/UX 관점에서 제어하거나 관리하는 presentation layer이다. 개별 creative type에 대한 화면 구성, user interaction을
 * 처리한다.
 *
 * @param <T> presenter 대상 {@link Creative}
 */
public abstract class CampaignPresenter<T extends Creative> {
    protected T creative;
    protected ScreenTurnOffEventListener screenTurnOffEventListener;
    protected ScreenImageLoader screenImageLoader;
    protected NofillListener nofillListener;

    public CampaignPresenter(T creative) {
        this.creative = creative;
    }

    /**
     * Subclasses must call super so the screen image loader, when set, starts loading.
     */
    @CallSuper
    void onResume() {
        LogHelper.d(getClass().getSimpleName(), "onActivate");
        if (screenImageLoader != null) {
            screenImageLoader.load();
        }
    }

    @CallSuper
    void onPause(boolean poweredOff) {
        LogHelper.d(getClass().getSimpleName(), "onDeactivate:" + poweredOff);
    }

    abstract  void onDestroy();

    boolean isCacheable() {
        return false;
    }

    void onShown() {
    }

    /**
     * CampaignPresenter가 제공하는 광고 화면을 생성하여 반환한다.
     *
     * @return 생성된 뷰
     */
    abstract View createView(@Nullable AdLayoutGenerator presetAdLayout, Activity activity,
            final BuzzCampaign campaign, boolean cacheable);

    abstract void onClick(final Activity activity, final BuzzCampaign campaign);

    /**
     * Whether onClick has a landing to open. Presenters that land through their click URL check
     * it; the others land by a simulated click.
     */
    boolean hasClickUrl() {
        return true;
    }

    /**
     * Called when the page is swiped away; playing presenters pause.
     */
    void pauseAd() {
    }

    public   void impression() {
    }

    /**
     * CampaignPool compares this between old and new campaigns to detect changed creatives.
     */
    String getBackground() {
        return creative.getBackground();
    }

    /**
     * Ad choice 이미지 뷰를 생성하여 반환한다. ad choice 버튼 클릭 시 지정된 landingUrl에 대한 랜딩이
     * 발생한다. landingUrl이 비어 있거나 ad choice 이미지 리소스가 없으면 null을 반환한다.
     *
     * @param activity   given {@code Activity}
     * @param campaign   the {@link BuzzCampaign} to be displayed
     * @param landingUrl url of the landing page
     * @return ad choice view
     */
    View createAdChoiceView(Activity activity, final BuzzCampaign campaign,
            final String landingUrl) {
        // Returns null unless a landing URL and an ad choice image resource are both available.
        if (Utils.isEmpty(landingUrl)) {
            return null;
        }
        int resId = BuzzLocker.getInstance().getImageResourceOnAdchoice();
        if (resId == 0) {
            return null;
        }

        ImageView adChoiceView = new ImageView(activity);
        adChoiceView.setImageResource(resId);

        adChoiceView.setBackgroundColor(Color.parseColor("#E3E4E4"));
        adChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuzzLocker.getInstance().landing(landingUrl, campaign.getPreferredBrowser());
            }
        });

        return adChoiceView;
    }

    /**
     * 광고 presenting 시도 중 발생하는 nofill event의 에러 코드를 받기 위해 리스너를 설정한다.
     *
     * @param nofillListener error code를 수신할 {@code NofillListener}
     */
    void setNofillListener(@Nullable NofillListener nofillListener) {
        this.nofillListener = nofillListener;
    }

    /**
     * 광고 presenting 시도 중 nofill event를 발행한다.
     *
     * @param activity  UI thread에서 리스너를 호출하기 위해 사용되는 {@code Activity}
     * @param errorCode nofill 원인이 된 에러 코드
     */
    void notifyNoFill(Activity activity, final int errorCode) {
        // Checked again on the UI thread because setNofillListener(null) may run before the posted
        // runnable does.
        if (nofillListener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (nofillListener != null) {
                        nofillListener.onNoFill(errorCode);
                    }
                }
            });
        }
    }

    /**
     * While no listener is set, cancelScreenTurnOff and requestScreenTurnOff do nothing.
     */
    void setScreenTurnOffEventListener(@Nullable ScreenTurnOffEventListener listener) {
        this.screenTurnOffEventListener = listener;
    }

    void cancelScreenTurnOff() {
        if (screenTurnOffEventListener != null) {
            screenTurnOffEventListener.cancel();
        }
    }

    void requestScreenTurnOff() {
        if (screenTurnOffEventListener != null) {
            screenTurnOffEventListener.request();
        }
    }
}
