/*
 * Shows a warning message taken from the fragment arguments and offers a retry that navigates
 * back. onCreateView binds the views, shows the "warning_text" argument, takes the toolbar search
 * view away according to "isSearchOpen", and hides the activity loader. A retry click shows the
 * loader, then after 500 ms restores the search bar according to the fragment beneath this one and
 * runs the activity's back handling.
 */
package com.alvetor.udvaroncformessanger.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvetor.udvaroncformessanger.R;
import com.alvetor.udvaroncformessanger.ui.MainActivity;
import com.alvetor.udvaroncformessanger.ui.view.Search;

public class WarningFragment extends BaseFragment {

	String warningText;
	@Bind(R.id.warning_messageTv) TextView warningMessageTv;
	/**
	 * Blocks repeated retries while the delayed back navigation is pending; nothing resets it, so
	 * retry acts at most once per instance.
	 */
	private boolean isRetryClicked = false;
	Search toolbarSearchView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_warning, container, false);
		ButterKnife.bind(this, view);
		// parentActivity must be a MainActivity here, or the cast throws.
		toolbarSearchView = ((MainActivity)parentActivity).getSearch();
		Bundle args = getArguments();
		
		warningText = args.getString("warning_text");
		warningMessageTv.setText(warningText);

		// An open search is closed through closeAll; a closed one is just hidden without
		// animation.
		if (args.getBoolean("isSearchOpen")) {
			toolbarSearchView.closeAll(true);
		} else {
			toolbarSearchView.setSearchVisibilityWithoutAnimation(View.GONE);
		}

		((MainActivity)parentActivity).hideLoader();
		return view;
	}

	@OnClick(R.id.warning_actionBt)
	public void onRetryButtonClicked() {
		if (!isRetryClicked) {
			isRetryClicked = true;
			((MainActivity)parentActivity).showLoader();
			Handler h = new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					showSearchBarIfNeeded();

					((MainActivity)parentActivity).isBackPressedNeededOnWatchedFragment = true;
					parentActivity.onBackPressed();
				}
			};
			h.postDelayed(r, 500);
		}
	}

	private void showSearchBarIfNeeded() {
		// Index stackSize - 2 is the fragment directly below this one; with three fragments
		// stacked, index 1 is checked.
		Fragment fr = parentActivity.getFragmentAt(parentActivity
				.getStackSize() - 2);
		
			if (fr instanceof SearchFragment) {
				toolbarSearchView.showSearchView();
			} else {
				toolbarSearchView.setSearchVisibilityWithoutAnimation(View.VISIBLE);
			}
	}
}
