/*
 * Builds Google Mobile Ads units for the caller to show. The interstitial requests its first ad as
 * soon as it is created and a new one after each close. The smart-size banner requests one ad when
 * created. Each request registers the emulator as a test device.
 */
package com.calvovex.paper.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ADUtils {

	public static InterstitialAd initInterstitialAd(Context context) {
		final InterstitialAd interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
		reqNewAd(interstitial);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();

			}

			@Override
			public void onAdClosed() {
				// Reloading on close keeps the one returned interstitial usable for the next show,
				// without the caller building another.
				reqNewAd(interstitial);
			}
		});
		return interstitial;
	}

	public static void reqNewAd(InterstitialAd interstitial) {
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		AdRequest adRequest = adRequestBuilder.build();

		interstitial.loadAd(adRequest);
	}

	public static AdView initAdView(Context context) {
		AdView adview = new AdView(context);
		adview.setAdSize(AdSize.SMART_BANNER);
		adview.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		AdRequest adRequest = adRequestBuilder.build();
		adview.loadAd(adRequest);
		return adview;
	}

}
