/*
 * Builds native, interstitial and page ads from a numeric type, starts loading them, and turns
 * their listener callbacks into analytics events and empty handler messages. A caller sets the
 * scene and the handler, calls loadAd, reads the ads back through the getters to show them, and
 * calls release at the end. Native and page ads share one listener, so nativeLoaded becomes true
 * after either kind loads, while interstitials use their own listener. Click and close event names
 * depend on the scene set when the callback arrives, not the scene set when the ad was loaded.
 */
package com.telbevex.smartcleaner.ad;

import android.content.Context;
import android.os.Handler;

import com.online.sdk.a.AdItem;
import com.online.sdk.api.PABanner;
import com.online.sdk.api.PANativeAd;
import com.online.sdk.api.PAAdListener;
import com.online.sdk.api.PAInterstitialAd;
import com.online.sdk.api.PANativePageAd;
import com.online.sdk.api.PAPendingAd;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates ads by numeric type and forwards listener callbacks to an optional Handler as empty
 * messages. Native ads pile up in a list, while only the latest interstitial and page ad are kept.
 */
public class NativeAdManager {

	private Context context;
	/**
	 * Grows by one on every native load and is emptied only by release.
	 */
	private List<PANativeAd> nativeAds = new ArrayList<PANativeAd>();
	private boolean insertLoaded, nativeLoaded;
	private PANativePageAd pageAd;
	private PAInterstitialAd interstitialAd;
	private PAPendingAd pendingAd;
	private PABanner bannerAd;
	private Handler handler;
	/**
	 * Set by setScene and read when a callback arrives to choose an event name. It starts at 0,
	 * which no case matches, so only the per-ad click log runs.
	 */
	private int scene;
	
	public NativeAdManager(Context context){
		this.context = context;
	}
	

	// Listener for native and page ads; reports to the handler with 10, 20 and 30
	private PAAdListener nativeListener = new PAAdListener() {
		@Override
		public void onAdLoaded() {
			// Nothing in this class resets this flag, including release.
			nativeLoaded = true;
			sendMessage(10);
		}

		@Override
		public void onAdClicked(AdItem item) {
			try {
				// For example, scene 2 logs the boost install click, while scenes 3 and 7 have no
				// case here and log only the ad id below.
				switch (scene) {
				case 1:
					EventTracker.getInstance(context).trackEvent("bm_clean_nativead_install_click");
					break;
				case 2:
					EventTracker.getInstance(context).trackEvent("bm_boost_nativead_install_click");
					break;
				case 4:
					EventTracker.getInstance(context).trackEvent("bm_applock_nativead_install_click");
					break;
				case 5:
					EventTracker.getInstance(context).trackEvent("bm_moread_nativead_install_click");
					break;
				case 6:
					EventTracker.getInstance(context).trackEvent("bm_openscreen_nativead_install_click");
					break;
				case 8:
					EventTracker.getInstance(context).trackEvent("bm_cpu_nativead_install_click");
					break;
				default:
					break;
				}
				// A null item skips the per-ad click log but keeps the scene event.
				if(item != null){
					EventTracker.getInstance(context).logAdClick(item.getAdId());
				}
				// Reached only when tracking did not throw, because an exception jumps straight to
				// the catch.
				sendMessage(30);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}

		@Override
		public void onAdClosed() {
			sendMessage(20);
		}
	};

	// Listener for the interstitial ads
	private PAAdListener insertListener = new PAAdListener() {
		@Override
		public void onAdLoaded() {
			insertLoaded = true;
			// Uses the same code 10 as native and page loads, so the message alone does not tell
			// the handler which kind finished.
			sendMessage(10);
		}

		// Unlike the native listener, this sends no handler message on click.
		@Override
		public void onAdClicked(AdItem item) {
			try {
				// Scene 3 has a case only here, and scenes 4 and 5 have cases only in the native
				// listener.
				switch (scene) {
				case 1:
					EventTracker.getInstance(context).trackEvent("bm_clean_insertad_install_click");
					break;
				case 2:
					EventTracker.getInstance(context).trackEvent("bm_boost_insertad_install_click");
					break;
				case 3:
					EventTracker.getInstance(context).trackEvent("bm_appmanager_insertad_install_click");
					break;
				case 6:
					EventTracker.getInstance(context).trackEvent("bm_openscreen_insertad_install_click");
					break;
				case 8:
					EventTracker.getInstance(context).trackEvent("bm_cpu_insertad_install_click");
					break;
				default:
					break;
				}
				if(item != null){
					EventTracker.getInstance(context).logAdClick(item.getAdId());
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}

		// Closing is tracked in onInterstitialClosed below, and neither close callback posts to
		// the handler.
		@Override
		public void onAdClosed() {
		}

		@Override
		public void onInterstitialClosed() {
			try {
				switch (scene) {
				case 1:
					EventTracker.getInstance(context).trackEvent("bm_clean_insertad_back_click");
					break;
				case 2:
					EventTracker.getInstance(context).trackEvent("bm_boost_insertad_back_click");
					break;
				case 3:
					EventTracker.getInstance(context).trackEvent("bm_appmanager_insertad_back_click");
					break;
				case 6:
					EventTracker.getInstance(context).trackEvent("bm_openscreen_insertad_back_click");
					break;
				case 8:
					EventTracker.getInstance(context).trackEvent("bm_cpu_insertad_back_click");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};

	/**
	 * Returns the list itself, so callers see later loads and the clear done by release.
	 */
	public List<PANativeAd> getNativeAds() {
		return nativeAds;
	}

	/**
	 * Types 1, 2, 3, 9 and 10 go to native ads, 4, 5, 6, 8 and 11 to interstitials, and 7 to the page
	 * ad. Any other value does nothing.
	 */
	public void loadAd(int type) {
		switch (type) {
		case 1:
		case 2:
		case 3: 
		case 9:
		case 10:
			loadNativeAd(type);
			break;
		case 4:
		case 5:
		case 6:
		case 8:
		case 11:
			loadInterstitialAd(type);
			break;
		case 7:
			loadPageAd(type);
			break;
		default:
			break;
		}
	}

	/**
	 * Each type gets its own slot, placement key and template value. Types 3 and 10 pass template
	 * values that differ from the others.
	 */
	private void loadNativeAd(int type) {
		PANativeAd nativeAd = null;
		switch (type) {
		case 1:
			nativeAd = new PANativeAd(context, "YOUR_SLOT_ID_1", "YOUR_APP_ID");
			nativeAd.setTemplateType(110);
			nativeAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_1");
			break;
		case 2:
			nativeAd = new PANativeAd(context, "YOUR_SLOT_ID_2", "YOUR_APP_ID");
			nativeAd.setTemplateType(110);
			nativeAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_2");
			break;
		case 3:
			nativeAd = new PANativeAd(context, "YOUR_SLOT_ID_3", "YOUR_APP_ID");
			nativeAd.setTemplateType(120);
			nativeAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_3");
			break;
		case 9:
			nativeAd = new PANativeAd(context, "YOUR_SLOT_ID_9", "YOUR_APP_ID");
			nativeAd.setTemplateType(110);
			nativeAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_9");
			break;
		case 10:
			nativeAd = new PANativeAd(context, "YOUR_SLOT_ID_10", "YOUR_APP_ID");
			nativeAd.setTemplateType(100);
			nativeAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_10");
			break;
		default:
			break;
		}

		// The listener is attached and loading starts before the ad joins the list, so a caller
		// can find an ad here that has not finished loading.
		if (nativeAd != null) {
			nativeAd.setAdListener(nativeListener);
			nativeAd.loadAd();
			// Calling loadAd(1) twice leaves two ads in the list, and BaseActivity.showAd uses
			// only the first.
			nativeAds.add(nativeAd);
		}

	}

	/**
	 * Case 7 replaces pageAd. Because it uses the listener shared with native ads, its load also
	 * sets nativeLoaded and sends 10.
	 */
	private void loadPageAd(int type) {
		switch (type) {
		case 7:
			pageAd = new PANativePageAd(context, "YOUR_SLOT_ID_7", "YOUR_APP_ID");
			pageAd.setTemplates(new int[] { 110, 120 });
			pageAd.setInterMargin(10.0F);
			pageAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_7");
			break;
		default:
			break;
		}
		if (pageAd != null) {
			pageAd.setAdListener(nativeListener);
			pageAd.loadAd();
		}
	}

	/**
	 * Only the newest interstitial can be reached through getInterstitialAd, which BaseActivity
	 * shows once isLoaded reports true.
	 */
	private void loadInterstitialAd(int type) {
		switch (type) {
		case 4:
			interstitialAd = new PAInterstitialAd(context, "YOUR_SLOT_ID_4", "YOUR_APP_ID");
			interstitialAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_4");
			break;
		case 5:
			interstitialAd = new PAInterstitialAd(context, "YOUR_SLOT_ID_5", "YOUR_APP_ID");
			interstitialAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_5");
			break;
		case 6:
			interstitialAd = new PAInterstitialAd(context, "YOUR_SLOT_ID_6", "YOUR_APP_ID");
			interstitialAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_6");
			break;
		case 8:
			interstitialAd = new PAInterstitialAd(context, "YOUR_SLOT_ID_8", "YOUR_APP_ID");
			interstitialAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_8");
			break;
		case 11:
			interstitialAd = new PAInterstitialAd(context, "YOUR_SLOT_ID_11", "YOUR_APP_ID");
			interstitialAd.setAdsDefaultKeys("fb_YOUR_PLACEMENT_ID_11");
			break;
		default:
			break;
		}
		// Each call replaces interstitialAd, and the earlier instance is no longer referenced here.
		if (interstitialAd != null) {
			interstitialAd.setAdListener(insertListener);
			interstitialAd.loadAd();
		}
	}

	/**
	 * With no handler set, the code is dropped. With one set, the empty message is delivered on
	 * the thread of that handler's looper.
	 */
	private void sendMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}



	/**
	 * Set this before loadAd so load messages reach the caller. release sets it back to null.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}



	public PAInterstitialAd getInterstitialAd() {
		return interstitialAd;
	}

	/**
	 * The scene can change between loading and clicking, and the value in place at click time is
	 * the one used.
	 */
	public void setScene(int scene) {
		this.scene = scene;
	}

	public PANativePageAd getPageAd() {
		return pageAd;
	}

	/**
	 * Calls destroy() on each native ad before clearing the list, and on the page ad before dropping
	 * it. The interstitial is only dereferenced. An exception stops the remaining steps.
	 */
	public void release(){
		try {
			if (nativeAds != null) {
				for (int i = 0; i < nativeAds.size(); i++) {
					PANativeAd ad = nativeAds.get(i);
					ad.destroy();
				}
				// Clearing after destroy keeps showAd from picking up an ad that has already been
				// destroyed.
				nativeAds.clear();
			}
			if (bannerAd != null) {
				bannerAd.destroy();
				bannerAd = null;
			}

			if (pageAd != null)
				pageAd.destroy();
			
			interstitialAd = null;
			pendingAd = null;
			pageAd = null;
			// Dropping the handler makes any later callbacks post nothing.
			handler = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * True once any native or page ad has reported a load, even if that ad has since been
	 * released.
	 */
	public boolean isNativeLoaded() {
		return nativeLoaded;
	}
	
}
