/*
 * Runs a waterfall of ad loads across Facebook and AdMob sources and keeps loaded ads in an
 * in-memory cache for reuse. requestAd either refreshes remote config first or posts a load
 * request to a Handler on the main looper. That handler and the network listeners then call back
 * into dispatchTask, which takes the task's next source, checks its display limit and posts a
 * per-format message, or posts the task-over message once the task is done. The single instance
 * shares its context, store and adCache with the handler and listener classes, which read these
 * fields directly.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AdManager {

    /**
     * Message codes handled by AdMessageHandler. MSG_LOAD_FROM_STORE is what moves a task on to
     * its next source, because its handler simply calls dispatchTask again.
     */
    static final int MSG_BANNER = 100;
    static final int MSG_NATIVE = 110;
    static final int MSG_INTERSTITIAL = 120;
    static final int MSG_REWARDED_VIDEO = 130;
    static final int MSG_LOAD_FROM_STORE = 140;
    static final int MSG_TASK_OVER = 150;
    static final int MSG_LOAD_ADS = 160;

    /**
     * Ad format codes carried in AdTask.adForm. dispatchTask maps each one to the matching message
     * code above, and any other value is skipped past as if its source had failed.
     */
    public static final int AD_FORM_NATIVE = 1000;
    public static final int AD_FORM_BANNER = 1001;
    public static final int AD_FORM_INTERSTITIAL = 1002;
    public static final int AD_FORM_REWARDED_VIDEO = 1003;

    /**
     * Source ids start with one of these three-character prefixes, which pick the network. The
     * handler strips them with substring(3) to get the network's own unit id.
     */
    static final String PREFIX_FB = "fb_";
    static final String PREFIX_ADMOB = "am_";

    /**
     * Preference key suffixes, each prefixed by the unit id: the last config fetch time in
     * milliseconds and the refetch period in seconds.
     */
    static final String KEY_TIME_REQUEST_CONFIG = "time_get_ad_data";
    static final String KEY_PERIOD_REQUEST_CONFIG = "interval_time_get_ad_data";
    /**
     * Two hours in seconds, used when no period has been stored for the unit.
     */
    private static final long DEFAULT_PERIOD_REQUEST_CONFIG = 7200L;
    /**
     * Value written to task.limit for preload tasks.
     */
    private static final int MAX_PRE_REQUEST = 20;

    /**
     * Guards creation of the single instance.
     */
    private static final Object LOCK = new Object();
    private static AdManager instance;

    Context context;
    AdStore store;
    /**
     * Loaded ads keyed by AdInfo.getCacheKey(). The network listeners add to it on load, and
     * collectCachedAds evicts entries that are missing, no longer valid or over their display
     * limit.
     */
    HashMap<String, AdWrapper> adCache = new HashMap<>();
    /**
     * Bound to the main looper, so every posted step, and every network load it starts, runs on
     * the main thread whatever thread called in.
     */
    private Handler handler = new AdMessageHandler(this,Looper.getMainLooper());

    private AdManager(Context context) {
        this.context = context;
        store = AdStore.getInstance(context);
    }

    // Collects still valid cached ads for the given infos, at most needCount, skipping duplicate keys.
    CacheResult collectCachedAds(List<AdInfo> infos, int needCount) {
        // A non-positive count asks for nothing, so callers get null rather than an empty result.
        if (needCount <= 0) {
            return null;
        }
        try {
            CacheResult result = new CacheResult();
            List<AdWrapper> ads = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            result.ads = ads;
            result.keys = keys;
            int found = 0;
            for (int i = 0; i < infos.size(); i++) {
                AdInfo adInfo = infos.get(i);
                if (adInfo != null) {
                    String cacheKey = adInfo.getCacheKey();
                    AdWrapper wrapper = adCache.get(cacheKey);
                    // A null hit only clears the key; there is nothing to destroy.
                    if (wrapper == null) {
                        adCache.remove(cacheKey);
                    } else if (wrapper.isValid() && checkDisplayLimit(wrapper.getAdInfo())) {
                        // Two sources can share a unique key, and only the first cached ad per key
                        // is kept. For example, a need of 2 over cached A, a second ad with A's
                        // key, and B yields A and B.
                        String uniqueKey = wrapper.getAdInfo().getUniqueKey();
                        if (!keys.contains(uniqueKey)) {
                            ads.add(wrapper);
                            keys.add(uniqueKey);
                            found++;
                            // Stops as soon as enough are found, so entries later in the list are
                            // neither returned nor checked for eviction. For example, need 1 over
                            // valid A then expired B returns A and leaves B in the cache.
                            if (found >= needCount) {
                                return result;
                            }
                        }
                    } else {
                        // Invalid or over-limit ads are destroyed and evicted so they are not
                        // offered again.
                        wrapper.destroy(context);
                        adCache.remove(cacheKey);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Later calls return the same instance and ignore the context they pass, so the first caller's
     * context is the one kept.
     */
    public static AdManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AdManager(context);
            }
            return instance;
        }
    }

    /**
     * Advances a task by one source. A source with a non-empty id that passes its display limit is
     * posted under its format's message, and its network listener later posts MSG_LOAD_FROM_STORE
     * to come back here. A null or done task posts MSG_TASK_OVER.
     */
    void dispatchTask(AdTask task) {

        if (task != null && !task.isDone()) {
            boolean shouldSend = false;
            try {
                AdInfo adInfo = task.nextAdInfo();
                if (adInfo != null) {
                    if (!TextUtils.isEmpty(adInfo.getAdId())) {
                        if (checkDisplayLimit(adInfo)) {
                            switch (task.adForm){
                                case AD_FORM_BANNER:
                                    sendTask(task,MSG_BANNER);
                                    break;
                                case AD_FORM_NATIVE:
                                    sendTask(task,MSG_NATIVE);
                                    break;
                                case AD_FORM_INTERSTITIAL:
                                    sendTask(task,MSG_INTERSTITIAL);
                                    break;
                                case AD_FORM_REWARDED_VIDEO:
                                    sendTask(task,MSG_REWARDED_VIDEO);
                                    break;
                                default:
                                    shouldSend = true;
                                    break;
                            }
                            // Only the unknown-format case falls through to skip this source; the
                            // known formats have already been posted.
                            if(!shouldSend){
                                return;
                            }
                        }
                    }
                }
                // Reached when the source was null, had an empty id, hit its display limit or had
                // an unknown form. The handler calls dispatchTask again, so the walk continues
                // through the message queue rather than by nested calls.
                sendTask(task, MSG_LOAD_FROM_STORE);
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            // A null task is posted as well, but the handler only acts on AdTask objects, so it is
            // dropped there.
            sendTask(task, MSG_TASK_OVER);
        }
    }

    /**
     * The task travels in msg.obj and may be null; the handler checks its type before use.
     */
    void sendTask(AdTask task, int msgType) {
        try {
            Message msg = new Message();
            msg.what = msgType;
            msg.obj = task;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Refreshes each source's eCPM before sorting, so the order reflects the values just computed.
     * The list is then sorted in place across its full range, 0 to size-1, and each bid is logged.
     */
    void sortAndLogBids(List<AdInfo> infos) {
        if (!ListUtil.isEmpty(infos)) {
            for (int i = 0; i < infos.size(); i++) {
                AdInfo adInfo = infos.get(i);
                if (adInfo != null) {
                    adInfo.updateEcpm(context);
                }
            }
            //排序广告源
            AdSorter.sort(infos, 0, infos.size() - 1);
            for (int i = 0; i < infos.size(); i++) {
                AdInfo adInfo = infos.get(i);
                Logger.debug(adInfo.getAdId() + " Bid:" + adInfo.getBid() + ",Random Ecpm:" + adInfo.getEcpm());
            }
        }
    }

    /**
     * Points each reused wrapper's listener at the new caller's load listener, so events from an
     * ad loaded for an earlier request reach the current caller. Listener types not listed here
     * are left untouched. The try inside the loop lets one bad wrapper fail without stopping the
     * rest.
     */
    static void notifyListeners(List<AdWrapper> wrappers, AdLoadListener listener) {
        if (wrappers != null && !ListUtil.isEmpty(wrappers)) {
            for (int i = 0; i < wrappers.size(); i++) {
                try {
                    AdWrapper adWrapper = wrappers.get(i);
                    if (adWrapper != null) {
                        Object wrapperListener = adWrapper.getListener();
                        if (wrapperListener != null) {
                            if (wrapperListener instanceof AdLoadable) {
                                ((AdLoadable) wrapperListener).setLoadListener(listener);
                            } else if (wrapperListener instanceof AdEventListener) {
                                ((AdEventListener) wrapperListener).setLoadListener(listener);
                            } else if (wrapperListener instanceof InterstitialListener) {
                                ((InterstitialListener) wrapperListener).setLoadListener(listener);
                            } else if (wrapperListener instanceof RewardListener) {
                                ((RewardListener) wrapperListener).setLoadListener(listener);
                            } else if (wrapperListener instanceof AdMobRewardListener) {
                                ((AdMobRewardListener) wrapperListener).setLoadListener(listener);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Array order is fixed: unit id, placement, listener, ad form. The MSG_LOAD_ADS handler
     * unpacks by position and casts, so the form must be an Integer and at least four entries are
     * needed.
     */
    void sendRequest(Object[] params){
        try {
            Message msg = new Message();
            msg.what = MSG_LOAD_ADS;
            msg.obj = params;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Result codes returned by DisplayLimiter.checkLimit.
     */
    private static final int CHECK_LIMIT_RESULT_PASS = 1;
    private static final int CHECK_LIMIT_RESULT_PASS_AND_PLUS = 2;
    private static final int CHECK_LIMIT_RESULT_MAX = 3;

    /**
     * Maps the limiter's result to a pass flag. Code 2 passes but first resets the limit period
     * for the ad id, code 3 fails and logs, and any other code also fails. Because of the reset,
     * merely checking a cached ad can change its limit period.
     */
    private boolean checkDisplayLimit(AdInfo adInfo) {
        switch (DisplayLimiter.checkLimit(context, adInfo)) {
            case CHECK_LIMIT_RESULT_PASS:
                return true;
            case CHECK_LIMIT_RESULT_PASS_AND_PLUS:
                DisplayLimiter.resetPeriod(context, adInfo.getAdId(), adInfo.getLimitPeriod());
                return true;
            case CHECK_LIMIT_RESULT_MAX:
                Logger.debug(adInfo.getAdId() + " The Max Num Of Display. ");
                return false;
        }
        return false;
    }


    /**
     * Rewarded and interstitial tasks only move on to the next source here. Other forms take the
     * first locally stored entry for task.key and task.placement, wrap it as both ad and info, and
     * then move on. When the store has nothing, no message is posted from here.
     */
    final void loadFromStore(AdTask task) {
        switch (task.adForm) {
            case AD_FORM_REWARDED_VIDEO:
            case AD_FORM_INTERSTITIAL:
                sendTask(task, MSG_LOAD_FROM_STORE);
                break;
            default:
                String unitId = task.key;
                String placement = task.placement;
                AdStore adStore = AdStore.getInstance(context);
                List<AdInfo> datas = adStore.getLocalAdInfos(unitId, placement);
                AdInfo data = ListUtil.isEmpty(datas) ? null : datas.get(0);
                if (data != null) {
                    task.addWrapper(new AdWrapper(data,data));
                    sendTask(task, MSG_LOAD_FROM_STORE);
                }
                break;
        }
    }

    /**
     * Starts a background fill for a placement. The task walks the stored sources with the request
     * count as its capacity, and the wrappers that the network listeners create land in adCache
     * for later collectCachedAds calls. No load listener is set on this task.
     */
    public final void preloadAds(int adForm,String placementId){
        try {
            AdStore adStore = AdStore.getInstance(context);
            List<AdInfo> list = adStore.getAdInfos(placementId);
            if(!ListUtil.isEmpty(list)){
                int capacity = AdCacheUtil.getRequestCount(context,placementId);
                AdTask task = new AdTask(list,adForm,capacity);
                task.limit = MAX_PRE_REQUEST;
                dispatchTask(task);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Entry point for a caller: it counts the request, then decides whether config must be
     * refetched before loading.
     */
    public final void requestAd(final String unitId, final String placement, final AdLoadListener listener, final int adForm) {
        // Without a store there is nothing to load, so the caller is told at once.
        if (store == null) {
            if (listener != null) {
                listener.onNoAd();
            }
        } else {
            store.recordRequest(unitId, placement);
            long currentTime = System.currentTimeMillis();
            long timeRequestConfig = PrefUtil.getLong(context,unitId + KEY_TIME_REQUEST_CONFIG,0L);
            long periodRequestConfig = PrefUtil.getLong(context,unitId + KEY_PERIOD_REQUEST_CONFIG,DEFAULT_PERIOD_REQUEST_CONFIG);
            // Elapsed milliseconds are compared against the period in seconds times 1000. With no
            // stored fetch time, the default 0 makes the gap the full clock value, so a fetch is
            // made. Example: fetched at t with the default 7200 s, a request at t+7,200,001 ms
            // refetches, while one at t+7,200,000 ms goes straight to loading.
            if(currentTime - timeRequestConfig > periodRequestConfig * 1000L){
                // The callback carries the same request arguments together with the time of this
                // check.
                ConfigCallback callback = new ConfigCallback(this,unitId,currentTime,periodRequestConfig,placement,adForm,listener);
                ConfigFetcher.fetch(context,unitId,placement,callback);
            }else{
                // Config is recent enough, so the load goes straight onto the main-thread queue.
                sendRequest(new Object[]{unitId,placement,listener,adForm});
            }
        }
    }
}
