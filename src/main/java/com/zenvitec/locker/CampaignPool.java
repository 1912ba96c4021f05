/*
 * Keeps the lock-screen campaign pool, keyed by campaign ID and filled from allocation pulls or
 * from the cached last response. loadCampaigns throttles and sends the pull. handleResponse
 * applies the settings, merges each campaign through addOrUpdateCampaigns and mergeCampaign, drops
 * IDs the response did not yield, and reschedules the periodic task, whose callback pulls again
 * while the screen is off. getCampaigns picks what to show and records it as active. The reward
 * methods share hourlyImpressionCount and rewardedCampaignIds, both mirrored into LockerPrefs so a
 * new instance can restore them. stop sets a flag that makes later pull responses be dropped until
 * start runs again.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.AdvertisingIdManager;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.RequestManager;
import com.zenvitec.buzzscreen.sdk.UserProfile;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allocation pull로 받아온 {@link BuzzCampaign} 목록을 관리하는 class.
 */
public class CampaignPool implements PeriodicTaskManager.Listener {
    static final String TAG = CampaignPool.class.getName();

    /**
     * Every campaign merged from pulls, including ones whose load failed until the next
     * removeOldCampaigns; entries leave only through removeOldCampaigns, removeCampaign and
     * clearAll.
     */
    private SparseArray<BuzzCampaign> campaigns = new SparseArray<>();
    private CampaignSelector campaignSelector = new CampaignSelector();
    /**
     * {@link BuzzCampaign} pull 관련 설정
     */
    private TrackingConfig pullSettings = new TrackingConfig();

    /**
     * Set when a pull request is sent; lastAllocationTimestamp is set when a response arrives.
     * Both use Utils.getCurrentTimestamp units and are zeroed by resetPullTimestamps.
     */
    private int lastPullTimestamp = 0;
    private int lastAllocationTimestamp = 0;

    /**
     * 누적 impression 수. {@link #resetImpressionState()}에서 초기화된다.
     */
    private int hourlyImpressionCount = 0;
    /**
     * IDs rewarded in the current slot; restored by the constructor only for the same slot and
     * emptied by initHourly.
     */
    private HashSet<Integer> rewardedCampaignIds = new HashSet<>();
    /**
     * Sent back as the "cache" param and replaced by each response's "cache" field; optString
     * yields "" when it is absent, so the param is then omitted.
     */
    private String cacheToken = "";

    private PeriodicTaskManager periodicTaskManager = new PeriodicTaskManager();

    private TotalImpressionCap totalImpressionCap;
    /**
     * Only the campaigns returned by the last getCampaigns call; landing lookups and
     * removeCampaign read from here.
     */
    private SparseArray<BuzzCampaign> activeCampaigns = new SparseArray<>();

    private Context context;
    private boolean stopped = false;
    private EventListener eventListener;

    /**
     * 단말의 브라우저 및 mcc/mnc 정보
     */
    private ValueCache browserInfoCache = new ValueCache();

    /**
     * 마지막 pull 응답의 request ID
     */
    private String lastRequestId = "";

    /**
     * Campaign 설정이 갱신될 때 호출되는 리스너
     */
    public interface EventListener {
        void onCampaignSettingsUpdated(JSONObject json) throws JSONException;
    }

    CampaignPool(Context context, TotalImpressionCap totalImpCap) {
        this.context = context;
        periodicTaskManager.setListener(this);
        totalImpressionCap = totalImpCap;

        int lastBaseInitTime = LockerPrefs.getLastBaseInitTime();
        // Restores the saved count only inside the base-init window, e.g. last init 1000, period
        // 3600: at now 4000 (< 4600) the count is kept, at 5000 it is reset and a new window
        // starts.
        if (lastBaseInitTime > 0 && Utils.getCurrentTimestamp() < lastBaseInitTime + LockerPrefs.getBaseInitPeriod()) {
            hourlyImpressionCount = LockerPrefs.getAutoRewardReceivedCounter();
        } else {
            resetImpressionState();
        }

        // The stored value has the form "slot:id,id"; e.g. "42:7,9," while the current slot is 42
        // yields {7, 9}, empty pieces are skipped, and any other slot leaves the set empty.
        String s = LockerPrefs.getParticipatedCampaign();
        if (s.length() > 0) {
            String[] ss = s.split(":");
            if (ss[0].equals(Integer.toString(Utils.getSlotTime(0)))) {
                for (String id : ss[1].split(",")) {
                    if (id.length() > 0) {
                        rewardedCampaignIds.add(Integer.parseInt(id));
                    }
                }
            }
        }
    }

    /**
     * Replays the last saved allocation response so the pool is filled without waiting for the
     * network; it neither saves again nor reports allocation completed.
     */
    void start() {
        LogHelper.d(TAG, "start");
        stopped = false;

        JSONObject jsonObject = AllocCache.load();
        if (jsonObject != null) {
            handleResponse(jsonObject);
        }
    }

    void stop() {
        LogHelper.d(TAG, "stop");
        stopped = true;

        stopPeriodicTask();
        cancelPendingRequests();

        // An empty set makes every campaign not flagged isPreventRemoveInPool be destroyed and
        // removed.
        removeOldCampaigns(new HashSet<Integer>());
    }

    public void loadCampaigns(Map<String, String> cbParams) {
        LogHelper.d(TAG, "[pull] called");
        final int now = Utils.getCurrentTimestamp();

        // Forced allocation skips the device-id check and both throttles, but not the network
        // check below.
        if (!BuzzScreen.getInstance().getUserProfile().isForceAllocationPullEnabled()) {
            if (BuzzScreen.getInstance().getUserProfile().getUserDeviceId() == 0) {
                LogHelper.d(TAG, "[pull] disabled");
                return;
            }

            // Requests closer than 5 apart are always dropped, even when the pool is empty.
            if (now < lastPullTimestamp + 5) {
                LogHelper.d(TAG, "[pull] too short time");
                return;
            }

            // With a non-empty pool and a positive request trigger, waits that long after the last
            // pull, e.g. trigger 300, last pull 1000: at 1200 it skips, at 1300 it pulls.
            // Completion is still reported so callers waiting on it proceed.
            if (campaigns.size() > 0 && pullSettings.getRequestCount() > 0 && now < lastPullTimestamp + pullSettings.getRequestCount()) {
                LogHelper.d(TAG, "[pull] not now");
                BuzzScreen.getInstance().onAllocationCompleted();
                return;
            }
        }

        if (!Utils.isNetworkConnected(context)) {
            LogHelper.d(TAG, "[pull] network is not connected.");
            return;
        }

        // Providers are registered only while lastPullTimestamp is 0, i.e. on the first pull or
        // after resetPullTimestamps or refreshStaleAds zeroed it.
        if (lastPullTimestamp == 0) {
            registerBrowserProviders();
        }

        // Recorded before sending, so a failed request still throttles the next one.
        lastPullTimestamp = now;

        String requestUrl = BuzzScreenApi.getUrl("allocation/");
        Map<String, String> params = BuzzScreenApi.createDefaultParams(context);

        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
        // Targets 1 through the limit inclusive; empty ones are not sent.
        for (int i = 1; i <= UserProfile.getCustomTargetLimit(); ++i) {
            String customTarget = userProfile.getCustomTarget(i);
            if (customTarget.length() > 0) {
                params.put(String.format("custom_target_%d", i), customTarget);
            }
        }

        String value = BuzzScreen.getInstance().getSettingsPageDisplayRatio();
        if (value != null) {
            params.put(BuzzScreen.Settings.PAGE_DISPLAY_RATIO.toString(), value);
        }

        params.put("filter_channel_ids", ChannelConfig.getUnfollowingString());
        params.put("timezone", TimeZone.getDefault().getID());

        if (cacheToken != null && cacheToken.length() > 0) {
            params.put("cache", cacheToken);
        }

        String mccMnc = browserInfoCache.get("mcc_mnc");
        if (!StringUtils.isBlank(mccMnc)) {
            // First three characters are the MCC and the rest the MNC, e.g. "45005" gives mcc
            // "450" and mnc "05".
            params.put("mcc", mccMnc.substring(0, 3));
            params.put("mnc", mccMnc.substring(3));
        }

        params.put("network_type", Utils.getNetworkType(context));
        params.put("default_browser", browserInfoCache.get("default_browser"));
        params.put("installed_browsers", browserInfoCache.get("installed_browsers"));
        params.put("last_request_id", lastRequestId);

        // Added last, so caller values override any default param with the same key.
        if (cbParams != null) {
            params.putAll(cbParams);
        }

        if (LogHelper.enable) {
            LogHelper.d(TAG, params.toString());
        }

        LockerRequest.requestApi(1, requestUrl, params, new ResponseListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // Set even when stopped, so refreshStaleAds measures from the last response
                // received.
                lastAllocationTimestamp = now;

                if (stopped) {
                    return;
                }

                // The response is saved after handling whatever it contains, and start later
                // replays exactly what was saved.
                handleResponse(json);
                AllocCache.save(json);
                BuzzScreen.getInstance().onAllocationCompleted();
            }

            @Override
            public void onError() {
                if (stopped) {
                    return;
                }
            }
        }, true);
    }

    private void handleResponse(JSONObject json) {
        try {
            // A response carrying "error" is ignored as a whole, leaving pool and settings
            // unchanged.
            if (json.has("error")) {
                return;
            }
            if (LogHelper.enable) {
                LogHelper.v(TAG, json.toString());
            }

            // Kept for the next pull's last_request_id param.
            lastRequestId = json.optString("request_id");
            cacheToken = json.optString("cache");
            // "settings", "campaigns" and "request_period" are required; a missing one throws into
            // the catch below, after request_id and cache were already taken.
            JSONObject settings = json.getJSONObject("settings");
            applySettings(settings);

            // Stored only when positive; the constructor uses it to decide whether the saved
            // impression count is still valid.
            int baseInitPeriod = settings.optInt("base_init_period");
            if (baseInitPeriod > 0) {
                LockerPrefs.setBaseInitPeriod(baseInitPeriod);
            }

            Targeting targeting = new Targeting(context);
            JSONArray array = json.getJSONArray("campaigns");
            // Native ads are appended to the campaigns array, so both go through the same
            // targeting, filtering and merge.
            JSONArray nativeAds = json.optJSONArray("native_ads");
            if (nativeAds != null) {
                for (int i = 0; i < nativeAds.length(); i++) {
                    array.put(nativeAds.get(i));
                }
            }

            HashSet<Integer> updatedIds = addOrUpdateCampaigns(array, targeting);
            if (LogHelper.enable) {
                LogHelper.d(TAG, "[addOrUpdateCampaigns] campaigns :" + updatedIds.toString());
            }

            totalImpressionCap.flushPending();
            totalImpressionCap.deleteExpiredLogs();

            // Any ID not loaded in this round is removed, including ones that failed targeting,
            // filtering, the impression cap or load.
            removeOldCampaigns(updatedIds);
            // The period is in seconds; updatePeriod converts it to milliseconds.
            updatePeriod(settings.getInt("request_period"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the IDs that were merged and loaded; a failure in one entry is reported and skipped
     * without stopping the loop.
     */
    private HashSet<Integer> addOrUpdateCampaigns(JSONArray rawcampaigns, Targeting targeting) {
        HashSet<Integer> updatedIds = new HashSet<>();
        ArrayList<Integer> creativeUpdatedIds = new ArrayList<>();

        CampaignFilter campaignFilter = new CampaignFilter(context);

        for (int i = 0; i < rawcampaigns.length(); i++) {
            // Collects the ID and raw JSON step by step so the beta-test hook receives as much
            // context as was reached before a failure.
            String bugReportMessage = "";
            try {
                JSONObject rawcampaign = rawcampaigns.getJSONObject(i);
                bugReportMessage += "id:" + rawcampaign.getInt("id");
                if (!targeting.isTargetingSucceeded(rawcampaign)) {
                    LogHelper.d(TAG, String.format("[addOrUpdateCampaigns] targeting fail %d", rawcampaign.getInt("id")));
                    continue;
                }

                String campaignString = rawcampaign.toString();
                bugReportMessage += "\njson:" + campaignString;

                // Deserializes into the class BuzzLocker supplies, so a custom BuzzCampaign
                // subclass can be created.
                BuzzCampaign campaign = new Gson().fromJson(campaignString, BuzzLocker.getInstance().getCustomCampaignClass());
                // When Gson left the creative empty it is parsed from the raw campaign instead.
                if (campaign.getRawCreative() == null) {
                    campaign.setRawCreative(RawCampaignParser.parseCreativeFromRawCampaign(rawcampaign));
                }

                if (campaignFilter.isCampaignFilteredOut(campaign)) {
                    LogHelper.d(TAG, String.format("[addOrUpdateCampaigns] Filtered out : [%d] %s", campaign.getId(), campaign.getName()));
                    continue;
                }

                BuzzCampaign oldCampaign = campaigns.get(campaign.getId());

                // A creative change is detected only for campaigns already in the pool, by
                // comparing presenter backgrounds.
                if (oldCampaign != null) {
                    String newBackground = campaign.getCampaignPresenter().getBackground();
                    String oldBackground = oldCampaign.getCampaignPresenter().getBackground();
                    if (!newBackground.equals(oldBackground)) {
                        creativeUpdatedIds.add(campaign.getId());
                        if (LogHelper.enable) {
                            LogHelper.d(TAG, "creative updated :" + oldCampaign.toString());
                        }
                    }
                }

                BuzzCampaign newCampaign = mergeCampaign(oldCampaign, campaign);
                // mergeCampaign has already put a new campaign into the pool, so one that fails
                // load stays there until removeOldCampaigns drops it because its ID is not
                // returned.
                if (newCampaign != null && newCampaign.load(context)) {
                    if (newCampaign.getCreative() instanceof CreativeSdk) {
                        ((CreativeSdk) newCampaign.getCreative()).getNativeSdk().setLockScreen(true);
                    }
                    updatedIds.add(newCampaign.getId());
                }
            } catch (Throwable e) {
                final BetaTestInterface bti = BuzzLocker.getInstance().getBetaTestInterface();
                if (bti != null) {
                    bti.ignoredCrashes(bugReportMessage, e);
                }
                e.printStackTrace();
            }
        }

        // Broadcast on every call, even if nothing changed; the ID list is attached only when some
        // background changed.
        Intent intent = new Intent("com.zenvitec.buzzscreen.sdk.action.ACTION_CAMPAIGN_POOL_CHANGED");
        if (!creativeUpdatedIds.isEmpty()) {
            intent.putIntegerArrayListExtra("com.zenvitec.buzzscreen.sdk.extra.UPDATED_CAMPAIGN_IDS", creativeUpdatedIds);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return updatedIds;
    }

    private void updatePeriod(int periodSeconds) {
        // The current period is kept through pullSettings' impression-count accessors; the task
        // restarts only when the period changes or the task is not running, e.g. 600 starts it at
        // 600000 ms.
        int currentPeriodSeconds = pullSettings.getImpressionCount();
        if (periodSeconds != currentPeriodSeconds) {
            LogHelper.d(TAG, String.format("[periodicTaskManager] period is updated. %d -> %d", currentPeriodSeconds, periodSeconds));
            pullSettings.setImpressionCount(periodSeconds);
            periodicTaskManager.start(periodSeconds * 1000);
        } else if (!periodicTaskManager.isRunning()) {
            LogHelper.w(TAG, "[periodicTaskManager] not running. so restart.");
            periodicTaskManager.start(periodSeconds * 1000);
        }
    }

    private void stopPeriodicTask() {
        LogHelper.d(TAG, "[periodicTaskManager] stop");
        periodicTaskManager.stop();
    }

    /**
     * 대기 중인 요청을 모두 취소한다. {@link #stop}에서 호출된다.
     */
    private void cancelPendingRequests() {
        LogHelper.d(TAG, "stopPendingRequests");
        RequestManager.cancelRequests();
    }

    /**
     * Base impression 관련 상태를 초기화한다.
     */
    void resetImpressionState() {
        // reset counters
        hourlyImpressionCount = 0;
        // Persists zero and the current time as the start of a new base-init window.
        LockerPrefs.setAutoRewardReceivedCounter(0);
        LockerPrefs.setLastBaseInitTime(Utils.getCurrentTimestamp());
    }

    boolean hasImpressions() {
        return hourlyImpressionCount != 0;
    }

    private boolean isUnderHourLimit() {
        // The limit is the "hour_limit" setting stored by applySettings.
        return hourlyImpressionCount < pullSettings.getMaxImpressions();
    }

    TrackingConfig getPullSettings() {
        // Returns the live settings object, so changes by callers affect this pool.
        return pullSettings;
    }

    /**
     * 모든 {@link BuzzCampaign}에 대해 시간 당 impression 수를 초기화한다.
     */
    private void initHourlyImpressions() {
        for (int i = 0; i < campaigns.size(); ++i) {
            campaigns.get(campaigns.keyAt(i)).initHourlyImps();
        }
    }

    /**
     * {@link CampaignSelector}를 통해서 campaign을 선택한 후 반환한다.
     *
     * @return selected {@code BuzzCampaign}s
     */
    ArrayList<BuzzCampaign> getCampaigns(boolean isFirstImpToday) {
        // The selector sees the whole pool; activeCampaigns is replaced, not merged, with the
        // selection.
        ArrayList<BuzzCampaign> selectedCampaigns = campaignSelector.selectCampaigns(campaigns, isFirstImpToday);
        activeCampaigns.clear();
        for (BuzzCampaign campaign : selectedCampaigns) {
            activeCampaigns.append(campaign.getId(), campaign);
        }
        return selectedCampaigns;
    }

    /**
     * Uses the same reward and base reward that sendImpression puts into its "reward" and
     * "base_reward" params.
     */
    private String buildCheckToken(BuzzCampaign campaign, int reward) {
        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();

        return Utils.checkGenerate(Integer.toString(userProfile.getUserDeviceId()),
                AdvertisingIdManager.getAdid(),
                userProfile.getUserId(),
                BuzzScreen.getInstance().getAppKey(),
                Integer.toString(campaign.getId()),
                campaign.getType(),
                campaign.getName(),
                campaign.getOwnerIdByString(),
                campaign.getIsMediaByString(),
                Utils.getSlotTime(0),
                reward,
                campaign.getCalculatedBaseReward());
    }

    /**
     * 서버에 impression을 보내고 관련 결과(포인트 수신)를 caller에게 보고한다.
     *
     * @param campaign       impression 대상 {@link BuzzCampaign}
     * @param isClicked      landing URL clicked
     */
    void sendImpression(final BuzzCampaign campaign, boolean isClicked, final BuzzLockerManager.OnPointListener listener) {
        if (campaign == null) {
            return;
        }

        final String CLICK_TYPE_LANDING = "l";
        final String CLICK_TYPE_UNLCOK = "u";
        int actualReward = 0;

        String clickType;
        // A landing click sends type "l" with reward 0; an unlock sends "u" with the unlock
        // reward.
        if (isClicked) {
            clickType = CLICK_TYPE_LANDING;
        } else {
            clickType = CLICK_TYPE_UNLCOK;
            actualReward = calculateUnlockReward(campaign);
        }

        String requestUrl = BuzzScreenApi.getUrl("impression/");
        Map<String, String> params = BuzzScreenApi.createDefaultParams(context);

        // The campaign must also be a Campaign at runtime, or this cast throws.
        params.put("external_click_campaign_id", ((Campaign) campaign).getExternalId());
        params.put("external_campaign_imps", BuzzScreen.getInstance().getExternalCampaignManager().getExtImp());

        int calculatedBaseReward = campaign.getCalculatedBaseReward();
        params.put("reward", Integer.toString(actualReward));
        params.put("click_campaign_id", Integer.toString(campaign.getId()));
        params.put("click_campaign_type", campaign.getType());
        params.put("click_campaign_name", campaign.getName());
        params.put("click_campaign_owner_id", campaign.getOwnerIdByString());
        params.put("click_campaign_is_media", campaign.getIsMediaByString());
        params.put("click_campaign_extra", campaign.getExtraByJsonString());
        params.put("click_campaign_payload", campaign.getPayload());
        params.put("slot", Integer.toString(Utils.getSlotTime(0)));
        params.put("base_reward", Integer.toString(calculatedBaseReward));
        params.put("click_type", clickType);
        params.put("check", buildCheckToken(campaign, actualReward));
        if (LogHelper.enable) {
            LogHelper.d(TAG, "[impression] params:" + params.toString());
        }
        // Reward state is recorded locally before the request and only when online; offline, a
        // positive reward is not recorded, yet the request is still sent.
        if (actualReward > 0) {
            if (Utils.isNetworkConnected(context)) {
                recordImpression(campaign.getId());
            } else {
                LogHelper.w(TAG, "[impression] network is not connected.");
            }
        }

        LockerRequest.requestApi(1, requestUrl, params, new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing "reward_received" is logged and the listener is not called, but
                    // external impressions are still cleared.
                    int reward = response.getInt("reward_received");
                    LogHelper.i(TAG, String.format("[impression] success reward : %d", reward));

                    if (reward > 0) {
                        if (listener != null) {
                            listener.onReceived(reward);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                BuzzScreen.getInstance().getExternalCampaignManager().clearExtImp();
            }

            @Override
            public void onError() {
                // On error the external impressions are kept, so the next request sends them
                // again.
                if (listener != null) {
                    listener.onError();
                }
            }
        }, false);
    }

    /**
     * Marks the campaign rewarded for the slot and raises the persisted count.
     */
    void recordImpression(int campaignId) {
        markRewarded(campaignId);
        incrementImpressionCount();
    }

    private boolean isBaseLimitReached() {
        // Uses the "base_hour_limit" setting stored by applySettings.
        return hourlyImpressionCount >= pullSettings.getMinInterval();
    }

    /**
     * 임프레션 카운트를 +1 한다. {@link #recordImpression(int)}에서 호출된다.
     */
    void incrementImpressionCount() {
        hourlyImpressionCount++;
        // Persisted at once so a new pool within the same base window restores it.
        LockerPrefs.setAutoRewardReceivedCounter(hourlyImpressionCount);
    }

    /**
     * Hour 가 지날 때마다 rewarded list를 초기화 한다.
     */
    private void clearRewardedIds() {
        rewardedCampaignIds.clear();
    }

    void notifyActionParticipated(BuzzCampaign campaign) {
        // Once set, calculateReward stops adding the action reward for this campaign; the
        // broadcast carries its ID.
        campaign.setActionParticipated(true);

        Intent intent = new Intent("com.zenvitec.buzzscreen.sdk.action.ACTION_UPDATE_CAMPAIGN_POINTS");

        intent.putExtra("campaign_id", campaign.getId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    boolean isRewarded(int campaignId) {
        return rewardedCampaignIds.contains(campaignId);
    }

    /**
     * 현재 slot 내에 reward 처리된 campaign ID를 저장한다.
     *
     * @param campaignId observed {@link BuzzCampaign} ID
     */
    void markRewarded(int campaignId) {
        // Duplicates are neither added nor persisted twice.
        if (!rewardedCampaignIds.contains(campaignId)) {
            rewardedCampaignIds.add(campaignId);
            LockerPrefs.addParticipatedCampaign(Utils.getSlotTime(0), Integer.toString(campaignId));
        }
    }

    /**
     * Base reward limit에 도달하지 않은 경우에만 base reward를 반환한다.
     *
     * @param campaign {@code BuzzCampaign}
     * @return Base reward, limit에 도달했으면 0
     */
    int getBaseRewardIfAllowed(BuzzCampaign campaign) {
        if (isBaseLimitReached()) {
            return 0;
        } else {
            return campaign.getBaseReward();
        }
    }

    /**
     * 클릭 시 유저가 받을 포인트를 계산한다.
     *
     * @param campaign given {@code BuzzCampaign}
     * @return 유저 보유 포인트(디버그, 유저에게 표시용)
     */
    int calculateReward(BuzzCampaign campaign, boolean isClicked) {
        if (campaign == null) {
            return 0;
        }

        int reward = 0;

        // The action reward counts only for an unclicked, not yet participated campaign, and
        // survives the hour limit and the rewarded check below.
        if (!isClicked && !campaign.isActionParticipated()) {
            reward += campaign.getActionReward();
        }

        if (!isUnderHourLimit() || isRewarded(campaign.getId())) {
            return reward;
        }

        // E.g. landing 3, base 2, action 5, unclicked and not participated, under both limits: 10;
        // base limit reached: 8; already rewarded: 5.
        return campaign.getLandingReward() + getBaseRewardIfAllowed(campaign) + reward;
    }

    /**
     * 잠금 해제 시 유저가 받을 포인트를 계산한다.
     *
     * @param campaign given {@code BuzzCampaign}
     * @return 유저 보유 포인트(디버그, 유저 표시용)
     */
    int calculateUnlockReward(BuzzCampaign campaign) {
        if (campaign == null) {
            return 0;
        }
        // E.g. unlock 1 and base 2 give 3 under both limits, 1 when only the base limit is
        // reached, and 0 once rewarded or over the hour limit.
        if (!isUnderHourLimit() || isRewarded(campaign.getId())) {
            return 0;
        }
        return campaign.getUnlockReward() + getBaseRewardIfAllowed(campaign);
    }

    /**
     * 최근 pull에 포함되지 않은 {@link BuzzCampaign}을 pool에서 제거한다.
     *
     * @param newIds 최근 pull에서 확인된 campaign ID들
     */
    private void removeOldCampaigns(HashSet<Integer> newIds) {
        // IDs are collected first and deleted afterwards, because deleting while walking by index
        // would shift later entries and skip some.
        ArrayList<Integer> oldCampaigns = new ArrayList<>();
        for (int i = 0; i < campaigns.size(); ++i) {
            int id = campaigns.keyAt(i);
            BuzzCampaign campaign = campaigns.get(id);
            if (newIds.contains(id) || campaign == null || campaign.isPreventRemoveInPool()) {
                continue;
            }
            oldCampaigns.add(id);
            // Each removed campaign is destroyed before it leaves the pool.
            campaign.destroy();
        }
        LogHelper.d(TAG, "[removeOldCampaigns] " + oldCampaigns.toString());
        for (Integer id : oldCampaigns) {
            campaigns.delete(id);
        }
    }

    private void applySettings(JSONObject json) throws JSONException {
        // hour_limit, request_trigger, first_display_ratio, page_display_ratio and page_limit are
        // required; a missing one throws and leaves the later settings unapplied.
        pullSettings.setMaxImpressions(json.getInt("hour_limit"));
        // base_hour_limit is optional and keeps the previous value when absent.
        pullSettings.setMinInterval(json.optInt("base_hour_limit", pullSettings.getMinInterval()));
        pullSettings.setRequestCount(json.getInt("request_trigger"));
        campaignSelector.configure(
                json.getString("first_display_ratio"),
                json.getString("page_display_ratio"),
                json.getInt("page_limit"));
        pullSettings.setClickUrl(json.optString("web_ua"));
        pullSettings.setFailureCount(json.optInt("shuffle_option", 0));
        pullSettings.setCacheDurationMs(json.optLong("early_return_threshold", 600000));

        String adFilteringWords = json.optString("ad_filtering_words");
        // Filtering words are replaced only when non-blank; a blank value leaves the previous
        // words in force.
        if (!StringUtils.isBlank(adFilteringWords)) {
            pullSettings.setBlockedKeys(Arrays.asList(adFilteringWords.split(",")));
            CampaignFilter.setFilteringWords(pullSettings.getBlockedKeys());
        }

        if (eventListener != null) {
            // The listener receives the full settings object after all values were applied.
            eventListener.onCampaignSettingsUpdated(json);
        }
    }

    BuzzCampaign findMergedCampaign(BuzzCampaign newCampaign) {
        // Merges into the pool as a side effect, not just a lookup.
        return mergeCampaign(campaigns.get(newCampaign.getId()), newCampaign);
    }

    /**
     * SDK 내부에 저장되어있던 기존의 광고와 새로 Allocation response를 통해 내려받은 광고를 합친다.
     * 기존 광고가 없으면 새 광고를 추가하고, 있으면 기존 광고를 새 광고로 갱신한다. impression cap에 걸리는 경우
     * ({@link BuzzCampaign#reachedTipu()}) null을 반환한다.
     *
     * @param oldCampaign 기존에 SDK가 가지고 있던 광고
     * @param newCampaign Allocation response를 통해 새로 받은 광고
     * @return the added or updated ad, or null if the ad should not be added.
     */
    BuzzCampaign mergeCampaign(BuzzCampaign oldCampaign, BuzzCampaign newCampaign) {
        if (oldCampaign == null) {
            if (newCampaign.reachedTipu()) {
                LogHelper.d(TAG, "[reachedTipu] add fail " + newCampaign.toString());
                return null;
            }
            // The new campaign enters the pool here, before any load attempt.
            campaigns.put(newCampaign.getId(), newCampaign);
            return newCampaign;
        }
        // The existing instance is updated in place, so references held in activeCampaigns see the
        // new data.
        oldCampaign.update(newCampaign);
        if (oldCampaign.reachedTipu()) {
            LogHelper.d(TAG, "[reachedTipu] update fail " + newCampaign.toString());
            return null;
        }
        return oldCampaign;
    }

    void initHourly() {
        LogHelper.d(TAG, "initHourly");
        initHourlyImpressions();
        clearRewardedIds();
    }

    /**
     * Marks the landed campaign rewarded for the slot and reports the landing (click type "l");
     * the landing points themselves are credited through the rewritten click URL.
     */
    void requestLandingReward(int campaignId) {
        // Reward state is recorded first; if the campaign is not in the last selection,
        // sendImpression gets null and sends nothing.
        recordImpression(campaignId);
        sendImpression(getActiveCampaign(campaignId), true, null);
    }

    BuzzCampaign getActiveCampaign(int campaignId) {
        return activeCampaigns.get(campaignId);
    }

    public void removeCampaign(int campaignId, boolean preventReactivation) {
        // With preventReactivation the ID must be in activeCampaigns, since its entry is destroyed
        // directly.
        if (preventReactivation) {
            activeCampaigns.get(campaignId).destroy();
            activeCampaigns.delete(campaignId);
        }
        campaigns.delete(campaignId);
    }

    void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    @Override
    public void onPeriodicTaskRun() {
        LogHelper.d(TAG, "onPeriodicTaskRun");
        // Periodic pulls run only while the screen is off.
        if (!Utils.isScreenOn(context)) {
            loadCampaigns(null);
        }
    }

    void onDisplayFirst(BuzzCampaign campaign) {
        LogHelper.d(TAG, "onDisplayFirst");
        campaignSelector.setPreferAd(campaign.isAd());
    }

    void refreshStaleAds() {
        // More than 5 after the last response, zeroing lastPullTimestamp lets the pull pass both
        // throttles and registers the browser providers again.
        if (Utils.getCurrentTimestamp() > lastAllocationTimestamp + 5) {
            LogHelper.d(TAG, "refreshStaleAds : pull");
            lastPullTimestamp = 0;
            loadCampaigns(null);
        }
    }

    void clearAll() {
        resetPullTimestamps();
        activeCampaigns.clear();
        campaigns.clear();
    }

    void resetPullTimestamps() {
        // Also clears the saved response, so start has nothing to replay.
        AllocCache.clear();

        lastPullTimestamp = 0;
        lastAllocationTimestamp = 0;
    }

    /**
     * 단말의 브라우저 및 mcc/mnc 정보를 수집하는 provider들을 ValueCache에 등록한다.
     */
    private void registerBrowserProviders() {
        // Each value is loaded by its provider and kept for the lifetime given; the MCC/MNC
        // lifetime (12 * 60 * 60) is twice the browser values' (6 * 60 * 60).
        browserInfoCache.put("installed_browsers", new ValueCache.CachedValue(new ValueCache.CachedValue.ValueProvider() {
            @Override
            public String load() {
                return TextUtils.join(",", Utils.getBrowserPackages(context));
            }
        }, 6 * 60 * 60));

        browserInfoCache.put("default_browser", new ValueCache.CachedValue(new ValueCache.CachedValue.ValueProvider() {
            @Override
            public String load() {
                return Utils.getDefaultBrowserPackage(context);
            }
        }, 6 * 60 * 60));

        browserInfoCache.put("mcc_mnc", new ValueCache.CachedValue(new ValueCache.CachedValue.ValueProvider() {
            @Override
            public String load() {
                return Utils.getMccMnc(context);
            }
        }, 12 * 60 * 60));
    }

    int getCampaignCount() {
        return campaigns.size();
    }
}
