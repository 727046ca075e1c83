/*
 * Supplies the category pager. Both the page count and the page titles come from
 * Constants.CATEGORIES, and each page is an ArticleListFragment for its index.
 */
package com.velnelia.app.nhkvideonews.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velnelia.app.nhkvideonews.common.Constants;
import com.velnelia.app.nhkvideonews.main.ArticleListFragment;

/**
 * One list page per entry of Constants.CATEGORIES, titled with the category's name.
 */
public class ArticleListFragmentPagerAdapter extends FragmentPagerAdapter {

    public ArticleListFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return Constants.CATEGORIES.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position it has no fragment for yet, so
        // position is also the category index.
        return ArticleListFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Constants.CATEGORIES.get(position).name;
    }
}
