package com.alvetor.udvaroncformessanger.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alvetor.udvaroncformessanger.App;
import com.alvetor.udvaroncformessanger.R;
import com.alvetor.udvaroncformessanger.Session;
import com.alvetor.udvaroncformessanger.adapter.GreetingsAdapter;
import com.alvetor.udvaroncformessanger.bo.FragmentContent;
import com.alvetor.udvaroncformessanger.bo.Greeting;
import com.alvetor.udvaroncformessanger.connector.ServerConnector;
import com.alvetor.udvaroncformessanger.helper.AnimationHelper;
import com.alvetor.udvaroncformessanger.listeners.LoadMoreScrollListener;
import com.alvetor.udvaroncformessanger.ui.MainActivity;
import com.alvetor.udvaroncformessanger.ui.view.Header;
import com.alvetor.udvaroncformessanger.ui.view.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * General class for listing all greeting item.
 * In this class can be initialized a header viewHolder and a Search object.
 * The header view is related for showing the existing greeting information in relation on current positioned item in the greeting list.
 */
public class GreetingsFragment extends BaseFragment implements Search.OnSearchActionListener {

    /**
     * this var is set when the search fragment is opened from here.
     * If it is true on the next onCreateView() call, the header is opened with animation from its hidden position
     */
    public static boolean isHeaderAnimationNeeded = false;
    /**
     * Index 1 is both the first start index sent to the server and the only start index for which
     * the loader is shown.
     */
    private static final int INDEX_OF_FIRST_ELEMENT_ON_CURRENT_PAGE = 1;
    @Bind(R.id.home_vertical_line)
    View verticalLine;
    @Bind(R.id.home_greeting_listRv)
    RecyclerView mGreetingListRv;
    private LinearLayoutManager mLinearLayoutManager;
    private GreetingsAdapter mAdapter;
    private Header headerViewHolder;
    private Search toolbarSearchView;
    /**
     * this var is set to true when a new content request is initiated and back to false when a non-empty response or an error is processed
     */
    private boolean isLoading = false;
    private boolean isVerticalLineVisible = false;

    private boolean isInitialGreetingDownloaded = false;
    private boolean isInitialListDownloaded = false;


    /**
     * Runs on scroll. It requests nothing while a request is still pending, or when the session
     * holds no last greeting.
     */
    private LoadMoreScrollListener mLoadMoreContentListener = new LoadMoreScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            if (!isLoading) {
                Session session = Session.getInstance();
                Greeting lastElement = session.getLastGreeting();
                if (lastElement != null) {
                    // The next page starts right after the last greeting's id: for example, a last
                    // id of 40 gives a start index of 41. The cache is bypassed, so this always
                    // goes to the server.
                    session.setCurrentIndex((int)(lastElement.getId() + 1));
                    loadContent(session.getCurrentIndex(), false);
                }
            }
        }
    };

    @Override
    public void onDetach() {
        // These calls undo the registrations made in onCreateView on the shared toolbar Search and
        // on the list.
        toolbarSearchView.removeAllListener();
        mGreetingListRv.removeOnScrollListener(headerViewHolder);
        mGreetingListRv.removeOnScrollListener(mLoadMoreContentListener);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_greetings, container, false);
        ButterKnife.bind(this, view);
        headerViewHolder = new Header(view, (MainActivity) parentActivity);
        toolbarSearchView = ((MainActivity) parentActivity).getSearch();
        // Both flags are reset on each view creation. The loader is hidden by whichever of the
        // header greeting and the first list arrives second.
        isInitialGreetingDownloaded = false;
        isInitialListDownloaded = false;
        // The static flag is set by onSearchStarted and used up once here. Only the first view
        // creation after leaving search slides the header in from its hidden position.
        if (isHeaderAnimationNeeded) {
            isHeaderAnimationNeeded = false;
            headerViewHolder.setIsInSearchMode(false);
            headerViewHolder.setHeaderToHiddenPosition();
            headerViewHolder.openHeader();
        }
        mGreetingListRv.setVisibility(View.VISIBLE);

        mLinearLayoutManager = new LinearLayoutManager(parentActivity);
        mGreetingListRv.setLayoutManager(mLinearLayoutManager);
        mGreetingListRv.setItemAnimator(new AnimationHelper.UdvaroncItemAnimatior(mGreetingListRv));
        mAdapter = new GreetingsAdapter(new ArrayList<Greeting>(), parentActivity);
        mAdapter.setIsHeaderNeeded(true);
        mAdapter.setOnItemClickListener(new GreetingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                headerViewHolder.setGreeting(mAdapter.getItemAt(position));
                headerViewHolder.openHeader();
                mAdapter.setSelectedPosition(position);
            }
        });
        mGreetingListRv.setAdapter(mAdapter);
        downloadInitialData();
        toolbarSearchView.addOnSearchActionListener(headerViewHolder);
        toolbarSearchView.addOnSearchActionListener(this);
        mGreetingListRv.addOnScrollListener(headerViewHolder);
        mGreetingListRv.addOnScrollListener(mLoadMoreContentListener);


        return view;
    }

    /**
     * @param fromIndex     : the starting index of records, from which will retrieve the result
     * @param isCacheEnabled :this boolean saying if caching is available or not
     */
    private void loadContent(final int fromIndex, boolean isCacheEnabled) {
        // The loader is shown only for the first page; later pages load without it.
        if (fromIndex == INDEX_OF_FIRST_ELEMENT_ON_CURRENT_PAGE) {
            ((MainActivity) parentActivity).showLoader();
        }
        // The cached path needs caching to be requested and a non-empty session list. It makes no
        // network call and leaves isLoading untouched.
        if ((isCacheEnabled) && (Session.getInstance().getAllGreetingList().size() > 0)) {
            mAdapter.update(Session.getInstance().getAllGreetingList());

            if (isInitialGreetingDownloaded) {
                ((MainActivity) parentActivity).hideLoader();
            }
            showVerticalLine();
            isInitialListDownloaded = true;
        } else {
            isLoading = true;
            // Each page requests 20 greetings starting at fromIndex.
            ServerConnector.getInstance().getGreetingsBy(fromIndex, Session.CONTENT_LENGTH, new ServerConnector.OnRequestCompleteListener<List<Greeting>>() {
                @Override
                public void onReady(List<Greeting> result, String errorMessage) {
                    // A non-null empty result lists nothing and shows no warning. Only a null
                    // result counts as a server error.
                    if ((result != null) && (!result.isEmpty())) {
                        if (isInitialGreetingDownloaded) {
                            ((MainActivity) parentActivity).hideLoader();
                        }
                        isInitialListDownloaded = true;
                        // The page is appended to the session list, and the adapter is always
                        // given the whole accumulated list, not just this page.
                        Session.getInstance().addAllGreetingList(result);
                        if (mAdapter != null) {
                            mAdapter.update(Session.getInstance().getAllGreetingList());
                        }
                        isLoading = false;
                        showVerticalLine();
                    } else if (result == null) {
                        isLoading = false;
                        //Server error occurred
                        Bundle args = new Bundle();
                        args.putString("warning_text", parentActivity.getString(R.string.warning_server_connection));
                        parentActivity.addFragmentContentToStack(new FragmentContent(WarningFragment.class.getName(), args));
                    } else {
                        // An empty first page has come too, so the loader is not left up.
                        if (isInitialGreetingDownloaded) {
                            ((MainActivity) parentActivity).hideLoader();
                        }
                        isInitialListDownloaded = true;
                    }
                }
            });
        }
    }

    /**
     * Show into the header view a predefined greeting information. This method will be called first in hole processing
     */
    private void showInitialMessage() {
        // A greeting already selected in the session is reused without a network call.
        if (Session.getInstance().getSelectedGreeting() != null) {
            headerViewHolder.setGreeting(Session.getInstance().getSelectedGreeting());
            if (isInitialListDownloaded) {
                ((MainActivity) parentActivity).hideLoader();
            }
            isInitialGreetingDownloaded = true;
        } else {
            ServerConnector.getInstance().getRandomGreeting(new ServerConnector.OnRequestCompleteListener<Greeting>() {
                @Override
                public void onReady(Greeting result, String errorMessage) {
                    if (result != null) {
                        if (isInitialListDownloaded) {
                            ((MainActivity) parentActivity).hideLoader();
                        }
                        if (headerViewHolder != null) {
                            headerViewHolder.setGreeting(result);
                        }
                        isInitialGreetingDownloaded = true;
                    } else {
                        //Server error occurred
                        Bundle args = new Bundle();
                        args.putString("warning_text", parentActivity.getString(R.string.warning_server_connection));
                        parentActivity.addFragmentContentToStack(new FragmentContent(WarningFragment.class.getName(), args));
                    }
                }
            });
        }
    }

    /**
     * This method is called due to search mode activation. The selected position from current list is taken off.
     * After a short delay the search fragment is added to the fragment stack
     */
    @Override
    public void onSearchStarted() {
        mAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
        mGreetingListRv.setVisibility(View.GONE);
        hideVerticalLine();
        // The list and selection are cleared at once, while the SearchFragment is pushed 400 ms
        // later.
        mGreetingListRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // From here until the next onCreateView, mAdapter, the layout manager and the
                // header are null.
                mAdapter = null;
                mLinearLayoutManager = null;
                headerViewHolder = null;
                GreetingsFragment.isHeaderAnimationNeeded = true;
                parentActivity.addFragmentContentToStack(new FragmentContent(SearchFragment.class.getName()));
            }
        }, 400L);
    }

    /**
     * this method will be called when the search text is cleared. The list items selection must be off
     */
    @Override
    public void onSearchedTextCleared() {
        if (mAdapter != null) {
            mAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
        }
    }

    /**
     * this method will be called when the search mode is finished. The list items selection must be off
     */
    @Override
    public void onSearchEnded() {
        if (mAdapter != null) {
            mAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
        }
    }

    @Override
    public void onPerformSearch(String txt) {

    }

    /**
     * Show under the search widget a vertical divider's line. It used a similar animation to the header. (Show method)
     */
    private void showVerticalLine() {
        // The flag prevents the slide-down from restarting, since every non-empty page response
        // calls this.
        if (!isVerticalLineVisible) {
            isVerticalLineVisible = true;
            verticalLine.setVisibility(View.VISIBLE);
            Animation slideDown = AnimationUtils.loadAnimation(parentActivity, R.anim.slide_down_from_up);
            verticalLine.startAnimation(slideDown);
        }
    }

    /**
     * Hide the vertical line. It used a similar animation to the header. (Hide method)
     */
    private void hideVerticalLine() {
        // The line is set to GONE only when the slide-up ends, so it stays visible while it
        // animates out.
        if (isVerticalLineVisible) {
            isVerticalLineVisible = false;
            Animation slideUp = AnimationUtils.loadAnimation(parentActivity, R.anim.slide_up_from_down);
            slideUp.setAnimationListener(new AnimationHelper.AnimationHelperListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    verticalLine.clearAnimation();
                    verticalLine.setVisibility(View.GONE);
                }
            });
            verticalLine.startAnimation(slideUp);
        }
    }


    /**
     * Force for initial data's downloading. 1: it retrieve a predefined value for header text section, 2: it retrieve a list of greeting information.
     */
    private void downloadInitialData() {
        // Without an active network nothing is requested, and a warning fragment is pushed instead
        // of loading content.
        if (App.isActiveNetworkConnection()) {
            showInitialMessage();
            // The start index is 1 only for a fresh session: current index 1 and no greetings
            // stored. Otherwise it is 0. With a non-empty list, 0 is served from the cache. With
            // an empty list and a current index other than 1, 0 is sent to the server and no
            // loader is shown.
            boolean isNoGreetingItem = (Session.getInstance().getCurrentIndex() == INDEX_OF_FIRST_ELEMENT_ON_CURRENT_PAGE) && (Session.getInstance().getAllGreetingList().size() == 0);
            int initialGreetingsIndex = isNoGreetingItem ? INDEX_OF_FIRST_ELEMENT_ON_CURRENT_PAGE : 0;
            loadContent(initialGreetingsIndex, true);
        } else {
            //No Internet connection
            Bundle args = new Bundle();
            args.putString("warning_text", getString(R.string.warning_internet_connection));
            parentActivity.addFragmentContentToStack(new FragmentContent(WarningFragment.class.getName(), args));
        }
    }


}
