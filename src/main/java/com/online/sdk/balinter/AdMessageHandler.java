/*
 * Carries out each step of the ad waterfall on the main thread, keyed by the message codes that
 * AdManager posts. A per-format message starts one network load for the task's current source,
 * choosing Facebook or AdMob by id prefix, and attaches a listener that later posts
 * MSG_LOAD_FROM_STORE. That message calls back into AdManager.dispatchTask for the next source.
 * MSG_LOAD_ADS builds the task from stored and cached sources. MSG_TASK_OVER tops up from locally
 * stored entries, hands the result to the caller's listener and clears the task.
 */
package com.online.sdk.balinter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.online.sdk.ad.AdWrapper;
import com.online.sdk.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

import static com.online.sdk.balinter.AdManager.AD_FORM_INTERSTITIAL;
import static com.online.sdk.balinter.AdManager.AD_FORM_REWARDED_VIDEO;
import static com.online.sdk.balinter.AdManager.MSG_BANNER;
import static com.online.sdk.balinter.AdManager.MSG_INTERSTITIAL;
import static com.online.sdk.balinter.AdManager.MSG_LOAD_ADS;
import static com.online.sdk.balinter.AdManager.MSG_LOAD_FROM_STORE;
import static com.online.sdk.balinter.AdManager.MSG_NATIVE;
import static com.online.sdk.balinter.AdManager.MSG_REWARDED_VIDEO;
import static com.online.sdk.balinter.AdManager.MSG_TASK_OVER;
import static com.online.sdk.balinter.AdManager.PREFIX_ADMOB;
import static com.online.sdk.balinter.AdManager.PREFIX_FB;

/**
 * Created by AdManager on the main looper, so the steps of all tasks run one at a time in posting
 * order.
 */
final class AdMessageHandler extends Handler {

    /**
     * Back-reference used for the shared context, store and adCache, and for posting follow-up
     * messages.
     */
    final AdManager manager;

    AdMessageHandler(final AdManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    /**
     * The outer catch logs anything thrown outside the per-case try blocks, such as a failed cast
     * in MSG_LOAD_ADS, so no exception reaches the looper.
     */
    @Override
    public final void handleMessage(Message msg){
        try {
            Object taskObj = msg.obj;
            switch (msg.what) {
                case MSG_BANNER:
                    // A payload that is not a task is ignored, with no follow-up message.
                    if (taskObj != null && taskObj instanceof AdTask) {
                        AdTask task = (AdTask) taskObj;
                        try {
                            // Any failure while building or starting the load, including a null
                            // source or id, drops to the catch, which moves on to the next source.
                            String adID = task.adInfo.getAdId();
                            if (adID.startsWith(PREFIX_FB)) {
                                AdInfo adinfo = task.adInfo;
                                int index = task.index;
                                // substring(3) removes the three-character network prefix, leaving
                                // the network's own unit id.
                                String unitid = task.adInfo.getAdId().substring(3);
                                // The listener receives the task, its current index and the view.
                                // It is wired to the caller's load listener before loadAd, so
                                // callbacks from this load already report to the caller.
                                AdView adView = new AdView(manager.context, unitid, AdSize.BANNER_HEIGHT_50);
                                AdEventListener listener = new BannerFacebookListener(manager, adinfo, task, index, adView);
                                listener.setLoadListener(task.listener);
                                adView.setAdListener(listener);
                                adView.loadAd();
                            } else if (adID.startsWith(PREFIX_ADMOB)) {
                                final AdInfo adInfo = task.adInfo;
                                int index = task.index;
                                String adUnitId = adInfo.getAdId().substring(3);
                                // AdMob banners need their size and unit id set before loadAd; a
                                // plain request with no extras is sent.
                                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(manager.context);
                                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                                adView.setAdUnitId(adUnitId);
                                AdLoadable listener = new BannerAdMobListener(manager, adView, adInfo, task, index);
                                listener.setLoadListener(task.listener);
                                adView.setAdListener(listener);
                                adView.loadAd(new AdRequest.Builder().build());
                            } else {
                                // An id with neither prefix is not sent to a network;
                                // loadFromStore handles it according to the form.
                                manager.loadFromStore(task);
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                            // On failure the task advances to its next source instead of stopping.
                            manager.sendTask(task, MSG_LOAD_FROM_STORE);
                        }
                    }
                    break;
                case MSG_NATIVE:
                    if (taskObj != null && taskObj instanceof AdTask) {
                        AdTask task = (AdTask) taskObj;
                        try {
                            String adID = task.adInfo.getAdId();
                            if (adID.startsWith(PREFIX_FB)) {
                                AdInfo adinfo = task.adInfo;
                                String unitid = task.adInfo.getAdId().substring(3);
                                NativeAd ad = new NativeAd(manager.context, unitid);
                                AdEventListener listener = new NativeFacebookListener(manager, adinfo, task, ad);
                                listener.setLoadListener(task.listener);
                                ad.setAdListener(listener);
                                ad.loadAd();
                            } else if (adID.startsWith(PREFIX_ADMOB)) {
                                AdInfo adinfo = task.adInfo;
                                String unitId = adinfo.getAdId().substring(3);
                                AdLoadable nativeListener = new NativeAdMobListener(manager, task, adinfo);
                                // AdMob natives load through an AdLoader. The forNativeAd listener
                                // receives the ad itself, while nativeListener, passed through
                                // withAdListener, receives failures and other ad events.
                                AdLoader adLoader = new AdLoader.Builder(manager.context, unitId).forNativeAd(new NativeAdMobLoadListener(manager, adinfo, nativeListener, task)).withAdListener(nativeListener).build();
                                // The caller's listener is attached after building the loader but
                                // before loadAd starts the request.
                                nativeListener.setLoadListener(task.listener);
                                adLoader.loadAd(new AdRequest.Builder().build());
                            } else {
                                manager.loadFromStore(task);
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                            manager.sendTask(task, MSG_LOAD_FROM_STORE);
                        }
                    }
                    break;
                case MSG_INTERSTITIAL:
                    if (taskObj != null && taskObj instanceof AdTask) {
                        AdTask task = (AdTask) taskObj;
                        try {
                            String adID = task.adInfo.getAdId();
                            if (adID.startsWith(PREFIX_FB)) {
                                AdInfo adinfo = task.adInfo;
                                String unitid = adinfo.getAdId().substring(3);
                                // Facebook interstitials take the unit id in the constructor,
                                // whereas the AdMob one below takes it through setAdUnitId.
                                com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(manager.context, unitid);
                                InterstitialListener listener = new InterstitialFacebookListener(manager, adinfo, task, ad);
                                listener.setLoadListener(task.listener);
                                ad.setAdListener(listener);
                                ad.loadAd();
                            } else if (adID.startsWith(PREFIX_ADMOB)) {
                                AdInfo adinfo = task.adInfo;
                                String unitid = adinfo.getAdId().substring(3);
                                com.google.android.gms.ads.InterstitialAd ad = new com.google.android.gms.ads.InterstitialAd(manager.context);
                                ad.setAdUnitId(unitid);
                                AdLoadable listener = new InterstitialAdMobListener(manager, ad, adinfo, task);
                                listener.setLoadListener(task.listener);
                                ad.setAdListener(listener);
                                ad.loadAd(new AdRequest.Builder().build());
                            } else {
                                manager.loadFromStore(task);
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                            manager.sendTask(task, MSG_LOAD_FROM_STORE);
                        }
                    }
                    break;
                case MSG_REWARDED_VIDEO:
                    if (taskObj != null && taskObj instanceof AdTask) {
                        AdTask task = (AdTask) taskObj;
                        try {
                            String adID = task.adInfo.getAdId();
                            if (adID.startsWith(PREFIX_FB)) {
                                AdInfo adinfo = task.adInfo;
                                String unitid = adinfo.getAdId().substring(3);
                                com.facebook.ads.RewardedVideoAd ad = new com.facebook.ads.RewardedVideoAd(manager.context, unitid);
                                // The listener caches the ad on load and reports rewards and other
                                // events to the task's listener.
                                FacebookRewardVideoListener listener = new FacebookRewardVideoListener(manager, task, adinfo,ad);
                                listener.setLoadListener(task.listener);
                                ad.setAdListener(listener);
                                ad.loadAd();
                            } else if (adID.startsWith(PREFIX_ADMOB)) {
                                AdInfo adinfo = task.adInfo;
                                // task.key is passed as the placement so the listener can preload
                                // the same key after the ad closes.
                                String placement = task.key;
                                String unitid = adinfo.getAdId().substring(3);
                                // AdMob's rewarded video object is a shared instance, so each load
                                // here sets its listener again and gives the unit id with the
                                // request.
                                com.google.android.gms.ads.reward.RewardedVideoAd ad = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(manager.context);
                                AdMobRewardListener listener = new AdMobRewardVideoListener(manager, adinfo, ad, task, placement);
                                listener.setLoadListener(task.listener);
                                ad.setRewardedVideoAdListener(listener);
                                ad.loadAd(unitid, new AdRequest.Builder().build());
                            } else {
                                manager.loadFromStore(task);
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                            manager.sendTask(task, MSG_LOAD_FROM_STORE);
                        }
                    }
                    break;
                case MSG_LOAD_FROM_STORE:
                    if (taskObj != null && taskObj instanceof AdTask) {
                        AdTask task = (AdTask) taskObj;
                        // Re-enters the waterfall; dispatchTask takes the next source or ends the
                        // task.
                        manager.dispatchTask(task);
                    }else{
                        // A payload that is not a task becomes dispatchTask(null), which posts
                        // MSG_TASK_OVER with null, and that message is ignored.
                        manager.dispatchTask(null);
                    }
                    break;
                case MSG_TASK_OVER:
                    if (taskObj != null && taskObj instanceof AdTask) {
                        AdTask task = (AdTask) taskObj;
                        boolean isPreTask = task.isPreload();
                        StringBuilder builder = new StringBuilder();
                        builder.append("Task Type:" + (isPreTask ? "Preload." : "Show."));
                        builder.append("AdForm:" + task.adForm).append(",Task Over.");
                        Logger.debug(builder.toString());

                        // Preload tasks stop at the log line; their state is neither reported nor
                        // cleared here.
                        if (!task.isPreload()) {
                            try {
                                // Interstitial and rewarded results are reported as they stand.
                                // The other forms are first topped up from locally stored entries.
                                switch (task.adForm) {
                                    case AD_FORM_INTERSTITIAL:
                                        break;
                                    case AD_FORM_REWARDED_VIDEO:
                                        break;
                                    default:
                                        AdStore adStore = AdStore.getInstance(manager.context);
                                        String placementId = task.key;
                                        String placement = task.placement;
                                        List<AdInfo> infos = adStore.getLocalAdInfos(placementId, placement);
                                        if (!ListUtil.isEmpty(infos)) {
                                            int currAdsSize = infos.size();
                                            // needAds is how many slots the task still lacks: the
                                            // count minus the wrappers already held, or the full
                                            // count when the list is null. Example: count 3, one
                                            // wrapper and five local entries give needAds 2, so
                                            // entries 0 and 1 are added.
                                            int needAds = 0;
                                            int capacity = task.count;
                                            // A count of 0, as in an all-cache task, adds nothing.
                                            if (capacity <= 0) {
                                                needAds = 0;
                                            } else {
                                                List<AdWrapper> wrappers;
                                                if ((wrappers = task.wrappers) == null) {
                                                    wrappers = task.wrappers = new ArrayList<>();
                                                    needAds = capacity;
                                                } else {
                                                    needAds = capacity - wrappers.size();
                                                }
                                            }
                                            if (needAds > 0) {
                                                // Never reads past the local list, taking the
                                                // smaller of needAds and the local size.
                                                int min = needAds < currAdsSize ? needAds : currAdsSize;
                                                for (int i = 0; i < min; i++) {
                                                    AdInfo adInfo = infos.get(i);
                                                    if (adInfo != null) {
                                                        // A local entry serves as both the ad object and its
                                                        // info.
                                                        task.addWrapper(new AdWrapper(adInfo, adInfo));
                                                    }
                                                }
                                            }
                                        }
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                            List<AdWrapper> wrappers = task.wrappers;
                            AdLoadListener loadListener = task.listener;
                            if (loadListener != null) {
                                // A null or empty list means nothing was loaded or stored, so
                                // onNoAd is called.
                                if (ListUtil.isEmpty(wrappers)) {
                                    loadListener.onNoAd();
                                } else {
                                    // The listener gets a copy because task.wrappers is cleared
                                    // and dropped immediately afterwards; the original list would
                                    // be emptied under the caller.
                                    List<AdWrapper> tempWrappers = new ArrayList<>();
                                    tempWrappers.addAll(wrappers);
                                    loadListener.onAdsLoaded(tempWrappers);
                                }
                            }
                            try {
                                // Releases the task's lists, listener and current source so the
                                // finished task no longer references them, and marks it finished.
                                if (task.infos != null) {
                                    task.infos.clear();
                                    task.infos = null;
                                }
                                if (task.wrappers != null) {
                                    task.wrappers.clear();
                                    task.wrappers = null;
                                }
                                if (task.keys != null) {
                                    task.keys.clear();
                                    task.keys = null;
                                }
                                task.listener = null;
                                task.adInfo = null;
                                task.finished = true;
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
                    break;
                case MSG_LOAD_ADS:
                    if (taskObj != null && taskObj instanceof Object[]) {
                        Object[] params = (Object[]) taskObj;
                        // Positions match sendRequest: key, placement, listener, boxed form.
                        if (params != null && params.length >= 4) {
                            String key = (String) params[0];
                            String placement = (String) params[1];
                            AdLoadListener listener = (AdLoadListener) params[2];
                            int adForm = (Integer) params[3];
                            try {
                                AdStore adstore = AdStore.getInstance(manager.context);
                                List<AdInfo> adInfoList = adstore.getAdInfos(key);
                                // askCount is how many ads this key should deliver, taken from
                                // AdCacheUtil.
                                int askCount = AdCacheUtil.getRequestCount(manager.context,key);
                                // With nothing stored, falls back to the cached config JSON. It is
                                // parsed, saved under this key, placement and form, and the store
                                // is read again.
                                if(ListUtil.isEmpty(adInfoList)){
                                    String json = AdCacheUtil.getCachedJson(manager.context, key);
                                    if (!TextUtils.isEmpty(json)) {
                                        List<AdInfo> infos = JsonParser.parseAdInfos(json);
                                        manager.store.saveAdInfos(infos, key,placement,adForm);
                                        adstore = AdStore.getInstance(manager.context);
                                        adInfoList = adstore.getAdInfos(key);
                                    }
                                }
                                // Still nothing: a sourceless task goes straight to MSG_TASK_OVER,
                                // where forms other than interstitial and rewarded may still be
                                // filled from local entries, or it ends in onNoAd.
                                if (ListUtil.isEmpty(adInfoList)) {
                                    AdTask task = new AdTask(null, adForm, askCount);
                                    task.key = key;
                                    task.placement = placement;
                                    task.listener = listener;
                                    manager.sendTask(task, MSG_TASK_OVER);
                                } else {
                                    // Works on a copy, so sorting and the removals below leave
                                    // adInfoList unchanged.
                                    List<AdInfo> tempInfos = new ArrayList<>();
                                    tempInfos.addAll(adInfoList);
                                    manager.sortAndLogBids(tempInfos);
                                    // Takes up to askCount still-valid cached ads in sorted order;
                                    // collectCachedAds may destroy and evict stale ones along the
                                    // way.
                                    CacheResult cacheResult = manager.collectCachedAds(tempInfos,askCount);
                                    if(cacheResult != null && !ListUtil.isEmpty(cacheResult.ads)){
                                        List<AdWrapper> cachedAds = cacheResult.ads;
                                        // Cached ads are rebound to this caller's listener before
                                        // they are reused.
                                        AdManager.notifyListeners(cachedAds,listener);
                                        int cachedNum = cachedAds.size();
                                        // Example: askCount 3 with one cached ad gives loadNum 2,
                                        // so a load task is started. With three cached ads,
                                        // loadNum is 0 and the cached set is returned as it is.
                                        int loadNum = askCount - cachedNum;
                                        if(loadNum > 0){
                                            AdTask task = new AdTask(tempInfos, adForm, askCount);
                                            task.key = key;
                                            task.placement = placement;
                                            task.listener = listener;
                                            List<String> cachedKeys = cacheResult.keys;
                                            if(!ListUtil.isEmpty(cachedKeys)){
                                                // Seeds the task's keys with the cached unique keys
                                                // and adds the cached wrappers to it, so the final
                                                // result holds both the cached and the newly loaded
                                                // ads.
                                                task.keys.addAll(cachedKeys);
                                            }
                                            for(int i = 0; i < cachedNum;i++){
                                                AdWrapper wrapper = cachedAds.get(i);
                                                if(wrapper != null && wrapper.getAdInfo() != null){
                                                    task.addWrapper(wrapper);
                                                    // Removes each served source from tempInfos by
                                                    // equals, so that list holds only sources not
                                                    // already served from cache.
                                                    tempInfos.remove(wrapper.getAdInfo());
                                                }
                                            }
                                            Logger.debug("USE CACHE DATAS NUM = " + cachedNum + ",NEED LOAD NUM = " + loadNum);
                                            manager.dispatchTask(task);
                                        }else{
                                            // Everything came from cache. The task has no sources,
                                            // count 0 and the cached list as its wrappers, so at
                                            // task over the top-up adds nothing and the caller
                                            // receives just the cached ads.
                                            AdTask task = new AdTask(null, adForm, 0);
                                            task.key = key;
                                            task.placement = placement;
                                            task.listener = listener;
                                            task.wrappers = cachedAds;
                                            manager.dispatchTask(task);
                                            Logger.debug("ALL USE CACHE DATAS.");
                                        }
                                    }else{
                                        // No usable cache, so the task walks the sorted sources
                                        // from the first.
                                        AdTask task = new AdTask(tempInfos, adForm, askCount);
                                        task.key = key;
                                        task.placement = placement;
                                        task.listener = listener;
                                        manager.dispatchTask(task);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                                // The caller still hears back: a task with no sources ends in onNoAd.
                                AdTask task = new AdTask(null, adForm, 0);
                                task.listener = listener;
                                manager.sendTask(task, MSG_TASK_OVER);
                            }
                        }
                    }
                    break;
            }
        }catch(Exception e){
            Logger.error(e);
        }
    }
}
