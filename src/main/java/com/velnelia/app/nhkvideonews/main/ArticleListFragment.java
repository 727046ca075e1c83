package com.velnelia.app.nhkvideonews.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velnelia.app.nhkvideonews.R;
import com.velnelia.app.nhkvideonews.adapter.ArticleAdapter;
import com.velnelia.app.nhkvideonews.common.AContext;
import com.velnelia.app.nhkvideonews.common.AContextKey;
import com.velnelia.app.nhkvideonews.common.Constants;
import com.velnelia.app.nhkvideonews.helpers.AppHelper;
import com.velnelia.app.nhkvideonews.helpers.ToastUtils;
import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.app.nhkvideonews.objects.Category;
import com.velnelia.app.nhkvideonews.task.LoadArticleTask;

import java.util.ArrayList;

/**
 * A list fragment representing a list of Articles. This fragment also supports
 * tablet devices by allowing list items to be given an 'activated' state upon
 * selection. This helps indicate which item is currently being viewed in a
 * {@link ArticleDetailFragment}.
 * <p>
 * Activities containing this fragment MUST implement the {@link com.velnelia.app.nhkvideonews.main.ArticleListFragment.Callbacks}
 * interface.
 */
public class ArticleListFragment extends SwipeRefreshListFragment {
	public static final String ARG_PAGE = "ARG_PAGE";
    private Category category;
    /**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position. Only used on tablets.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
    LoadArticleTask loadArticleTask;
	/**
	 * The current activated item position. Only used on tablets.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

    private ArticleAdapter articleAdapter;
    AContext aContext;
	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(Article article);
	}
	
	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		public void onItemSelected(Article article) {
		}
	};

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ArticleListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        int page = getArguments().getInt(ARG_PAGE);
        category = Constants.CATEGORIES.get(page);
        articleAdapter = new ArticleAdapter(getActivity(), new ArrayList());
        setListAdapter(articleAdapter);
        aContext = new AContext(getActivity());
        aContext.setAttribute(AContextKey.CATEGORY, category);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    	Logger.debug(Logger.START);
    	getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> adapterView, View view,
    				int position, long id) {
    			Article article = (Article) adapterView.getItemAtPosition(position);
    			if((!ArticleListActivity.isOfflineMode && AppHelper.IsNetworkConnected(getActivity())) 
    					|| (article != null && article.IsOfflineReady())){
        			mCallbacks.onItemSelected(article);
    			} else {
    				ToastUtils.show(getActivity(), getString(R.string.item_is_not_available_for_offline_view));
    			}
    		}
    	});

    	// Restore the previously serialized activated item position.
    	if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
    		setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
    	}
    	if(getActivity() instanceof ArticleListActivity) {
            setActivateOnItemClick(true);
        }
    	getListView().setCacheColorHint(0);
		getListView().setFastScrollEnabled(true);
		getListView().setScrollingCacheEnabled(false);
		final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Logger.info("onRefresh called from SwipeRefreshLayout");
				AppHelper.checkOnlineState(getActivity());
				ArticleManager.clear();
				ArticleManager.setIsLoaded(category.code, false);
				loadNews(aContext, "reload");
			}
		};
		setOnRefreshListener(refreshListener);
        aContext.setAttribute(AContextKey.ARTICLE_ADAPTER, articleAdapter);
        aContext.setAttribute(AContextKey.ARTICLE_LIST_VIEW, getListView());
        aContext.setAttribute(AContextKey.SWIPE_REFRESH_LAYOUT, mSwipeRefreshLayout);
        // Load the first page right away.
        getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshListener.onRefresh();
			}
		});
        Logger.debug(Logger.END);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadArticleTask != null) {
			loadArticleTask.cancel(true);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	/**
	 * Creates a list fragment for the category at the given page.
	 */
	public static ArticleListFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		ArticleListFragment fragment = new ArticleListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}
    public void loadNews(AContext context, String ... params){
        loadArticleTask = new LoadArticleTask(context);
        loadArticleTask.execute(params);
    }
}
