/*
 * Main screen of the app: it hosts six tabs as fragments in the single content_frame container and
 * picks what fills the banner area from the ServerConfig flags. Tab clicks route through onClick
 * to selectTab, which detaches every tab fragment already created, then attaches or lazily creates
 * the chosen one, all in one transaction. The six tab fragments live in fields, so each is built
 * once and reused. The back key opens a rating dialog instead of leaving, and activity results go
 * on to the fragment in the content frame when it is a list or activity-result tab.
 */
package kr.ds.baduk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mopub.mobileads.MoPubView;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.BannerAdView;

import app.config.ServerConfig;
import app.rate.RateDialog;
import app.screen.ActivityResultFragment;
import app.screen.BaseFragment;
import app.screen.ListFragment;
import app.screen.MainFragment;
import app.screen.RecordFragment;
import app.screen.SearchFragment;
import app.screen.SettingFragment;

import kr.ds.dev.DevBannerView;
import kr.ds.widget.InstallPromptDialog;

public class MainActivity extends TabBaseActivity implements View.OnClickListener {
	private DevBannerView devBannerView;
	private LinearLayout adLayout;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	/**
	 * Each tab field stays null until its tab is first selected; after that selectTab reattaches
	 * the same instance instead of building a new one.
	 */
	private BaseFragment homeTab = null;
	private BaseFragment listTab = null;
	private BaseFragment searchTab = null;
	private BaseFragment activityResultTab = null;
	private BaseFragment settingTab = null;
	private BaseFragment recordTab = null;

	private BannerAdView bannerAdView;
	private MoPubView moPubView;
	private ImageView tabImage1, tabImage2, tabImage3, tabImage4, tabImage5, tabImage6;

	private Boolean useLog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null); 

		setContentView(R.layout.activity_main);

		// The install prompt is shown on every creation of this activity while agreed is set,
		// before any banner or tab setup.
		if (ServerConfig.agreed) {
            InstallPromptDialog frag = new InstallPromptDialog(ServerConfig.userId, ServerConfig.userToken);
            frag.show(getSupportFragmentManager(), "dialog");
	    }

		devBannerView = findViewById(R.id.devBannerView);
		adLayout = findViewById(R.id.linearLayout_ad);

		// There are three banner outcomes: enabled shows only devBannerView, debugMode shows
		// adLayout filled from one ad network, and with neither flag both views are hidden.
		if (ServerConfig.enabled) {
			devBannerView.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.GONE);
		} else {
			if (ServerConfig.debugMode) {
				// String.matches needs the whole string to match the pattern, so only an appCode
				// of exactly "tnk" or "mopub" adds a banner; any other value still makes adLayout
				// visible below, but empty.
				if (ServerConfig.appCode.matches("tnk")) {
					bannerAdView = new BannerAdView(getApplicationContext(), "배너");
					adLayout.addView(bannerAdView);
					// Every callback only calls the superclass, so the banner keeps the library's
					// default handling of load, error, click and close.
					bannerAdView.setListener(new AdListener() {
								@Override
								public String logTag() { return super.logTag(); }
								 
							   // Error callback
							   @Override
							   public void onError(AdItem item, AdError error) {
								   super.onError(item, error); 
							   }
							 
							   // Load callback
							   @Override
							   public void onLoad(AdItem item) {
								   super.onLoad(item);
							   }
							 
							   @Override
							   public void onShow(AdItem item) {
								   super.onShow(item);
							   }
							 
							   @Override
							   public void onVideoCompletion(AdItem item, int total) {
								   super.onVideoCompletion(item, total);
							   }
							 
							   @Override
							   public void onClick(AdItem item) {
								   super.onClick(item);
							   }
							 
							   @Override
							   public void onClose(AdItem item, int type) {
								   super.onClose(item, type);
							   }
					 });
					bannerAdView.load();
				} else if (ServerConfig.appCode.matches("mopub")) {
					moPubView = new MoPubView(getApplicationContext());
					moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
					adLayout.addView(moPubView);
					moPubView.loadAd();
				}
				adLayout.setVisibility(View.VISIBLE);
				devBannerView.setVisibility(View.GONE);
			} else {
				devBannerView.setVisibility(View.GONE);
				adLayout.setVisibility(View.GONE);
			}
		}

		findViewById(R.id.linearLayout_tab1).setOnClickListener(this);
		findViewById(R.id.linearLayout_tab2).setOnClickListener(this);
		findViewById(R.id.linearLayout_tab3).setOnClickListener(this);
		findViewById(R.id.linearLayout_tab4).setOnClickListener(this);
		findViewById(R.id.linearLayout_tab5).setOnClickListener(this);
		findViewById(R.id.linearLayout_tab6).setOnClickListener(this);

		tabImage1 = findViewById(R.id.imageView_tab1);
		tabImage2 = findViewById(R.id.imageView_tab2);
		tabImage3 = findViewById(R.id.imageView_tab3);
		tabImage4 = findViewById(R.id.imageView_tab4);
		tabImage5 = findViewById(R.id.imageView_tab5);
		tabImage6 = findViewById(R.id.imageView_tab6);

		// All tab fields are null at this point, so this call creates MainFragment and adds it as
		// the first visible tab.
		selectTab(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// moPubView is set only when the "mopub" branch ran in onCreate, so the null check covers
		// every other banner setup.
		if (moPubView != null) moPubView.destroy();
	}

    /**
     * Detaching keeps a fragment in the manager but removes its view; null tabs are skipped
     * because they were never added.
     */
    private void detachTabs(FragmentTransaction ft) {
        if (homeTab != null) ft.detach(homeTab);
        if (listTab != null) ft.detach(listTab);
        if (searchTab != null) ft.detach(searchTab);
        if (activityResultTab != null) ft.detach(activityResultTab);
        if (settingTab != null) ft.detach(settingTab);
        if (recordTab != null) ft.detach(recordTab);
    }

    /**
     * Each call opens its own transaction, detaches all tabs, resets the icons, then attaches or
     * adds only the chosen tab. Selecting 3 twice adds SearchFragment the first time and, the
     * second time, detaches and reattaches that same instance in one transaction. An index outside
     * 1 to 6 leaves every tab detached and every icon off.
     */
    public void selectTab(int idx) {
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		detachTabs(fragmentTransaction);

		// recordTab is told of every selection, settingTab only when index 5 is chosen, both
		// before the transaction commits.
		if (recordTab != null) recordTab.onPageSelected(idx);

		if (idx == 5)
			if (settingTab != null) settingTab.onPageSelected(idx);
		
		// Every icon is turned off first so that, after the branch below, at most one icon shows
		// its on state.
		tabImage1.setBackgroundResource(R.drawable.tab1_off); 
		tabImage2.setBackgroundResource(R.drawable.tab2_off); 
		tabImage3.setBackgroundResource(R.drawable.tab3_off); 
		tabImage4.setBackgroundResource(R.drawable.tab4_off); 
		tabImage5.setBackgroundResource(R.drawable.tab5_off); 
		tabImage6.setBackgroundResource(R.drawable.tab6_off);

		if (idx == 1) {
			tabImage1.setBackgroundResource(R.drawable.tab1_on); 
			if (homeTab != null) {
            	fragmentTransaction.attach(homeTab); 
			} else {
				// The fragment is added, not swapped in with replace, so the other tabs stay in
				// the manager for later reattachment.
				homeTab = BaseFragment.create(MainFragment.class);
				fragmentTransaction.add(R.id.content_frame, homeTab);
			}
		} else if (idx == 2) {
			tabImage2.setBackgroundResource(R.drawable.tab2_on); 
			if (listTab != null) {
            	fragmentTransaction.attach(listTab); 
			} else {
				listTab = BaseFragment.create(ListFragment.class);
				fragmentTransaction.add(R.id.content_frame, listTab);
			};
		} else if (idx == 3) {
			tabImage3.setBackgroundResource(R.drawable.tab3_on); 
			if (searchTab != null) {
            	fragmentTransaction.attach(searchTab); 
			} else {
				searchTab = BaseFragment.create(SearchFragment.class);
				fragmentTransaction.add(R.id.content_frame, searchTab);
			};
		} else if (idx == 4) {
			tabImage4.setBackgroundResource(R.drawable.tab4_on); 
			if (activityResultTab != null) {
            	fragmentTransaction.attach(activityResultTab); 
			} else {
				activityResultTab = BaseFragment.create(ActivityResultFragment.class);
				fragmentTransaction.add(R.id.content_frame, activityResultTab);
			};
		} else if (idx == 5) {
			tabImage5.setBackgroundResource(R.drawable.tab5_on); 
			if (settingTab != null) {
            	fragmentTransaction.attach(settingTab); 
			} else {

				settingTab = BaseFragment.create(SettingFragment.class);
				fragmentTransaction.add(R.id.content_frame, settingTab);
			};
		} else if (idx == 6) {
			tabImage6.setBackgroundResource(R.drawable.tab6_on); 
			if (recordTab != null) {
            	fragmentTransaction.attach(recordTab); 
			} else {

				recordTab = BaseFragment.create(RecordFragment.class);
				fragmentTransaction.add(R.id.content_frame, recordTab);
			};
		}

		// commit only schedules the transaction, so the fragment changes take effect after this
		// method returns, not inside it.
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key press is handled here; key releases and other keys go to the default
		// handling.
		if ((event.getAction() != KeyEvent.ACTION_DOWN) || (keyCode != KeyEvent.KEYCODE_BACK)) return super.onKeyDown(keyCode, event);

		// Returning true consumes the back press, so the activity does not finish here and any
		// exit is left to the dialog.
		RateDialog rateDialog = new RateDialog();
		rateDialog.show(getSupportFragmentManager(), "dialog");

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only ActivityResultFragment and ListFragment receive forwarded results; any other
		// fragment found here, or none, means the result is dropped.
		Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (frag != null) {
			if (frag instanceof ActivityResultFragment) {
				((ActivityResultFragment)frag).onActivityResult(requestCode, resultCode, data);
			} else if (frag instanceof ListFragment) {
				((ListFragment)frag).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab layout maps to a fixed index from 1 to 6, matching the icon and fragment
		// branches in selectTab.
		switch(v.getId()) {
			case R.id.linearLayout_tab1: 
				selectTab(1);
				break;
			case R.id.linearLayout_tab2: 
				selectTab(2);
				break;
			case R.id.linearLayout_tab3: 
				selectTab(3);
				break;
			case R.id.linearLayout_tab4: 
				selectTab(4);
				break;
			case R.id.linearLayout_tab5: 
				selectTab(5);
				break;
			case R.id.linearLayout_tab6: 
				selectTab(6);
				break;
		}
	}
}
