/*
 * Shows server search results for the text typed in MainActivity's toolbar Search widget, with a
 * Header that displays the greeting the user taps. onCreateView registers the fragment and its
 * Header as listeners of that widget, and onDetach removes them. The widget then drives the
 * fragment through onPerformSearch, onSearchedTextCleared, onSearchStarted and onSearchEnded. A
 * query of three or more characters goes to ServerConnector, whose callback fills the list, shows
 * a not-found message, or on a null answer saves the query in Session and pushes a
 * WarningFragment. The static isNetworkErrorOccurred flag carries that failure to the next view,
 * which puts the saved query back.
 */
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
import android.widget.TextView;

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
import com.alvetor.udvaroncformessanger.ui.MainActivity;
import com.alvetor.udvaroncformessanger.ui.view.Header;
import com.alvetor.udvaroncformessanger.ui.view.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * General class for listing all greeting matched with results on fired search.
 * In this class can be initialized a header viewHolder and a Search object.
 * The header view is related for showing the existing greeting information in relation on current positioned item in the greeting list.
 */
public class SearchFragment extends BaseFragment implements Search.OnSearchActionListener {

    /**
     * this var is set to true when a search request fails; the latest search text is then restored on the next onCreateView() call
     */
    public static boolean isNetworkErrorOccurred = false;
    @Bind(R.id.search_vertical_line)
    View verticalLine;
    @Bind(R.id.search_empty_result_messageTv)
    TextView searchWarningTv;
    @Bind(R.id.search_greeting_listRv)
    RecyclerView mGreetingListRv;
    private LinearLayoutManager mLinearLayoutManager;
    private GreetingsAdapter mAdapter;
    private Header headerViewHolder;
    private Search toolbarSearchView;
    /**
     * Reassigned with each answer or clear. Its size is compared with the next answer's size to
     * decide whether the selection is reset.
     */
    private List<Greeting> mSearchResultList = new ArrayList<>();
    /**
     * Guards the show and hide methods so each divider animation runs only on a real change of
     * state.
     */
    private boolean isVerticalLineVisible = false;
    public boolean isBackPressed = false;




    @Override
    public void onDetach() {
        // Unhooks the shared toolbar widget and the list from this fragment's listeners, so a
        // detached fragment gets no further search or scroll events.
        toolbarSearchView.removeAllListener();
        mGreetingListRv.removeOnScrollListener(headerViewHolder);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // Binding must come first, since verticalLine, searchWarningTv and mGreetingListRv are
        // used below.
        ButterKnife.bind(this, rootView);

        isBackPressed = false;

        // The Search widget comes from the host activity, which must be a MainActivity or these
        // casts throw.
        toolbarSearchView = ((MainActivity) parentActivity).getSearch();
        headerViewHolder = new Header(rootView, (MainActivity) parentActivity);
        toolbarSearchView.addOnSearchActionListener(headerViewHolder);
        toolbarSearchView.addOnSearchActionListener(this);
        // Search mode changes how an item click below adds a header row to the list.
        headerViewHolder.setIsInSearchMode(true);
        toolbarSearchView.isSearchViewClosed = false;
        // A fresh empty list each time the view is built, so results from an earlier view of this
        // fragment are not shown again. The adapter below is built on this same list.
        mSearchResultList = new ArrayList<>();

        mLinearLayoutManager = new LinearLayoutManager(parentActivity);
        mGreetingListRv.setLayoutManager(mLinearLayoutManager);
        mGreetingListRv.setItemAnimator(new AnimationHelper.UdvaroncItemAnimatior(mGreetingListRv));
        mAdapter = new GreetingsAdapter(mSearchResultList, parentActivity);
        mAdapter.setOnItemClickListener(new GreetingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                headerViewHolder.setGreeting(mAdapter.getItemAt(position));
                toolbarSearchView.closeSoftKeyboard();
                // In search mode, if row 0 is an item, a header row is inserted first. This
                // shifts every item down by one, so clicking position 2 selects row 3.
                if ((headerViewHolder.isInSearchMode()) && (mAdapter.getItemViewType(0) == GreetingsAdapter.TYPE_ITEM)) {
                    mAdapter.addHeader();
                    headerViewHolder.showHeader(280L);
                    mAdapter.setSelectedPosition(position + 1);
                } else {
                    // The header row is already present or search mode is off, so list positions
                    // match item rows directly.
                    headerViewHolder.openHeader();
                    mAdapter.setSelectedPosition(position);
                }

            }
        });
        mGreetingListRv.setAdapter(mAdapter);
        mGreetingListRv.addOnScrollListener(headerViewHolder);
        // Starts the header hidden; a tap on a result opens it through the click listener above.
        headerViewHolder.setHeaderToHiddenPosition();

        // Restores the query that the failure branch of onPerformSearch saved in Session. The flag
        // stays set until the next non-null answer clears it and hides the loader.
        if (isNetworkErrorOccurred) {
            toolbarSearchView.setSearchText(Session.getInstance().getLatestSearchString());
        }

        return rootView;
    }


    @Override
    public void onSearchStarted() {
        mAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
    }

    @Override
    public void onSearchedTextCleared() {
        clearSearchResult();
    }

    @Override
    public void onSearchEnded() {
        mAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
        // Ending search leaves this screen through the activity's back handling.
        parentActivity.onBackPressed();
    }

    @Override
    public void onPerformSearch(final String query) {
        // Queries under three characters never reach the server. For example, "ab" shows the
        // three-character hint instead, and first hides the list and header if results were
        // showing.
        if (query.length() >= 3) {
            ServerConnector.getInstance().searchGreetingByText(query, new ServerConnector.OnRequestCompleteListener<List<Greeting>>() {
                @Override
                public void onReady(List<Greeting> result, String errorMessage) {
                    // An answer that comes after the user has left the search is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    if ((result != null) && (result.size() > 0)) {
                        showVerticalLine();
                        // The selection is kept only when the new answer has as many items as the
                        // list on screen. For example, 5 results then 5 keep the highlighted row,
                        // while 5 then 3 clear it.
                        if (mSearchResultList.size() != result.size()) {
                            mAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                        }
                        mSearchResultList = result;
                        // The adapter gets a header row only while the Header is visible, keeping
                        // item positions aligned with what is shown.
                        mAdapter.setIsHeaderNeeded(headerViewHolder.isHeaderVisible());
                        mAdapter.update(mSearchResultList);
                        searchWarningTv.setVisibility(View.GONE);
                        mGreetingListRv.setVisibility(View.VISIBLE);
                        if (isNetworkErrorOccurred) {
                            isNetworkErrorOccurred = false;
                            ((MainActivity) parentActivity).hideLoader();
                        }
                    } else if (result == null) {
                        // Set before the warning is pushed, so the next SearchFragment view can
                        // restore this query from Session.
                        isNetworkErrorOccurred = true;
                        Session.getInstance().setLatestSearchedString(query);
                        toolbarSearchView.closeSoftKeyboard();
                        //Server error occurred
                        Bundle args = new Bundle();
                        // The message depends on connectivity at this moment: with no active
                        // network it is the internet warning, otherwise the server warning.
                        args.putString("warning_text", getString(App.isActiveNetworkConnection() ? R.string.warning_server_connection : R.string.warning_internet_connection));
                        args.putBoolean("isSearchOpen", true);
                        parentActivity.addFragmentContentToStack(new FragmentContent(WarningFragment.class.getName(), args));
                    } else if (result.size() == 0) {
                        // For an empty answer, the list, header and divider are cleared first.
                        // Every "[exp]" in the not-found text is then replaced by the query.
                        clearSearchResult();
                        mAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
                        searchWarningTv.setVisibility(View.VISIBLE);
                        searchWarningTv.setText(getString(R.string.expression_not_found_text).replace("[exp]", query));
                        if (isNetworkErrorOccurred) {
                            isNetworkErrorOccurred = false;
                            ((MainActivity) parentActivity).hideLoader();
                        }
                    }
                }
            });
        } else {
            // The list and header are hidden only when results are on screen; with none there is
            // nothing to close.
            if (mSearchResultList.size() > 0) {
                closeHeaderIfNeeded();
            }
            searchWarningTv.setVisibility(View.VISIBLE);
            searchWarningTv.setText(R.string.need_three_char_for_search_text);
        }
    }

    /**
     * This method will be called in case when in onPerformSearch method the current query text's length is below the min length of search criterium
     */
    public void closeHeaderIfNeeded() {
        mAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
        mGreetingListRv.setVisibility(View.GONE);
        hideVerticalLine();
        // Set before hideHeader so that call sees the forced close.
        headerViewHolder.setIsForceCloseEnabled(true);
        headerViewHolder.hideHeader();
    }

    /**
     * Force for search state data clearing and list items selection cleaning
     */
    private void clearSearchResult() {
        mAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
        // The header row is turned off before the update that empties the list.
        mAdapter.setIsHeaderNeeded(false);
        mSearchResultList = new ArrayList<>();
        mAdapter.update(mSearchResultList);
        headerViewHolder.setHeaderAddedInSearchMode(false);
        headerViewHolder.hideHeader();
        hideVerticalLine();
    }

    /**
     * Show under the search widget a vertical divider's line. It used a similar animation to the header. (Show method)
     */
    private void showVerticalLine() {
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
        if (isVerticalLineVisible) {
            isVerticalLineVisible = false;
            Animation slideUp = AnimationUtils.loadAnimation(parentActivity, R.anim.slide_up_from_down);
            // The line is set GONE only when the slide-up ends, so it stays visible while it
            // animates out. clearAnimation first drops the finished animation.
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

}
