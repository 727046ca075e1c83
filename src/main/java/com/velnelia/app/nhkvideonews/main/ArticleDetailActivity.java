package com.velnelia.app.nhkvideonews.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.helpers.AppHelper;
import com.velnelia.app.nhkvideonews.helpers.AppRaterHelper;
import com.velnelia.app.nhkvideonews.helpers.PreferenceHelper;
import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import org.apache.commons.lang3.StringUtils;

/**
 * An activity representing a single Article detail screen. This activity is
 * only used on handset devices. On tablet-size devices, item details are
 * presented side-by-side with a list of items in a {@link ArticleListActivity}.
 * <p/>
 * This activity is mostly just a 'shell' activity containing nothing more than
 * a {@link ArticleDetailFragment}.
 */
public class ArticleDetailActivity extends FragmentActivity {
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
        	// Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putSerializable(ArticleDetailFragment.ARG_ITEM_ID,
                    getIntent().getSerializableExtra(ArticleDetailFragment.ARG_ITEM_ID));
            ArticleDetailFragment fragment = new ArticleDetailFragment();
            fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.article_detail_container, fragment).commit();
        }
        initialize();
    }

    @Override
    public void onBackPressed() {
        WebView articleDetail = (WebView) findViewById(R.id.article_detail);
        if(articleDetail != null && articleDetail.canGoBack() && !StringUtils.isEmpty(articleDetail.getUrl()) && articleDetail.getUrl().startsWith("http")){
            articleDetail.goBack();
        } else {
            if(!ArticleListActivity.isUnlockerInstalled && (PreferenceHelper.getReadNewsCount(this) % 3 == 0)){
                AppHelper.showInterstitialAd();
                initialize();
            }
            super.onBackPressed();
        }
    }
    protected void initialize(){
        Logger.debug(Logger.START);
        if(!(ArticleListActivity.isUnlockerInstalled)){
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            AppHelper.loadAd(this, (ViewGroup) findViewById(R.id.article_detail_ads_container), adView);
        }
        AppRaterHelper.app_launched(this);
        Logger.debug(Logger.END);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
        case R.id.action_settings:
            openSettings();
            ret = true;
            break;
        case R.id.action_share:
            AppHelper.shareApp(this, ((Article) getIntent().getSerializableExtra(
                    ArticleDetailFragment.ARG_ITEM_ID)).url);
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    public void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
