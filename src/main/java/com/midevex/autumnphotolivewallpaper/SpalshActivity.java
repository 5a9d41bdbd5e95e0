/*
 * Splash screen that measures the display, then either shows a full-screen ad or waits two seconds
 * before opening MainActivity. When online it starts loading an interstitial and polls it every
 * 500 ms from a Timer thread, handing each check to the main thread through a Handler. A loaded ad
 * is shown and the timer is stopped; closing the ad opens MainActivity. Without a loaded ad by the
 * fifteenth tick, polling stops and MainActivity opens directly.
 */
package com.midevex.autumnphotolivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class SpalshActivity extends Activity {


	boolean isConnected;
	public static com.google.android.gms.ads.InterstitialAd interstitialAd;
	public static int screenWidth;
	public static int screenHeight;
	final Handler handler = new Handler();
	Timer timer;
	TimerTask timerTask;
	int tickCount = 0;
	ConnectionDetector connectionDetector;
	/**
	 * Set in onCreate; dpToPx fails with a null context if called before that.
	 */
	static Context appContext;
	private void loadAd() {
		try {
			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void launchMainActivity() {
		Intent mainIntent = new Intent(SpalshActivity.this, MainActivity.class);
		startActivity(mainIntent);
		// Closes the splash so Back from MainActivity doesn't return here.
		finish();
	}

	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = appContext.getResources()
				.getDisplayMetrics();
		// Scales by the screen's horizontal physical dpi over 160: at 320 xdpi, 10 dp gives 20 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	public void initializeTimerTask() {

		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Counted on the timer thread; the check below is posted to the main thread, where
				// the ad and activity calls run.
				tickCount++;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
							// Stops polling so the ad isn't shown again; MainActivity opens later
							// from onAdClosed.
							if (timer != null) {
								timer.cancel();
								timer = null;
								timerTask.cancel();
							}

						} else if (tickCount > 14) {
							// Give up waiting for the ad after about 7 seconds
							Log.e("splash", "hello world else if" + tickCount);
							if (timer != null) {
								timer.cancel();
								timer = null;
								timerTask.cancel();
							}
							launchMainActivity();
						} else {
							Log.e("splash", "hello world else else" + tickCount);
						}
					}
				});
			}
		};

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early stops the ad timer and drops its pending steps, so nothing
		// opens MainActivity or shows the ad later.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.activity_spalsh);
			appContext = this;
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Static, so any class can read the display size without this activity.
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			connectionDetector = new ConnectionDetector(this);
			isConnected = connectionDetector.isConnectingToInternet();

			if (isConnected) {
				interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
				interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_entry));

				loadAd();
				startTimer();
				interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdClosed() {
						Log.e(" Ad loading ",
								"  ========   Splashscreen  ===========   ");
						// Drops the static reference once the ad is done.
						interstitialAd = null;
						launchMainActivity();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();


					}
				});
			} else {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Start the main activity
						launchMainActivity();
					}
				}, 2000);

			}
		} catch (Exception e) {
		}


	}

	public void startTimer() {
		// set a new Timer
		timer = new Timer();

		initializeTimerTask();

		// check every 500 ms whether the ad is ready
		timer.schedule(timerTask, 0, 500);

	}

}
