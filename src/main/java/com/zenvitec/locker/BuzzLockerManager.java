/*
 * Drives the pager of a lock-screen activity. It pulls campaigns from the pool held by the
 * BuzzLocker singleton and puts in one empty campaign when none come back. It also tracks the
 * current page, that page's points and the presenters of the pages the pager has built. The
 * activity forwards its lifecycle calls and page changes here, and this class attaches or detaches
 * presenters and holds back reloads while the locker is showing. Landing and unlock report to the
 * pool and end in finishLocker, which closes the activity and asks the pool to load again. Results
 * go out through OnManagerListener.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.model.NofillListener;
import com.zenvitec.buzzcore.model.ScreenTurnOffEventListener;
import com.zenvitec.buzzcore.model.creative.Creative;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.model.impression.ImpressionManager;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.locker.ui.AdLayoutGenerator;
import com.zenvitec.locker.ui.AdLayoutGeneratorMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BuzzLockerManager<T extends BuzzCampaign> {
    /**
     * onCampaignListChanged gets true after a full reload and false after a removal.
     * onCurrentCampaignChanged gets true when a new page becomes current and false when only the
     * current page's points changed.
     */
    public interface OnManagerListener {
        void onCampaignListChanged(boolean showFirstAfterReload);
        void onSlowLanding(BuzzCampaign campaign);
        void onEarlyReturnedAfterLanding(final JSONObject extraData);
        void onCurrentCampaignChanged(BuzzCampaign campaign, boolean isNewCampaign);
        void onClick(BuzzCampaign campaign);
        void onAutoplayStateChanged(AutoplayState state);
        void onImpression(BuzzCampaign campaign);
    }

    private static final String TAG = BuzzLockerManager.class.getCanonicalName();

    private Activity activity;
    private ImpressionManager impressionManager;
    /**
     * Holds at least one entry after any reload or removal, because an empty campaign is added
     * when nothing is left. A reload with campaigns enabled swaps in a new list object, so don't
     * keep references to it.
     */
    private ArrayList<T> campaigns = new ArrayList<>();
    /**
     * Null until the first currentCampaignChanged call. onResume, landing, unlock and the points
     * methods read it without a null check, so a reload must run first, as onActivityStarted does.
     */
    private T currentCampaign;
    private int currentPosition;
    /**
     * Keyed by page position. It holds only the pages the pager has built, plus position 0 from
     * getCurrentCampaignView, and it is what presenters are attached, detached and destroyed
     * through.
     */
    private SparseArray<T> campaignsByPosition = new SparseArray<>();
    private OnManagerListener managerListener;
    private AdLayoutGeneratorMap layoutGeneratorMap;


    /**
     * True when the list holds only the empty campaign. In that state showCampaign, impression and
     * getLandingUrlAfterTracking return early, and landing unlocks instead.
     */
    private boolean isPoolEmpty = false;
    /**
     * True from onResume to onPause. While it is true, newly built views get attached presenters
     * and reload requests are held in needUpdate.
     */
    private boolean showing = false;
    /**
     * A reload request that came in while showing. onPause acts on it only when the screen is off
     * and the locker has not finished.
     */
    private boolean needUpdate = false;
    private boolean finished = false;
    /**
     * True while the slow-landing callback is pending. It is passed to presenter onPause.
     */
    private boolean isSlowLanding = false;
    /**
     * Set when onPause has already reloaded, so the need_update flag on the next intent is ignored
     * once.
     */
    boolean ignoreNextIntentUpdate = false;

    private boolean userInteracted = false;
    private LandingAction landingAction;
    /**
     * Points of the current campaign captured when it became current. onResume compares them
     * against the campaign to detect point changes.
     */
    private int lastLandingPoints = 0;
    private int lastUnlockPoints = 0;

    private boolean campaignsEnabled = true;
    private boolean firstCampaignOnly = false;

    private ScreenTurnOffTimer screenTurnOffTimer;

    private OnTimeTrigger timeTrigger;

    public void setFirstCampaignOnly(boolean firstCampaignOnly) {
        this.firstCampaignOnly = firstCampaignOnly;
    }

    /**
     * After the first reload the list always holds at least the empty campaign, so this loads only
     * on the first start.
     */
    public void onActivityStarted() {
        if (campaigns.isEmpty()) {
            reloadCampaigns();
        }
    }

    /**
     * With need_update true, ignoreNextIntentUpdate false and the locker not showing, this reloads
     * now if shouldUpdateCampaigns agrees. If the locker is showing, needUpdate stays true for
     * onPause to handle.
     */
    public void onNewIntent(Intent intent) {
        needUpdate = intent.getBooleanExtra("need_update", false) && !ignoreNextIntentUpdate;
        if (needUpdate && !showing) {
            needUpdate = false;
            if (shouldUpdateCampaigns()) {
                reloadCampaigns();
            }
        }

        // The ignore flag covers exactly one intent, whatever that intent carried.
        ignoreNextIntentUpdate = false;
    }

    /**
     * showing is set before the views are touched so that createCampaignView attaches new pages.
     * The view work runs only with the screen on: it reattaches presenters, stops the landing
     * action on return, reports the first page to the pool, and tells the listener when points
     * changed while the locker was away.
     */
    public void onResume() {
        showing = true;
        if (Utils.isScreenOn(activity)) {
            attachAllPresenters();
            landingAction.stop();

            if (currentPosition == 0) {
                BuzzLocker.getInstance().getCampaignPool().onDisplayFirst(currentCampaign);
            }

            if (lastLandingPoints != currentCampaign.getLandingPoints()
                    || lastUnlockPoints != currentCampaign.getUnlockPoints()) {
                managerListener.onCurrentCampaignChanged(currentCampaign, false);
            }
        }

        // When the hour has changed, the pool runs its hourly init before the base points are
        // checked.
        if (BuzzLocker.getInstance().hasHourChanged()) {
            LogHelper.d(TAG, "an hour passed");
            refreshCampaignPool();
        }

        refreshBasePoints();
    }

    void attachAllPresenters() {
        for (int i = 0; i < campaignsByPosition.size(); i++){
            attachPresenter(campaignsByPosition.valueAt(i));
        }
    }

    /**
     * Each presenter is detached, then destroyed. Clearing the map means later destroyItem calls
     * find nothing to destroy twice.
     */
    void releaseAllCampaigns() {
        for (int i = 0; i < campaignsByPosition.size(); i++){
            detachPresenter(campaignsByPosition.valueAt(i));
            campaignsByPosition.valueAt(i).getCampaignPresenter().onDestroy();
        }
        campaignsByPosition.clear();
    }

    public void onPause() {
        // Clearing showing first makes any view built during the pause come up detached.
        showing = false;

        for (int i = 0; i < campaignsByPosition.size(); i++){
            detachPresenter(campaignsByPosition.valueAt(i));
        }

        // Cancels a pending slow-landing report once the activity leaves the foreground.
        landingTimer.stop();

        // A held reload runs only with the screen off, so the user never sees the pages change. It
        // then sets ignoreNextIntentUpdate so the next need_update intent does not reload a second
        // time.
        if (needUpdate && !finished) {
            if (!Utils.isScreenOn(activity)) {
                needUpdate = false;
                ignoreNextIntentUpdate = true;
                if (shouldUpdateCampaigns()) {
                    reloadCampaigns();
                }
            }
        }
    }

    public void onDestroy() {
        timeTrigger.stop();

        landingTimer.stop();


        releaseAllCampaigns();
    }

    /**
     * Resumes the presenter and wires its callbacks. A no-fill removes that campaign by id. A
     * turn-off request lets the shared screen timer run, and a cancel blocks and stops it.
     */
    private void attachPresenter(T campaign) {
        campaign.getCampaignPresenter().onResume();
        campaign.getCampaignPresenter().setNofillListener(new NofillListener() {
            @Override
            public void onNoFill(int id) {

                removeCampaign(id);
            }
        });
        campaign.getCampaignPresenter().setScreenTurnOffEventListener(new ScreenTurnOffEventListener() {
            @Override
            public void request() {
                screenTurnOffTimer.setPreventTurnOff(false);
                screenTurnOffTimer.start();
            }

            @Override
            public void cancel() {
                screenTurnOffTimer.setPreventTurnOff(true);
                screenTurnOffTimer.stop();
            }
        });
    }

    /**
     * Clearing both listeners stops a paused presenter from removing campaigns or driving the
     * screen timer. isSlowLanding tells the presenter whether a landing is still waiting.
     */
    private void detachPresenter(T campaign) {
        campaign.getCampaignPresenter().setNofillListener((NofillListener)null);
        campaign.getCampaignPresenter().setScreenTurnOffEventListener((ScreenTurnOffEventListener)null);
        campaign.getCampaignPresenter().onPause(isSlowLanding);
    }

    /**
     * Reads campaigns live, so the page count and contents follow every reload or removal once the
     * pager is notified.
     */
    public class LockerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return campaigns.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createCampaignView(position, campaigns.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Also removes the page from campaignsByPosition, so lifecycle loops skip presenters
            // that are gone.
            destroyPresenterAt(position);
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
         * is needed because the list can be replaced or shortened under it.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Works on currentCampaign, and only when its presenter is a VideoCampaignPresenter. Other
     * presenter types do nothing here.
     */
    public void showCampaign(BuzzCampaign campaign) {
        if (isPoolEmpty) {
            return;
        }

        if (currentCampaign.getCampaignPresenter() instanceof VideoCampaignPresenter) {
            ((VideoCampaignPresenter)currentCampaign.getCampaignPresenter()).showAd(activity, new VideoCampaignPresenter.ShowCallback() {
                @Override
                public void onAutoplayState(AutoplayState state) {
                    // Checked again because the current page may have changed by the time the
                    // autoplay callback fires.
                    if (currentCampaign.getCampaignPresenter() instanceof VideoCampaignPresenter) {
                        managerListener.onAutoplayStateChanged(state);
                    }
                }
            });
        }
    }

    public void impression(BuzzCampaign campaign) {
        if (isPoolEmpty) {
            return;
        }

        // The listener hears of the impression only through the ImpressionManager callback. This
        // method itself reports nothing.
        impressionManager.impress(campaign, new ImpressionManager.OnImpressionListener() {
            @Override
            public void onImpression(BuzzCampaign campaign) {
                managerListener.onImpression(campaign);
            }
        });
    }

    /**
     * Returns false with no current campaign or no click URL, and nothing else happens then. For
     * example, with 5 landing points and a network connection, it requests the landing reward and
     * calls onReceived(5). Offline it calls onError and requests nothing. With 0 points neither
     * listener call is made. The click is reported and the keyguard dismissed either way.
     */
    private boolean performLanding(boolean finishAfter, OnPointListener pointListener) {
        if (currentCampaign == null) {
            return false;
        }

        if (!currentCampaign.getCampaignPresenter().hasClickUrl()) {
            return false;
        }

        landingAction.start();
        currentCampaign.getCampaignPresenter().onClick(activity, currentCampaign);

        int point = currentCampaign.getLandingPointsWithoutActionPoints();
        if (point > 0) {
            if (Utils.isNetworkConnected(activity)) {
                BuzzLocker.getInstance().getCampaignPool().requestLandingReward(currentCampaign.getId());
                if (pointListener != null) {
                    pointListener.onReceived(point);
                }
            } else {
                LogHelper.d(TAG, "[landing] network is not connected.");
                if (pointListener != null) {
                    pointListener.onError();
                }
            }
        }

        managerListener.onClick(currentCampaign);

        Utils.dismissKeyguard(activity);

        if (finishAfter) {
            finishLocker();
        }

        return true;
    }

    /**
     * Returns an empty string for the empty campaign or a blank click URL. Otherwise it rewrites
     * the URL through the direct-click helper and requests the landing reward when points are
     * positive, with no network check, before reporting the click.
     */
    public String getLandingUrlAfterTracking() {
        if (isPoolEmpty) {
            return "";
        }

        String clickUrl = currentCampaign.getCreative().getClickUrl().trim();
        if (clickUrl.isEmpty()) {
            LogHelper.w(TAG, "empty click url");
            return "";
        }

        clickUrl = BuzzLocker.getInstance().getDirectClickHelper().getClickUrl(clickUrl, currentCampaign);

        int point = currentCampaign.getLandingPointsWithoutActionPoints();
        if (point > 0) {
            BuzzLocker.getInstance().getCampaignPool().requestLandingReward(currentCampaign.getId());
        }

        managerListener.onClick(currentCampaign);

        return clickUrl;
    }

    public void enableCampaigns(boolean enabled) {
        campaignsEnabled = enabled;
    }

    /**
     * Runs only when a base-init time has been stored (greater than 0) and its period has passed.
     * For example, time 1000 and period 3600 trigger only once the current timestamp exceeds 4600.
     */
    private void refreshBasePoints() {
        int lastBaseInitTime = LockerPrefs.getLastBaseInitTime();

        LogHelper.d(TAG, String.format("[updateBasePoints] lastBaseInitTime : %d, %d %d",
                Utils.getCurrentTimestamp(),
                lastBaseInitTime,
                LockerPrefs.getBaseInitPeriod()));
        if ((lastBaseInitTime > 0) && (Utils.getCurrentTimestamp() > lastBaseInitTime + LockerPrefs.getBaseInitPeriod())) {
            LogHelper.d(TAG, "[updateBasePoints] update");

            // Read before resetImpressionState so the current page is re-reported only if
            // impressions existed before the reset.
            boolean needUpdateCurrentCampaign = BuzzLocker.getInstance().getCampaignPool().hasImpressions();
            BuzzLocker.getInstance().getCampaignPool().resetImpressionState();

            if (needUpdateCurrentCampaign) {
                updateCurrentCampaignPoints();
            }
        }
    }

    /**
     * The landing action is reset for the new campaign and its points captured before the listener
     * hears of the change. Stopping the slow-landing timer prevents a pending report that would
     * name the new campaign.
     */
    private void setCurrentCampaign(T campaign) {
        landingAction.reset(campaign);
        currentCampaign = campaign;
        lastLandingPoints = currentCampaign.getLandingPoints();
        lastUnlockPoints = currentCampaign.getUnlockPoints();
        managerListener.onCurrentCampaignChanged(currentCampaign, true);

        landingTimer.stop();
    }

    public void updateCurrentCampaignPoints() {
        lastLandingPoints = currentCampaign.getLandingPoints();
        lastUnlockPoints = currentCampaign.getUnlockPoints();
        managerListener.onCurrentCampaignChanged(currentCampaign, false);
    }

    public void updateCampaignsOnDissent() {
        reloadCampaigns();
    }

    public void onUserLeaveHint() {
        LogHelper.i(TAG, "onUserLeaveHint");
    }

    public void onUserInteraction() {
        userInteracted = true;
    }

    /**
     * Clears userInteracted on every call, so each interaction allows at most one reload under
     * this check.
     */
    private boolean shouldUpdateCampaigns() {
        int campaignRefresh = BuzzLocker.getInstance().getCampaignPool().getPullSettings().getFailureCount();
        // Refresh mode 1 only reloads after the user has interacted with the locker
        boolean shouldUpdate = campaignRefresh != 1 || userInteracted;
        userInteracted = false;
        LogHelper.i(TAG, "checkNeedUpdateCampaigns : needUpdateCampaigns " + shouldUpdate);

        return shouldUpdate;
    }

    private void reloadCampaigns() {
        // Reloads replace the list outright, so earlier interaction no longer counts.
        userInteracted = false;

        LogHelper.d(TAG, "updateCampaigns");

        // Presenters are released before the list is cleared, while the map still points at them.
        releaseAllCampaigns();
        campaigns.clear();

        if (campaignsEnabled) {
            // The pool's list is cast through a raw ArrayList to this manager's element type. The
            // cast is unchecked.
            campaigns = (ArrayList<T>) (ArrayList) BuzzLocker.getInstance().getCampaignPool().getCampaigns(firstCampaignOnly);
        }

        if (campaigns.size() == 0) {
            campaigns.add((T) BuzzLocker.getInstance().createEmptyCampaign());
            isPoolEmpty = true;
            LogHelper.w(TAG, "campaign pool is empty");
        } else {
            isPoolEmpty = false;
        }

        // Impressed ids are cleared so impressions are counted again against the new list.
        impressionManager.clearImpressedIds();

        // Position 0 is selected before the listener is told, so its callback sees the new current
        // campaign.
        currentCampaignChanged(0);
        managerListener.onCampaignListChanged(true);
        landingAction.updateEarlyReturnThreshold(BuzzLocker.getInstance().getCampaignPool().getPullSettings().getCacheDurationMs());
    }

    /**
     * The previous ad is paused only if it is still in the list and is not the campaign at the new
     * position, so re-selecting the same page leaves it playing. The position must be a valid
     * index in campaigns.
     */
    public void currentCampaignChanged(int position) {
        T prevCampaign = getCurrentCampaign();
        if (prevCampaign != null
                && campaigns.contains(prevCampaign)
                && !prevCampaign.equals(campaigns.get(position))) {
            prevCampaign.getCampaignPresenter().pauseAd();
        }

        currentPosition = position;
        setCurrentCampaign(campaigns.get(position));
    }

    public int getCurrentCampaignPosition() {
        return currentPosition;
    }

    public int getSize() {
        return campaigns.size();
    }

    public T getCurrentCampaign() {
        return currentCampaign;
    }

    public void finishLocker() {
        // The finished flag keeps onPause from running a held reload while the activity closes.
        finished = true;

        if (!activity.isFinishing()) {
            activity.finish();
        }

        // Every finish, whether by unlock or landing, ends with the pool loading again, sending
        // the ids shown in this session.
        saveRecentImpressions();

        LogHelper.d(TAG, "onDestroy locker");
    }

    public boolean hasNextPage() {
        // With 3 pages and current position 2, 2 < 2 is false, so there is no next page.
        return currentPosition < campaigns.size() - 1;
    }

    public boolean hasPreviousPage() {
        return currentPosition > 0;
    }

    public void unlock() {
        unlock(null);
    }

    public void unlock(OnPointListener pointListener) {
        LogHelper.i(TAG, "unlock");
        // Sends the current campaign's impression with the flag false, and passes the point
        // listener through to the pool.
        BuzzLocker.getInstance().getCampaignPool().sendImpression(currentCampaign, false, pointListener);
        Utils.dismissKeyguard(activity);
        finishLocker();
    }

    public boolean landing(boolean finishAfter) {
        return landing(finishAfter, null);
    }

    /**
     * The slow-landing timer starts first, so onSlowLanding fires after 6000 ms unless the
     * activity pauses or the page changes. With the empty campaign this unlocks and reports
     * success. A landing that did not happen stops the timer again.
     */
    public boolean landing(boolean finishAfter, OnPointListener pointListener) {
        LogHelper.i(TAG, "landing");

        landingTimer.start();

        if (isPoolEmpty) {
            unlock();
            return true;
        }

        boolean landed = performLanding(finishAfter, pointListener);
        if (!landed) {
            landingTimer.stop();
        }

        return landed;
    }

    public boolean landing() {
        return landing(null);
    }

    /**
     * Closes the locker after the landing only when the current campaign is an ad.
     */
    public boolean landing(OnPointListener pointListener) {
        return landing(currentCampaign.isAd(), pointListener);
    }

    public BuzzLockerManager<T>.LockerPagerAdapter createPagerAdapter() {
        return new LockerPagerAdapter();
    }
    /**
     * Registers the current campaign at position 0, so its view is created as the first page and
     * joins the lifecycle loops.
     */
    public View getCurrentCampaignView() {
        return createCampaignView(0, currentCampaign);
    }

    /**
     * The campaign is put in the map before its view is built. The layout generator is null when
     * no map was set. The presenter is attached or detached to match whether the locker is
     * showing.
     */
    private View createCampaignView(int position, T campaign) {
        campaignsByPosition.put(position, campaign);
        CampaignPresenter presenter = campaign.getCampaignPresenter();
        AdLayoutGenerator layoutGenerator = getLayoutGenerator(campaign.getCreative().getType());
        View view = presenter.createView(layoutGenerator, activity, campaign, position == 0);
        if (showing) {
            attachPresenter(campaign);
        } else {
            detachPresenter(campaign);
        }
        return view;
    }

    private void destroyPresenterAt(int position) {
        if (campaignsByPosition.get(position) != null) {
            campaignsByPosition.get(position).getCampaignPresenter().onDestroy();
            campaignsByPosition.remove(position);
        }
    }

    /**
     * The time trigger starts at once but reloads only after the first load has filled the list.
     * The Handler is bound to the constructing thread's Looper, so build this on a thread that has
     * one, such as the main thread.
     */
    public BuzzLockerManager(Activity activity, ImpressionManager impressionManager, ScreenTurnOffTimer timer, OnManagerListener listener) {
        this.activity = activity;
        this.impressionManager = impressionManager;
        managerListener = listener;
        screenTurnOffTimer = timer;

        timeTrigger = new OnTimeTrigger(new OnTimeTrigger.OnTimeTriggerListener() {
            @Override
            public void onTrigger() {
                LogHelper.d(TAG,"update campaigns on Time");
                if (!campaigns.isEmpty()) {
                   updateCampaignsOnScreenOff();
                }
            }
        });
        timeTrigger.start();

        handler = new Handler();
        landingTimer = new SlowLandingTimer();
        landingAction = new LandingAction(new LandingAction.LandingActionListener() {
            @Override
            public void onEarlyReturned(JSONObject response) {
                managerListener.onEarlyReturnedAfterLanding(response);
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    private abstract class LandingTimer {
        abstract void start();
        abstract void stop();
    }

    /**
     * start always cancels any pending run first, so repeated landings restart the full 6000 ms
     * wait. The runnable reports whatever campaign is current when it fires.
     */
    private class SlowLandingTimer extends LandingTimer {
        @Override
        void start() {
            stop();
            handler.postDelayed(slowLandingRunnable, 6000);
            isSlowLanding = true;
        }

        @Override
        void stop() {
            handler.removeCallbacks(slowLandingRunnable);
            isSlowLanding = false;
        }

        private Runnable slowLandingRunnable = new Runnable() {
            @Override
            public void run() {
                managerListener.onSlowLanding(currentCampaign);
                isSlowLanding = false;
            }
        };
    }

    private Handler handler = null;
    private LandingTimer landingTimer;

    private NofillListener nofillListener = new NofillListener() {
        @Override
        public void onNoFill(int id) {
            removeCampaign(id);
        }
    };

    private void refreshCampaignPool() {
        BuzzLocker.getInstance().getCampaignPool().initHourly();
    }

    /**
     * While showing, the reload is only flagged, to run from onPause or the next intent.
     */
    public void updateCampaignsOnScreenOff() {
        if (showing){
            needUpdate = true;
        } else {
            reloadCampaigns();
        }
    }

    /**
     * Impressed ids are joined with commas, for example ids 12 and 40 give "12,40" in the set's
     * order. With no impressions, the pool gets an empty map.
     */
    private void saveRecentImpressions() {
        Map<String, String> params = new HashMap<>();
        if (impressionManager.hasImpressedIds()) {
            params.put("recent_impressions", TextUtils.join(",", impressionManager.getImpressedIdSet()));
        }

        BuzzLocker.getInstance().getCampaignPool().loadCampaigns(params);
    }

    /**
     * Channel ids of 0 or below are rejected with false. Each matching campaign is also removed
     * from the pool, and the pager is refreshed once after all removals.
     */
    public boolean removeCampaignsWithChannel(int channelId) {
        if (channelId <= 0) {
            return false;
        }
        boolean campaignFound = false;

        Iterator<T> iterator = campaigns.iterator();
        while (iterator.hasNext()) {
            T campaign = iterator.next();
            if (channelId == campaign.getChannelId()) {
                BuzzLocker.getInstance().getCampaignPool().removeCampaign(campaign.getId(),true);
                iterator.remove();
                campaignFound = true;
            }
        }

        if (campaignFound) {
            updatePagerAfterRemove();
        }

        return campaignFound;
    }

    public void removeCurrentCampaign() {
        removeCampaign(currentCampaign.getId());
    }

    /**
     * Removes every entry with this id from both the list and the pool.
     */
    public void removeCampaign(int campaignId) {
        boolean campaignFound = false;
        Iterator<T> iterator = campaigns.iterator();
        while (iterator.hasNext()) {
            T campaign = iterator.next();
            if (campaignId == campaign.getId()) {
                BuzzLocker.getInstance().getCampaignPool().removeCampaign(campaign.getId(),true);
                iterator.remove();
                campaignFound = true;
            }
        }

        if (campaignFound) {
            updatePagerAfterRemove();
        }
    }

    /**
     * Adds the empty campaign when the list is emptied. The page at the current index is
     * re-selected only while that index is still inside the list; otherwise currentCampaign is
     * left as it was. The listener is always told, with false.
     */
    private void updatePagerAfterRemove() {
        LogHelper.d(TAG, "updatePagerAfterRemoveCampaignInLocker");

        if (campaigns.size() == 0) {
            campaigns.add((T) BuzzLocker.getInstance().createEmptyCampaign());
            isPoolEmpty = true;
            LogHelper.w(TAG, "campaign pool is empty");
        }

        if (currentPosition < campaigns.size()) {
            currentCampaignChanged(currentPosition);
        }

        managerListener.onCampaignListChanged(false);
    }

    /**
     * The campaign is added to the filter before it is removed from the list and pool.
     */
    public void filterOutCurrentCampaign() {
        LogHelper.d(TAG, "filterOutCurrentCampaign : " + currentCampaign.getName());
        CampaignFilter filter = new CampaignFilter(activity);
        filter.addCampaignToFilter(currentCampaign);
        removeCurrentCampaign();
    }

    /**
     * With only the empty campaign shown, any campaign now in the pool triggers a reload.
     * Otherwise a reload happens only when an updated id belongs to a page the pager has built; a
     * null or empty list does nothing.
     */
    public void onCampaignPoolChanged(ArrayList<Integer> updatedNativeImpressions) {
        if (isPoolEmpty) {
            int allNativeCampaignCount = BuzzLocker.getInstance().getCampaignPool().getCampaignCount();

            if (allNativeCampaignCount > 0) {
                reloadCampaigns();
            }

        } else if (updatedNativeImpressions == null || updatedNativeImpressions.isEmpty()) {
        } else {
            Set<Integer> updatedImpSet = new HashSet<>(updatedNativeImpressions);
            LogHelper.d(TAG, "updated : " + updatedImpSet.toString());
            boolean needUpdateCampaigns = false;
            for (int i = 0; i < campaignsByPosition.size(); i++) {
                if (updatedImpSet.contains(campaignsByPosition.valueAt(i).getId())) {
                    needUpdateCampaigns = true;
                    break;
                }
            }

            if (needUpdateCampaigns) {
                reloadCampaigns();
            }
        }
    }

    public interface OnPointListener {
        void onReceived(int point);
        void onError();
    }

    public void setAdLayoutGeneratorMap(AdLayoutGeneratorMap map) {
        layoutGeneratorMap = map;
    }

    /**
     * Returns null when no generator map was set, and that null is passed on to presenter
     * createView.
     */
    private AdLayoutGenerator getLayoutGenerator(Creative.Type type) {
        if (layoutGeneratorMap != null) {
            return layoutGeneratorMap.get(type);
        }

        return null;
    }

    public String getWebUserAgent() {
        return BuzzLocker.getInstance().getCampaignPool().getPullSettings().getClickUrl();
    }

    /**
     * Counts non-ads, so together with getNumberOfAds it always adds up to getSize, including the
     * empty campaign.
     */
    public int getNumberOfContents() {
        int numberOfContent = 0;
        for (BuzzCampaign campaign : campaigns) {
            if (!campaign.isAd()) {
                numberOfContent++;
            }
        }
        return numberOfContent;
    }

    public int getNumberOfAds() {
        int numberOfAds = 0;
        for (BuzzCampaign campaign : campaigns) {
            if (campaign.isAd()) {
                numberOfAds++;
            }
        }
        return numberOfAds;
    }

    public long getAllocationTime() {
        // Reads the stored value under the key alloc_cache_time, giving 0 when nothing is stored.
        return PrefStore.get("alloc_cache_time", 0);
    }

}
