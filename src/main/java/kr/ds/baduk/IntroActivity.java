/*
 * Splash screen that fetches remote settings, copies them into the static fields of ServerConfig
 * and then decides whether to show an interstitial ad before starting MainActivity. showIntroAd
 * goes straight to main unless debugMode is set, in which case appCode picks the tnk or MoPub
 * network. Each network path runs a ten-second countdown that checks every second whether the ad
 * is ready and shows it, or goes to main when time runs out. Ad close and ad error callbacks also
 * go to main. tickCount, adShown and countDownTimer are shared by both paths.
 */
package kr.ds.baduk;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.InterstitialAdItem;

import app.config.ServerConfig;
import app.request.RemoteConfigLoader;
import app.request.ResultListener;
import app.util.PrefsHelper;

import stats.base.analytics.AnalyticsHelper;

import kr.ds.handler.ViewSettings;

public class IntroActivity extends BaseActivity
{
	private ViewSettings config;
	private CountDownTimer countDownTimer;
	/**
	 * Starts at 1 so the first tick, which CountDownTimer fires right at start, only counts up;
	 * the earliest check for a ready ad comes on the second tick, about one second in.
	 */
	private int tickCount = 1;
	/**
	 * Set once an ad is shown so onFinish does not also go to main while the ad is on screen.
	 */
	private boolean adShown = false;
	private MoPubInterstitial mopubAd;
	private InterstitialAdItem tnkAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		AnalyticsHelper.init(getApplicationContext());
		// Resets the stored badge counter to zero each time the intro opens.
		PrefsHelper.putInt(getApplicationContext(), "badger_count", 0);
		
        final RemoteConfigLoader rc = new RemoteConfigLoader();
		rc.init();
		rc.setListener(new ResultListener() 
		{
			@Override
			public <T> void onSuccess() {}

			@Override
			public <T> void onSuccessWithData(Object result)
			{
				if(null != result)
				{
					// The loader must deliver a ViewSettings here, or the cast throws.
					config = (ViewSettings) result;
					config.getVersionName();
					ServerConfig.enabled = config.getEnabled();
					
					config.getNoticeTitle();
					config.getNoticeText();
					
					ServerConfig.agreed = config.getAgreed();
					ServerConfig.userId = config.getUserId();
					ServerConfig.userToken = config.getUserToken();
					ServerConfig.debugMode = config.isDebugMode();
					ServerConfig.appCode = config.getAppCode();
				}
				// Runs even when result is null, then using whatever values ServerConfig already
				// holds.
				showIntroAd();
			}
			
			@Override
			public void onError(String what)
			{

			}
		});
		
		rc.setUrl(ServerConfig.serverUrl + ServerConfig.appFolder + ServerConfig.appPage);
		rc.setParams("");
		rc.load();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Cancelling stops a pending onFinish from starting MainActivity after this activity is
		// gone.
		if(null != countDownTimer)
		{
			countDownTimer.cancel();
		}
		 
		if(null != mopubAd)
		{
			mopubAd.destroy();
		}
	}

	public void goToMain()
	{
		Intent intent = new Intent(this, MainActivity.class);

		startActivity(intent);
		finish();

	}

	private void startMopubAd()
	{
		countDownTimer = new CountDownTimer(10 * 1000, 1 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				if(tickCount > 1)
				{
					// mopubAd stays null until SDK initialization finishes, which may take several
					// ticks, hence the null check.
					if(null != mopubAd && mopubAd.isReady()){

						if(null != countDownTimer){
							countDownTimer.cancel();
						}

						adShown = true;
						mopubAd.show();
					}
				}

				tickCount++;

			}

			@Override
			public void onFinish() {

				if(adShown == false){
					goToMain();
				}
			}
		};
		countDownTimer.start();

		// The timer starts before SDK init so the ten seconds cover initialization and loading
		// together.
		SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
				.withLogLevel(MoPubLog.LogLevel.NONE)
				.withLegitimateInterestAllowed(false)
				.build();

		MoPub.initializeSdk(this, sdkConfiguration, new SdkInitializationListener() 
		{
			@Override
			public void onInitializationFinished() 
			{
				Log.i("TEST", "onInitializationFinished");
				mopubAd = new MoPubInterstitial(IntroActivity.this, "YOUR_MOPUB_AD_UNIT_ID");
				mopubAd.load();
				mopubAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() 
				{
					@Override
					public void onInterstitialLoaded(MoPubInterstitial interstitial) 
					{

					}

					@Override
					public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) 
					{
						// A failed load goes to main without waiting for the countdown.
						goToMain();
					}

					@Override
					public void onInterstitialShown(MoPubInterstitial interstitial) 
					{

					}

					@Override
					public void onInterstitialClicked(MoPubInterstitial interstitial) 
					{

					}

					@Override
					public void onInterstitialDismissed(MoPubInterstitial interstitial) 
					{
						goToMain();
					}
				});
			}
		});
	}
	
	private void startTnkAd()
	{
		tnkAd = new InterstitialAdItem(this, "전면");
		tnkAd.load();
		tnkAd.setListener(new AdListener() 
        {
            @Override
            public void onShow(AdItem ad) 
            {
                super.onShow(ad);
            }

            @Override
            public void onLoad(AdItem ad) 
            {
                super.onLoad(ad);
            }

            @Override
            public String logTag() 
            {
                return super.logTag();
            }

            @Override
            public void onClose(AdItem ad, int type) 
            {
                super.onClose(ad, type);
                goToMain();
            }

            @Override
            public void onVideoCompletion(AdItem ad, int rewardItemIndex) 
            {
                super.onVideoCompletion(ad, rewardItemIndex);
            }

            @Override
            public void onError(AdItem ad, AdError error)
            {
                super.onError(ad, error);
                goToMain();
            }

            @Override
            public void onClick(AdItem ad)
            {
                super.onClick(ad);
            }
        });

		countDownTimer = new CountDownTimer(10 * 1000, 1 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				if(tickCount > 1)
				{
					// tnkAd was created above before the timer started, so it is not null here.
					if(tnkAd.isLoaded()){

						if(null != countDownTimer){
							countDownTimer.cancel();
						}

						adShown = true;
						tnkAd.show();
					}
				}

				tickCount++;

			}

			@Override
			public void onFinish() {

				if(adShown == false){
					goToMain();
				}
			}
		};
		countDownTimer.start();
	}

	public void showIntroAd()
	{
		// With debugMode false no ad is shown at all.
		if(!ServerConfig.debugMode)
		{
			goToMain();
		}
		else
		{
			// matches needs the whole string to match, so appCode must be exactly "tnk" or
			// "mopub". Any other value has no ad to show and goes to main at once; a null
			// appCode throws.
			if(ServerConfig.appCode.matches("tnk"))
			{
				startTnkAd();
			}
			else if(ServerConfig.appCode.matches("mopub"))
			{
				startMopubAd();
			}
			else
			{
				goToMain();
			}
		}
	}
}
