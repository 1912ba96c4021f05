/*
 * Hosts a lock-screen activity that subclasses extend, wiring a campaign manager, a presenter and
 * a view helper around the publisher's own layout. onCreate builds the collaborators in a fixed
 * order: the locker manager first, then the presenter that receives it, then a feed or rolling
 * view helper chosen by the feed setting. Manager callbacks flow back into the activity, which
 * fires tracker URLs, updates the view helper and notifies optional listeners. The resumed flag,
 * set and cleared in onResume and onPause, gates impressions and the screen turn-off timer.
 * Subclasses supply the campaign-change and time-update hooks and drive unlock and landing through
 * protected methods.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;
import com.zenvitec.buzzscreen.sdk.model.CampaignReportManager;
import com.zenvitec.buzzscreen.sdk.model.ChannelConfigManager;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.impression.ImpressionManager;
import com.zenvitec.buzzscreen.sdk.model.receiver.ActivationReceiverImpl;
import com.zenvitec.buzzscreen.sdk.model.receiver.CampaignReceiverImpl;
import com.zenvitec.buzzscreen.sdk.model.receiver.LockScreenReceiverImpl;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenUtils;
import com.zenvitec.buzzscreen.sdk.presentation.v1.BaseLockerContract;
import com.zenvitec.buzzscreen.sdk.presentation.v1.BaseLockerPresenter;
import com.zenvitec.buzzscreen.sdk.presentation.v1.LockerContextMenuPresenter;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuideActionListener;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuideFragment;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuideListener;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuidePreferenceHelper;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuideStatus;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialFragment;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialPreferenceHelper;
import com.zenvitec.domain.usecase.RequestGetChannelsUseCase;
import com.zenvitec.locker.AutoplayState;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.BuzzLockerManager;
import com.zenvitec.locker.Utils;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * A base activity for all lockers
 */
public abstract class BaseLockerActivity extends AppCompatActivity implements BaseLockerContract.View
{

    /**
     * Created in initLockerManager during onCreate; every lifecycle method below dereferences it,
     * so none of them may run before onCreate.
     */
    private BuzzLockerManager<Campaign> lockerManager;
    private OnTrackingListener trackingListener;
    /**
     * Package-private and assigned once in initViewHelper; its concrete type (feed or rolling)
     * decides how trackers and direct-click URLs get session data.
     */
    LockerViewHelper viewHelper;
    private DirectClickHelper directClickHelper;
    /**
     * Read once from the BuzzScreen singleton in onCreate; later changes to that setting do not
     * affect a running activity.
     */
    private boolean feedEnabled;
    /**
     * Guards requestConsentIfNeeded so that a second check from onResume does not start another
     * request while one is pending.
     */
    private boolean consentRequestInProgress;
    private Snackbar slowLandingSnackbar;
    private Set<BuzzCampaign> reportedSlowLandingCampaigns = Collections.newSetFromMap(new WeakHashMap<BuzzCampaign, Boolean>()); // 한번 보고한 캠페인에 대해서는 다시 피드백을 받지 않습니다.
    private LockerTutorialPreferenceHelper tutorialPreferenceHelper;
    private LockerInteractiveGuidePreferenceHelper interactiveGuidePreferenceHelper;
    private LockerInteractiveGuideListener interactiveGuideListener;
    private CampaignListStateListener campaignListStateListener;
    private OnCampaignShowListener campaignShowListener;
    private BaseLockerContract.Presenter presenter;
    private LockerContextMenuDialog contextMenuDialog;
    /**
     * True only between onResume and onPause; the screen turn-off timer and the current-campaign
     * callback both read it to tell whether the locker is actually on screen.
     */
    private boolean resumed;

    /**
     * Package-private hook through which other classes in this package hear about list changes and
     * slow landings.
     */
    interface CampaignListStateListener {
        void onCampaignListChanged();
        void onSlowLanding();
    }

    public interface OnCampaignShowListener {
        void onShow();
    }

    /**
     * When true, a slow landing offers a feedback snackbar; when false, only a short toast is
     * shown.
     */
    private boolean slowLandingReport = true;

    /**
     * Listeners are notified of resume, page selection, unlock and landing; removal replaces the
     * whole set (see removeLockerActionListener).
     */
    private Set<LockerActionListener> lockerActionListeners = new HashSet<>();

    /**
     * Order matters here: window features go in before super.onCreate, the locker manager exists
     * before the presenter that takes it, and the view helper is created after the presenter but
     * before anything that inspects its type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        configureWindow();

        super.onCreate(savedInstanceState);

        LockerClock lockerClock = new LockerClock();
        ActivationReceiverImpl activationReceiver = new ActivationReceiverImpl();

        LockScreenReceiverImpl lockScreenReceiver = new LockScreenReceiverImpl(getApplicationContext());
        CampaignReceiverImpl campaignReceiver = new CampaignReceiverImpl(getApplicationContext());

        feedEnabled = BuzzScreen.getInstance().isFeedEnabled();

        AdvertisingIdManager advertisingIdManager = new AdvertisingIdManager(getApplicationContext());

        BuzzScreen.OnPointListener pointListener = BuzzScreen.getInstance().getOnPointListener();

        NetworkManager networkManager = new NetworkManager(getApplicationContext());
        ImpressionManager impressionManager = new ImpressionManager(BuzzLocker.getInstance().getTotalImpressionCap(), BuzzLocker.getInstance().getDailyImpressionCap());
        // The timer asks the interactor whether the locker is showing, which is the resumed flag,
        // and asks the presenter to finish the locker when it fires.
        ScreenTurnOffTimer screenTurnOffTimer = new ScreenTurnOffTimer(this, new Handler());
        screenTurnOffTimer.setInteractor(new ScreenTurnOffTimer.Interactor() {
            @Override
            public boolean isShowing() {
                return resumed;
            }

            @Override
            public void finishLocker() {
                presenter.finishLocker();
            }
        });
        // The manager's listener dereferences viewHelper, which is only assigned by initViewHelper
        // further down, so manager callbacks rely on that assignment having happened.
        initLockerManager(impressionManager, screenTurnOffTimer);
        ScreenUtils screenUtils = new ScreenUtils(getApplicationContext());

        presenter = new BaseLockerPresenter(lockerManager, this, lockerClock, activationReceiver, feedEnabled,
                lockScreenReceiver, campaignReceiver,
                advertisingIdManager, pointListener, networkManager, screenTurnOffTimer, screenUtils);
        // The presenter sets up its clock and receivers and starts the turn-off timer right away;
        // the timer is later stopped in onPause and onDestroy.
        presenter.initClock();
        presenter.initReceiver();
        presenter.startScreenTurnOffTimer();

        initViewHelper();

        directClickHelper = new DirectClickHelper(getPackageName());
        // Only the rolling helper has a session, so only then are click URLs rewritten with
        // session placeholders.
        if (viewHelper instanceof RollingViewHelper) {
            directClickHelper.registerAdditionalParser(new DirectClickHelper.AdditionalParser() {
                @Override
                public String parse(String url) {
                    RollingSession session = ((RollingViewHelper)viewHelper).getRollingSession();
                    try {
                        // For example, with session position 3 a URL ending "&p=__position__"
                        // becomes "&p=3", and the session id is URL-encoded before it replaces
                        // "__session_id__".
                        String resultUrl = url.replace("__session_id__", Utils.urlEncode(session.getSessionId()));
                        resultUrl = resultUrl.replace("__position__", Integer.toString(session.getCampaignPosition()));
                        return resultUrl;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return url;
                    }
                }
            });
        }
        BuzzLocker.getInstance().setDirectClickHelper(directClickHelper);

        // Vertical page changes are fanned out to every registered locker action listener, which
        // is how the interactive guide learns the user moved between pages.
        viewHelper.setVerticalSwipeListener(new VerticalSwipeListener() {
            @Override
            public void onPageSelected(int position) {
                for (LockerActionListener lockerActionListener : lockerActionListeners) {
                    lockerActionListener.onPageSelected(position);
                }
            }
        });

        BuzzScreenApi.pullContentConfigOnce(this);

        tutorialPreferenceHelper = new LockerTutorialPreferenceHelper(BuzzScreen.getInstance().getPreferenceStore());
        interactiveGuidePreferenceHelper = new LockerInteractiveGuidePreferenceHelper(BuzzScreen.getInstance().getPreferenceStore());
    }

    /**
     * FLAG_SHOW_WHEN_LOCKED lets the activity appear above the keyguard and FLAG_DISMISS_KEYGUARD
     * dismisses a non-secure keyguard; requestWindowFeature must run before any content is set,
     * hence the call from the very start of onCreate.
     */
    private void configureWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The tutorial wins over the interactive guide, so at most one of the two is shown per
     * creation, and each only while its preference says it is enabled and not yet finished.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        viewHelper.onPostCreate();
        // Consent is checked here and again in onResume; the in-progress flag keeps the two checks
        // from overlapping.
        requestConsentIfNeeded();

        if (tutorialPreferenceHelper.isUseTutorial() && !tutorialPreferenceHelper.isTutorialShown()) {
            showTutorialFragment();
        } else if (interactiveGuidePreferenceHelper.isUseInteractiveGuide() && !interactiveGuidePreferenceHelper.isInteractiveGuideDone()) {
            showInteractiveGuideFragment();
        }
    }

    /**
     * Builds the campaign manager and translates its callbacks into view updates, tracker requests
     * and listener notifications; the feed setting also limits the manager to its first campaign.
     */
    private void initLockerManager(ImpressionManager impressionManager, ScreenTurnOffTimer screenTurnOffTimer) {
        lockerManager = new BuzzLockerManager<>(this, impressionManager, screenTurnOffTimer, new BuzzLockerManager.OnManagerListener() {
            @Override
            public void onCampaignListChanged(boolean shouldReset) {
                if (campaignListStateListener != null) {
                    campaignListStateListener.onCampaignListChanged();
                }

                // The view helper receives the allocation time and the counts of content and ad
                // campaigns each time the list changes, and rebuilds its views only when a reset
                // is requested.
                viewHelper.onCampaignChanged(lockerManager.getAllocationTime(), lockerManager.getNumberOfContents(),
                        lockerManager.getNumberOfAds());
                if (shouldReset) {
                    viewHelper.resetViews();
                }
            }

            @Override
            public void onCurrentCampaignChanged(BuzzCampaign buzzCampaign, boolean shouldUpdateClickInfo) {
                Campaign campaign = (Campaign) buzzCampaign;
                // The subclass hook runs on every change, even while paused or with the screen
                // off.
                BaseLockerActivity.this.onCurrentCampaignUpdated(campaign);

                // Impressions are counted only when the manager asks for a click-info update, the
                // screen is on and the activity is resumed; a change that arrives while hidden is
                // instead impressed by onResume.
                if (shouldUpdateClickInfo && Utils.isScreenOn(getApplicationContext()) && resumed) {
                    presenter.onCurrentCampaignShow();
                    presenter.impress(buzzCampaign);
                    if (campaignShowListener != null) {
                        campaignShowListener.onShow();
                    }
                }
            }

            @Override
            public void onImpression(BuzzCampaign buzzCampaign) {
                Log.i("BaseLockerActivity", String.format("onImpression %s", buzzCampaign.getName()));
                Campaign campaign = (Campaign) buzzCampaign;
                // Impression URLs go through the same tracker path as click beacons, picking up
                // rolling session data when available.
                BaseLockerActivity.this.requestImpressionTrackers(campaign.getImpressionUrls());
                if (campaign.isExternal()) {
                    BuzzScreen.getInstance().getExternalCampaignManager().refresh();
                    BuzzScreen.getInstance().getExternalCampaignManager().addImpression(campaign.getExternalId());
                    // External campaigns have a separate impression budget; for example, with a
                    // limit of 5, once the manager reports a count of 5 the campaign is removed
                    // from the locker so it is not shown again.
                    if (BuzzScreen.getInstance().getExternalCampaignManager().getImpressionCount() >= BuzzScreen.getInstance().getExternalCampaignManager().getImpressionLimit()) {
                        Log.i("BaseLockerActivity", String.format("External Campaign Impression Limit(%d/%d)", BuzzScreen.getInstance().getExternalCampaignManager().getImpressionCount(), BuzzScreen.getInstance().getExternalCampaignManager().getImpressionLimit()));
                        BuzzLocker.getInstance().removeCampaign(campaign.getId());
                    }
                }
                if (trackingListener != null) {
                    trackingListener.onImpression(campaign);
                }
            }

            @Override
            public void onClick(BuzzCampaign buzzCampaign) {
                Log.i("BaseLockerActivity", String.format("onClick %s", buzzCampaign.getName()));
                Campaign campaign = (Campaign) buzzCampaign;
                BaseLockerActivity.this.requestImpressionTrackers(campaign.getClickBeacons());
                // An external campaign is removed from the locker after its first click.
                if (campaign.isExternal()) {
                    BuzzLocker.getInstance().removeCampaign(campaign.getId());
                }
                if (trackingListener != null) {
                    trackingListener.onClick(campaign);
                }
            }

            @Override
            public void onSlowLanding(final BuzzCampaign buzzCampaign) {
                if (campaignListStateListener != null) {
                    campaignListStateListener.onSlowLanding();
                }

                // With reporting on, a campaign already in the reported set gets no snackbar at
                // all; with reporting off, every slow landing produces a toast.
                if (slowLandingReport) {
                    if (!reportedSlowLandingCampaigns.contains(buzzCampaign)) {
                        slowLandingSnackbar = Snackbar.make(viewHelper.getRootView(), R.string.bs_landing_timeout_warning, Snackbar.LENGTH_LONG);
                        slowLandingSnackbar.setAction(R.string.bs_landing_timeout_feedback_button, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The campaign is recorded before the report is sent, so later
                                // slow landings of it are silent; the set holds campaigns weakly,
                                // so entries vanish once a campaign object is garbage-collected.
                                reportedSlowLandingCampaigns.add(buzzCampaign);
                                CampaignReporter.report(BaseLockerActivity.this, CampaignReporter.ReportReason.SLOW_LANDING, buzzCampaign);
                                Snackbar.make(viewHelper.getRootView(), R.string.bs_feedback_has_been_sent, Snackbar.LENGTH_SHORT).show();

                                // The confirmation snackbar is shown first and then the
                                // long-running warning snackbar, held in the field, is dismissed.
                                if (slowLandingSnackbar != null) {
                                    slowLandingSnackbar.dismiss();
                                }
                            }
                        });
                        slowLandingSnackbar.show();
                    }
                } else {
                    Toast.makeText(BaseLockerActivity.this, R.string.bs_landing_timeout_warning, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAutoplayStateChanged(AutoplayState state) {
                BaseLockerActivity.this.onVideoAutoplay(state);
            }

            @Override
            public void onEarlyReturnedAfterLanding(JSONObject eventProperties) {
                Analytics.trackEvent(Analytics.Type.EARLY_RETURN, "early_return_by_threshold", eventProperties);
            }
        });
        // In feed mode the manager is told to deal with the first campaign only.
        lockerManager.setFirstCampaignOnly(feedEnabled);
    }

    /**
     * Feed mode only needs the current campaign view, while rolling mode hands paging decisions
     * and the pager adapter over to the locker manager.
     */
    private void initViewHelper() {
        if (feedEnabled) {
            viewHelper = new FeedViewHelper(this, new FeedViewHelper.ViewInteractor() {
                @Override
                public View getCurrentCampaignView() {
                    return lockerManager.getCurrentCampaignView();
                }
            });
        } else {
            viewHelper = new RollingViewHelper(this, new RollingViewHelper.ViewInteractor() {
                @Override
                public void currentCampaignChanged(int position) {
                    lockerManager.currentCampaignChanged(position);
                }

                @Override
                public PagerAdapter createPagerAdapter() {
                    return lockerManager.createPagerAdapter();
                }

                @Override
                public boolean hasPreviousPage() {
                    return lockerManager.hasPreviousPage();
                }

                @Override
                public boolean hasNextPage() {
                    return lockerManager.hasNextPage();
                }
            });
        }
    }

    /**
     * The rolling helper contributes its session id and current position to each tracker request;
     * the feed helper sends null and 0 instead.
     */
    private void requestImpressionTrackers(List<String> urls) {
        String userAgent = lockerManager.getWebUserAgent();
        if (viewHelper instanceof RollingViewHelper) {
            RollingSession session = ((RollingViewHelper)viewHelper).getRollingSession();
            CampaignUtil.requestTrackers(urls, userAgent, session.getSessionId(), session.getCampaignPosition());
        } else {
            CampaignUtil.requestTrackers(urls, userAgent, null, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lockerManager.onActivityStarted();
    }

    /**
     * If setting the content throws, the theme is switched to an AppCompat no-action-bar theme and
     * the call is tried once more; a second failure propagates.
     */
    private void setContentViewCompat(View view) {
        try {
            super.setContentView(view);
        } catch (Throwable e) {
            setTheme(R.style.Theme_AppCompat_NoActionBar);
            super.setContentView(view);
        }
    }

    /**
     * The publisher's view is placed inside the view helper's root, and that root becomes the real
     * content view, so the locker UI always wraps the subclass layout.
     */
    @Override
    public void setContentView(View view) {
        viewHelper.setContentView(view);
        setContentViewCompat(viewHelper.getRootView());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so root-level layout params from the XML are not applied.
        viewHelper.setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
        setContentViewCompat(viewHelper.getRootView());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        viewHelper.setContentView(view, params);
        setContentViewCompat(viewHelper.getRootView());
    }

    /**
     * Views are looked up in the activity hierarchy first and, when not found, in the publisher's
     * root view held by the helper; the result is cast unchecked to the caller's type.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        View view = super.findViewById(id);
        if (view != null) {
            return (T)view;
        } else {
            return viewHelper.getPublisherRootView().findViewById(id);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lockerManager.onNewIntent(intent);
    }

    /**
     * resumed is set before anything else so manager callbacks triggered during resume already see
     * the locker as showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        presenter.startClock();

        lockerManager.onResume();
        viewHelper.onResume();
        // The current campaign is shown and impressed only when the screen is actually on, since
        // resume can happen behind a dark screen.
        if (Utils.isScreenOn(this)) {
            presenter.onCurrentCampaignShow();
            presenter.impressCurrentCampaign();
            if (campaignShowListener != null) {
                campaignShowListener.onShow();
            }
        }

        requestConsentIfNeeded();
        // Iterates the current set; a listener that removes itself here swaps in a new set without
        // disturbing this loop.
        for (final LockerActionListener listener : lockerActionListeners) {
            listener.onResume();
        }

        // Runs last, after the view and consent steps, giving the presenter a chance to redo any
        // initialisation that did not finish earlier.
        presenter.retryInitIfNeeded();
    }

    /**
     * resumed is cleared first so timer and campaign callbacks stop treating the locker as
     * visible; the timer is both stopped and prevented from restarting, and super.onPause runs
     * last after all locker teardown.
     */
    @Override
    protected void onPause() {
        resumed = false;
        
        lockerManager.onPause();
        
        presenter.setPreventScreenTurnOffTimer(true);
        presenter.stopScreenTurnOffTimer();
        
        viewHelper.onPause();
        presenter.stopClock();

        closeContextMenuDialog();

        // The slow-landing snackbar is dismissed so it does not reappear when the locker returns.
        if (slowLandingSnackbar != null) {
            slowLandingSnackbar.dismiss();
        }

        super.onPause();
    }

    /**
     * Receivers registered by initReceiver in onCreate are released here, after the manager and
     * view helper have been torn down.
     */
    @Override
    protected void onDestroy() {
        lockerManager.onDestroy();
        
        presenter.stopScreenTurnOffTimer();

        viewHelper.onDestroy();
        presenter.releaseReceiver();
        super.onDestroy();
    }

    /**
     * super.onBackPressed is not called, so the activity is not finished by back unless the view
     * helper does it.
     */
    @Override
    public void onBackPressed() {
        viewHelper.onBackPressed();
    }

    @Override
    @CallSuper
    protected void onUserLeaveHint() {
        lockerManager.onUserLeaveHint();
        super.onUserLeaveHint();
    }

    /**
     * Every touch or key counts as user activity for both the manager and the presenter.
     */
    @Override
    @CallSuper
    public void onUserInteraction() {
        lockerManager.onUserInteraction();
        presenter.setUserStateActive();
        super.onUserInteraction();
    }

    /**
     * Only losing focus marks the user active; gaining focus does nothing extra.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            presenter.setUserStateActive();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called for each current-campaign change, regardless of screen state.
     */
    abstract protected void onCurrentCampaignUpdated(Campaign campaign);
    abstract protected void onTimeUpdated(Calendar calendar);

    /**
     * Receives clock ticks started in onResume and stopped in onPause, and forwards them to the
     * subclass hook.
     */
    @Override
    public void updateTime(Calendar calendar) {
        onTimeUpdated(calendar);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog and its presenter are built lazily on first use and reused afterwards; only the
     * campaign is refreshed on each call.
     */
    @Override
    public void showContextMenuDialog(Campaign campaign) {
        if (contextMenuDialog == null) {
            contextMenuDialog = new LockerContextMenuDialog(this, R.style.LockerContextMenuDialog);

            CampaignReportManager campaignReportManager = new CampaignReportManager(getApplicationContext());
            CampaignFilter campaignFilter = new CampaignFilter(getApplicationContext());
            LockerContextMenuDialog.Interactor contextMenuDialogInteractor = new LockerContextMenuDialog.Interactor() {
                @Override
                public void removeCurrentCampaign() {
                    presenter.removeCurrentCampaign();
                }

                @Override
                public void landing(String url, String adId) {
                    presenter.landing(url, adId);
                }

                @Override
                public boolean removeCampaignsWithChannel(int channelId) {
                    return presenter.removeCampaignsWithChannel(channelId);
                }
            };
            NetworkManager networkManager = new NetworkManager(getApplicationContext());

            ChannelConfigManager channelConfigManager = new ChannelConfigManager(getApplicationContext());

            RequestGetChannelsUseCase requestGetChannelsUseCase = new RequestGetChannelsUseCase(getApplicationContext());

            LockerContextMenuPresenter contextMenuPresenter = new LockerContextMenuPresenter(contextMenuDialog, campaignFilter, campaignReportManager,
                    contextMenuDialogInteractor, networkManager, channelConfigManager, requestGetChannelsUseCase);

            contextMenuDialog.setPresenter(contextMenuPresenter);
        }

        contextMenuDialog.updateCampaign(campaign);
        contextMenuDialog.show();
    }

    @Override
    public void closeContextMenuDialog() {
        // Does nothing if the dialog was never built or is already hidden; otherwise loading state
        // and any nested dialogs are closed before the dialog itself.
        if (contextMenuDialog != null && contextMenuDialog.isShowing()) {
            contextMenuDialog.hideLoading();
            contextMenuDialog.closeAllInnerDialog();
            contextMenuDialog.dismiss();
        }
    }

    private void requestConsentIfNeeded() {
        // Checked from both onPostCreate and onResume; only one consent request runs at a time.
        if (!consentRequestInProgress && PrivacyPolicyHelper.isConsentRequired()) {
            consentRequestInProgress = true;
            PrivacyPolicyHelper.requestConsent(this, BuzzScreen.getInstance().getPrivacyPolicyConfig(), new PrivacyPolicyHelper.ConsentListener() {
                @Override
                public void onConsentResult(PrivacyPolicyHelper.ObtainState obtainState) {
                    // The flag is cleared before the presenter handles the result, so a consent
                    // check from inside that handling can start a new request.
                    consentRequestInProgress = false;
                    presenter.onConsentResult(obtainState);
                }
            });
        }
    }

    /**
     * Replaces whatever fragment sits in the helper's root container; commitAllowingStateLoss
     * avoids an exception if the state was already saved.
     */
    protected void showTutorialFragment() {
        LockerTutorialFragment tutorialFragment = LockerTutorialFragment.newInstance(
                tutorialPreferenceHelper.getTutorialImageResIds(),
                tutorialPreferenceHelper.getTutorialButtonResId());
        tutorialFragment.setListener(new LockerTutorialFragment.Listener() {
            @Override
            public void onTutorialFinished() {
                BaseLockerActivity.this.onTutorialFinished();
            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(viewHelper.getRootView().getId(), tutorialFragment)
                .commitAllowingStateLoss();

        viewHelper.onTutorialVisibilityChanged(true);
    }

    /**
     * Starts the guide at the step saved in preferences and translates locker events into guide
     * events through a temporary action listener that is removed again on completion.
     */
    protected void showInteractiveGuideFragment() {
        final LockerInteractiveGuideFragment guideFragment = LockerInteractiveGuideFragment.newInstance(interactiveGuidePreferenceHelper.interactiveGuideStep());
        LockerActionListener actionListener = new LockerActionListener() {
            @Override
            public void onResume() {
                // On resume, the guide is told about the first screen only when the vertical pager
                // is showing item 0.
                View verticalTargetView = viewHelper.getVerticalSwipeTargetView();
                if (verticalTargetView instanceof VerticalViewPager && ((VerticalViewPager)verticalTargetView).getCurrentItem() == 0) {
                    ((LockerInteractiveGuideActionListener) guideFragment).onFirstScreen();
                }
            }

            @Override
            public void onUnlock() {
                ((LockerInteractiveGuideActionListener) guideFragment).onUnlock();
            }

            @Override
            public void onLanding() {
                ((LockerInteractiveGuideActionListener) guideFragment).onLanding();
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 maps to the first screen and position 1 to the content page; any
                // other position is ignored.
                switch (position) {
                    case 0:
                        ((LockerInteractiveGuideActionListener) guideFragment).onFirstScreen();
                        break;
                    case 1:
                        ((LockerInteractiveGuideActionListener) guideFragment).onContent();
                        break;

                }
            }
        };
        addLockerActionListener(actionListener);

        guideFragment.setLockerInteractiveGuideListener(new LockerInteractiveGuideListener() {
            @Override
            public void onInteractiveGuideComplete() {
                if (interactiveGuideListener != null) {
                    interactiveGuideListener.onInteractiveGuideComplete();
                }
                // The fragment is removed with a plain commit, unlike the state-loss-tolerant
                // commits used when showing it.
                getSupportFragmentManager().beginTransaction().remove(guideFragment).commit();
                removeLockerActionListener(actionListener);
            }

            @Override
            public void onInteractiveGuideStepCompleted(LockerInteractiveGuideStatus.Step step) {
                // The saved step only moves forward: with 2 stored, completing step 1 keeps 2,
                // while completing step 3 stores 3.
                if (step.getValue() > interactiveGuidePreferenceHelper.interactiveGuideStep()) {
                    interactiveGuidePreferenceHelper.setInteractiveGuideStep(step.getValue());
                }
            }
        });

        // Added rather than replaced, so the guide overlays the existing content of the root
        // container.
        getSupportFragmentManager().beginTransaction()
                .add(viewHelper.getRootView().getId(), guideFragment)
                .commitAllowingStateLoss();
    }

    void setCampaignListStateListener(CampaignListStateListener campaignListStateListener) {
        this.campaignListStateListener = campaignListStateListener;
    }

    /**
     * Persists that the tutorial was seen, so onPostCreate skips it on later creations.
     */
    protected void onTutorialFinished() {
        tutorialPreferenceHelper.setTutorialShown(true);
        viewHelper.onTutorialVisibilityChanged(false);
    }

    protected void showLockerContextMenu() {
        presenter.requestContextMenu();
    }

    protected boolean hasNextPage() {
        return lockerManager.hasNextPage();
    }

    protected boolean hasPreviousPage() {
        return lockerManager.hasPreviousPage();
    }

    protected void enableCampaigns(boolean show) {
        presenter.enableCampaigns(show);
    }

    /**
     * The listener set is passed along so the presenter can notify each listener of the unlock.
     */
    protected void unlock() {
        presenter.unlock(lockerActionListeners);
    }

    @Deprecated
    protected void landing(boolean showChromeTab, LandingResponseListener landingResponseListener) {
        presenter.landing(showChromeTab, landingResponseListener);
    }

    /**
     * Delegates to the no-argument landing.
     */
    @Deprecated
    protected void landing(boolean showChromeTab) {
        landing();
    }

    /**
     * Listeners are passed along so the presenter can notify them of the landing.
     */
    protected void landing() {
        presenter.landing(lockerActionListeners);
    }

    /**
     * Lets a subclass that performed the landing itself still trigger the landing event for
     * listeners.
     */
    protected void landingHandled() {
        presenter.triggerLandingEvent(lockerActionListeners);
    }

    protected String getLandingUrlAfterTracking() {
        return lockerManager.getLandingUrlAfterTracking();
    }

    protected Campaign getCurrentCampaign() {
        return lockerManager.getCurrentCampaign();
    }

    protected void setOnTrackingListener(OnTrackingListener listener) {
        this.trackingListener = listener;
    }

    protected boolean isUseFeed() {
        return feedEnabled;
    }

    protected void setSlowLandingReport(boolean slowLandingReport) {
        this.slowLandingReport = slowLandingReport;
    }

    protected void setPageIndicators(View previousView, View nextView) {
        viewHelper.setPageIndicators(previousView, nextView);
    }

    /**
     * Adds rather than replaces, so listeners registered earlier keep receiving scroll events.
     */
    @Deprecated
    protected void setOnScrollListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    protected void addOnScrollListener(OnScrollListener listener) {
        viewHelper.addOnScrollListener(listener);
    }

    protected void setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        viewHelper.setPageTransformer(pageTransformer);
    }

    protected void addLockerActionListener(LockerActionListener lockerActionListener) {
        lockerActionListeners.add(lockerActionListener);
    }

    /**
     * Copy-on-write: a new set without the listener replaces the old one, so a loop already
     * iterating the old set, such as the one in onResume, is not disturbed.
     */
    protected void removeLockerActionListener(LockerActionListener lockerActionListener) {
        Set<LockerActionListener> newSet = new HashSet<>(lockerActionListeners);
        newSet.remove(lockerActionListener);
        lockerActionListeners = newSet;
    }

    protected void setOnCampaignShowListener(OnCampaignShowListener listener) {
        campaignShowListener = listener;
    }

    protected void setInteractiveGuideListener(LockerInteractiveGuideListener listener) {
        interactiveGuideListener = listener;
    }

    /**
     * Empty by default; subclasses override it to react to autoplay state changes reported by the
     * manager.
     */
    protected void onVideoAutoplay(AutoplayState autoplayState) {

    }

    /**
     * Receives impression and click events after the tracker URLs for them have been requested.
     */
    protected interface OnTrackingListener {
        void onImpression(Campaign campaign);
        void onClick(Campaign campaign);
    }

    protected interface OnScrollListener {
        void onPageScrollStateChanged(int newState);
        void onSettled();
        void onTouchDown();
        void onTouchUp(boolean movedToOtherPage);
    }

    /**
     * Used only by the deprecated landing overload that takes a listener.
     */
    @Deprecated
    public interface LandingResponseListener {
        void onStart();
        void onSuccess();
        void onFailure(int statusCode);
    }
}
