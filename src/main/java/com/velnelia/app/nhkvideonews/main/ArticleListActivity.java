package com.velnelia.app.nhkvideonews.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velnelia.app.nhkvideonews.AnalyticsTrackers;
import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.adapter.ArticleListFragmentPagerAdapter;
import com.velnelia.app.nhkvideonews.common.Constants;
import com.velnelia.app.nhkvideonews.db.DBHelper;
import com.velnelia.app.nhkvideonews.helpers.AppHelper;
import com.velnelia.app.nhkvideonews.helpers.AppRaterHelper;
import com.velnelia.app.nhkvideonews.helpers.PreferenceHelper;
import com.velnelia.app.nhkvideonews.helpers.ProVersionHelper;
import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.helper.FileHelper;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * An activity representing a list of Articles. This activity has different
 * presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, lead to a
 * {@link ArticleDetailActivity} representing Article details. On tablets, the
 * activity presents the list of items and item details side-by-side using two
 * vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link ArticleListFragment} and the item details (if present) is a
 * {@link ArticleDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link ArticleListFragment.Callbacks} interface to listen for item selections.
 */
public class ArticleListActivity extends FragmentActivity implements
        ArticleListFragment.Callbacks {
	
	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet
	 * device.
	 */
	private boolean mTwoPane;
	private static final String TAG = ArticleListActivity.class.getSimpleName();
    public static String unlocker_package = "com.velnelia.app.nhkvideonews.unlocker";
    public static boolean isUnlockerInstalled;
    public static boolean isOfflineModeEnabled;
    public static boolean isOfflineMode;
    public AdView adView;
    public static DBHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which restores saved fragments that read the categories.
        initialize();
		super.onCreate(savedInstanceState);
        Logger.debug(Logger.START);
		setContentView(R.layout.activity_article_list);
        initializeView();

		// Create an adapter for the viewPager
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ArticleListFragmentPagerAdapter(getSupportFragmentManager()));
		// Bind the tabs to the ViewPager
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);

		if (findViewById(R.id.article_detail_container) != null) {
			// The detail container view will be present only in the
			// large-screen layouts. If this view is present, then the
			// activity should be in two-pane mode.
			mTwoPane = true;
            AppRaterHelper.app_launched(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
	    return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch(item.getItemId()) {
			case R.id.action_settings:
				openSettings();
				ret = true;
				break;
			case R.id.action_share:
				AppHelper.shareApp(this, null);
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void openSettings(){
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}
	/**
	 * Callback method from {@link ArticleListFragment.Callbacks}
	 * indicating that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(Article article) {
		if (mTwoPane) {
			// In two-pane mode, show the detail view in this activity by
			// adding or replacing the detail fragment using a
			// fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putSerializable(ArticleDetailFragment.ARG_ITEM_ID, article);
			ArticleDetailFragment fragment = new ArticleDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.article_detail_container, fragment).commit();

		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			Intent detailIntent = new Intent(this, ArticleDetailActivity.class);
			detailIntent.putExtra(ArticleDetailFragment.ARG_ITEM_ID, article);
			startActivity(detailIntent);
		}
	}

	protected void initialize(){
        Logger.debug(Logger.START);
        FileHelper.deleteDir(ArticleManager.IMAGE_HOME_OLD);
        ArticleManager.IMAGE_HOME = getCacheDir() + "/";
        ArticleManager.MP4_HOME = getCacheDir() + "/";
        ArticleManager.XML_DATA_HOME = getCacheDir() + "/";
        Constants.initCategories(this);
        isUnlockerInstalled = isPackageInstalled(this, unlocker_package);
		isOfflineModeEnabled = PreferenceHelper.getOfflineMode(this);
        AppHelper.checkOnlineState(this);

        adView = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        Logger.debug(Logger.END);
	}
	protected void initializeView(){
        Logger.debug(Logger.START);
        AppHelper.checkOnlineState(this);

        if(!isUnlockerInstalled) {
            AppHelper.loadAd(
                    this,
                    (ViewGroup) findViewById(R.id.article_list_ads_container),
                    adView);
        }
        if(!isUnlockerInstalled)
            ProVersionHelper.app_launched(this);
        Logger.debug(Logger.END);
	}
    private static boolean isPackageInstalled(Context ctx, String pkgName) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(pkgName, 0);
            return info != null && info.applicationInfo.enabled;
        } catch (Exception e) {
            Logger.debug(e.getMessage(), e);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
    }
}
