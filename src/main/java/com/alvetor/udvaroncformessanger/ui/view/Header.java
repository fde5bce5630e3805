/*
 * Drives a collapsible greeting header above a RecyclerView by moving its container's translationY
 * between 0 (fully shown) and a negative hidden position equal to minus the container height.
 * onScrolled tracks scrolledDistance, then either starts a hide animation or makes the header
 * follow the scroll, and finally records the position in scrollAbsPosition. showHeader and
 * hideHeader run timed Animations whose frames move the container, while
 * setVisibilityOfTextAndButton fades the text, scales the share button and resizes the text.
 * Search callbacks set flags that gate these moves, and the share button sends the greeting image
 * to Messenger.
 */
package com.alvetor.udvaroncformessanger.ui.view;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.alvetor.udvaroncformessanger.App;
import com.alvetor.udvaroncformessanger.Contstants;
import com.alvetor.udvaroncformessanger.R;
import com.alvetor.udvaroncformessanger.Session;
import com.alvetor.udvaroncformessanger.bl.UdvaroncFileManager;
import com.alvetor.udvaroncformessanger.bo.Greeting;
import com.alvetor.udvaroncformessanger.helper.AnimationHelper;
import com.alvetor.udvaroncformessanger.listeners.HidingScrollListener;
import com.alvetor.udvaroncformessanger.ui.MainActivity;

public class Header extends HidingScrollListener implements Search.OnSearchActionListener {
	private TextView mGreetingTv;
	private Button mShareBt;
	private RelativeLayout mContainer;

	private static final String TAG = Header.class.getName();
	
	/**
	 * These three are static and filled lazily from the container height while still 0; until the
	 * container has a nonzero height they stay 0, after which every Header shares the value.
	 */
	private static int HIDDEN_POS = 0;
	private static final int VISIBLE_POS = 0;
	private static int SHARE_BUTTON_HIDE_POS = 0;
	private static int TEXT_HIDE_POS = 0;
	
	private boolean isHeaderVisible = false;
	private boolean isShareButtonVisible;
	private boolean isTextVisible;
	/**
	 * Negated header offset from the last onScrolling call; hide animations stop here instead of
	 * going fully hidden.
	 */
	private int scrollAbsPosition = 0;
	private boolean isInSearchMode = false;
	private boolean isScrollPositionSet = false;
	private boolean isUserForcedOpenHeader = false;
	private int scrolledDistance = 0;
	private int headerPosition = 0;
	private boolean isHideAnimationRunning = false;
	private boolean isHeaderCompetelyVisible = true;
	private boolean isAnimationRunning = false;
	private boolean isHeaderAddedInSearchMode = false;
	private boolean isForceCloseEnabled = false;
	
	/**
	 * Scroll range in pixels over which the header follows the list; beyond it the header counts
	 * as scrolled away.
	 */
	int firstVisibleHeight = App.getContext().getResources().getDimensionPixelOffset(R.dimen.greeting_toolbar_height);
	
	public Greeting greeting;
	
	private MainActivity mActivity;
	
	public Header(View v, MainActivity activity) {
		mActivity = activity;
		mGreetingTv = ButterKnife.findById(v, R.id.main_initialGreetingsTv);
		mShareBt = ButterKnife.findById(v, R.id.messenger_send_button);
		mContainer = ButterKnife.findById(v, R.id.main_greeting_sender_containerRl);
		// A hardware layer lets the frequent translation changes be composited without redrawing
		// the container's children.
		mContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
			// Setting even an empty listener makes the container clickable, so touches on it are
			// consumed instead of reaching views beneath.
			mContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		
		mShareBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an active connection a short toast is shown and no share starts.
				if (!App.isActiveNetworkConnection()) {
					Toast.makeText(v.getContext(), R.string.warning_internet_connection_needed_text, Toast.LENGTH_SHORT).show();
					return;
				}
				sendToFacebookMessanger();
			}
		});
	}
	
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		
		int firstVisibleItem = ((LinearLayoutManager) recyclerView
				.getLayoutManager()).findFirstVisibleItemPosition();
		View v = ((LinearLayoutManager) recyclerView.getLayoutManager())
				.getChildAt(0);
		// Top of the first child relative to the list padding, negative once it scrolls up; 0 when
		// there are no children.
		int visibleItemOffset = v == null ? 0 : v.getTop()
				- ((LinearLayoutManager) recyclerView.getLayoutManager()).getPaddingTop();
		
		// Near the top, the distance comes exactly from the first item's offset, which removes
		// drift from summed dy values; otherwise dy is accumulated. Example: firstVisibleHeight
		// 200 and a first child top of -120 give scrolledDistance 120.
		if ((firstVisibleItem == 0) && (visibleItemOffset >= -firstVisibleHeight)) {
			scrolledDistance = Math.abs(visibleItemOffset);
		} else {
			scrolledDistance += dy;
		}

		// Past the range the position is clamped, and the container jumps to -firstVisibleHeight
		// once per crossing; scrolling back below clears isScrollPositionSet, so the next crossing
		// jumps again.
		if (scrolledDistance >= firstVisibleHeight) {
			headerPosition = firstVisibleHeight;
			isHeaderCompetelyVisible = false;
			if (!isScrollPositionSet) {
				isScrollPositionSet = true;
				mContainer.setTranslationY(-firstVisibleHeight);
			}
		} else {
			headerPosition = scrolledDistance;
			isHeaderCompetelyVisible = true;
			isScrollPositionSet = false;
		}

		if (mContainer.getTranslationY() > getHiddenPos() && mContainer.getTranslationY() < 0f) {

		}

		// With no animation running, the header hides if it is not fully hidden past the first
		// item, or if the user opened it at the first item; otherwise it follows the scroll.
		// onScrolling runs last so scrollAbsPosition matches this scroll.
		if (!isAnimationRunning && (isHeaderPartlyOrCompletelyVisibleAfterFirstItemPosition(recyclerView) || isHeaderSetVisibleByUserAtFirstPosition(recyclerView))) {
			onHide();
		} else if (!isAnimationRunning) {
			onScrollPositionHasChanged(headerPosition, isHeaderCompetelyVisible);
		}
		onScrolling(headerPosition);
	}

	/**
	 * True when the list is past item 0 and the container sits anywhere but the hidden position.
	 */
	private boolean isHeaderPartlyOrCompletelyVisibleAfterFirstItemPosition(RecyclerView recyclerView) {
		int firstVisibleItem;
		boolean isPartlyVisible = false;
		if (mContainer.getTranslationY() > getHiddenPos()
				&& mContainer.getTranslationY() < 0) {
			isPartlyVisible = true;
		}
		firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		if (firstVisibleItem > 0) {
			if(mContainer.getTranslationY() != getHiddenPos() || isPartlyVisible) {
				return true;
			}
		}
		
		return false;
	}
	
	private boolean isHeaderSetVisibleByUserAtFirstPosition(RecyclerView recyclerView) {
		int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		return firstVisibleItem == 0 && isUserForcedOpenHeader;
	}

	/**
	 * The greeting is kept here for sharing and also stored as the Session's selected greeting; a
	 * null greeting throws at getMessageWithoutFormat.
	 */
	public void setGreeting(Greeting greeting) {
		this.greeting = greeting;
		Session.getInstance().setSelectedGreeting(greeting);
		mGreetingTv.setText(this.greeting.getMessageWithoutFormat());
	}

	/**
	 * Marking the header as user-opened makes the next scroll at the first item hide it again; the
	 * hide animation's end clears the mark.
	 */
	public void openHeader() {
		isUserForcedOpenHeader = true;
		showHeader();
	}
	
	public void openHeader(long duration) {
		isUserForcedOpenHeader = true;
		showHeader(duration);
	}
	
	public void showHeader() {
		showHeader(400L);
	}

	public void showHeader(long duration) {
		if (isInSearchMode && !isHeaderAddedInSearchMode) {
			isHeaderAddedInSearchMode = true;
		}
		isHeaderVisible = mContainer.getTranslationY() != getHiddenPos();
		
		boolean isPartlyVisible = mContainer.getTranslationY() > getHiddenPos()
				&& mContainer.getTranslationY() < 0 ? true : false;
		final int startPosition = (int) mContainer.getTranslationY();

		// Animates only when nothing else is animating and the header is hidden or partly shown.
		if (!isAnimationRunning && (!isHeaderVisible || isPartlyVisible)) {
			Animation openAnimation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					// Moves from the start toward 0 by -hiddenPos per unit of time. Example:
					// hidden -300 from -300 gives -150 at t=0.5 and 0 at t=1; from a partly shown
					// -100 the value passes 0 and is clamped to VISIBLE_POS.
					int position = (int) (startPosition - (getHiddenPos() * interpolatedTime));
						if (position <= VISIBLE_POS) {
							mContainer.setTranslationY(position);
							setVisibilityOfTextAndButton(-position);
						} else {
							mContainer.setTranslationY(VISIBLE_POS);
							mContainer.clearAnimation();
						}
				}
			};
			openAnimation.setDuration(duration);
			openAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			openAnimation.setFillEnabled(true);
			openAnimation.setAnimationListener(new AnimationHelper.AnimationHelperListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
						setAnimationIsRunning(true);
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isHeaderVisible = true;
					// The end pins the container at 0 even if the last frame stopped short.
					mContainer.setTranslationY(VISIBLE_POS);
					mContainer.clearAnimation();
					setAnimationIsRunning(false);
				}
			});
			mContainer.clearAnimation();
			mContainer.startAnimation(openAnimation);
		}
	}

	public void hideHeader() {
		isHeaderVisible = mContainer.getTranslationY() > getHiddenPos();
		
		boolean isPartlyVisible = false;
		if (mContainer.getTranslationY() > getHiddenPos() && mContainer.getTranslationY() < 0) {
			isPartlyVisible = true;
		}

		// Any container above the hidden position is animated, unless a hide animation is already
		// running.
		if (!isHideAnimationRunning && (isHeaderVisible || isPartlyVisible)) {
			final boolean finalIsPartlyVisivle = isPartlyVisible;
			Animation closeAnimation = new Animation() {

				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					// Position runs from 0 to hiddenPos, shifted by scrollAbsPosition when partly
					// visible. Unless a forced close is set, outside search mode or after the
					// header was added in search mode, the container stops at scrollAbsPosition
					// once the position passes below it. Example: hidden -300 and
					// scrollAbsPosition -100 give -60 at t=0.2, then pin at -100 from t=0.5.
					int position = (int) (getHiddenPos() * interpolatedTime);
					if (finalIsPartlyVisivle) {
						position += scrollAbsPosition;
					}
					if (!isForceCloseEnabled && ((!isInSearchMode || isHeaderAddedInSearchMode) && (scrollAbsPosition > position) )) {
						mContainer.setTranslationY(scrollAbsPosition);
						mContainer.clearAnimation();
					} else {
						mContainer.setTranslationY(position);
						setVisibilityOfTextAndButton(-position);
					}
				}
			};
			closeAnimation.setDuration(400L);
			closeAnimation.setAnimationListener(new AnimationHelper.AnimationHelperListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isHideAnimationRunning = true;
					setAnimationIsRunning(true);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mContainer.clearAnimation();
					isHideAnimationRunning = false;
					isHeaderVisible = false;
					isForceCloseEnabled = false;
					setAnimationIsRunning(false);
					// The container snaps to hidden at the end only when the last scroll offset
					// equals the hidden position.
					if (scrollAbsPosition == getHiddenPos()) {
							mContainer.setTranslationY(getHiddenPos());
					}
					isUserForcedOpenHeader = false;
				}
			});
			// A hide requested while another animation runs is dropped.
			if (!isAnimationRunning) {
				mContainer.clearAnimation();
				mContainer.startAnimation(closeAnimation);
			}
		}
	}

	private void translateHeaderViewToPosition(int pos) {
		setVisibilityOfTextAndButton(pos);
		// The container moves only while -pos lies between hiddenPos and 0 and search mode does
		// not block it; text and button still update.
		boolean isPositionBetweenEdges = -pos >= (getHiddenPos()) && (-pos <= VISIBLE_POS) ? true : false;
		if (!isInSearchMode || (isInSearchMode && isHeaderAddedInSearchMode)) {
			if (isPositionBetweenEdges) {
				mContainer.setTranslationY(-pos);
			}
		}

	}

	/**
	 * pos is how far the header is pushed up, in positive pixels. Each animation starts only on a
	 * state change. Example: container height 300 hides the text beyond 60 (20%) and the button
	 * beyond 90 (30%), and pos 100 leaves a text height of 200.
	 */
	private void setVisibilityOfTextAndButton(int pos) {
		if (getTextHidePos() < pos && isTextVisible) {
			AnimationHelper.alphaHideAnimation(mGreetingTv, 300, 0);
			isTextVisible = false;
		} else if (getTextHidePos() > pos && !isTextVisible) {
			AnimationHelper.alphaShowAnimation(mGreetingTv, 300, 0);
			isTextVisible = true;
		}

		if (getShareButtonHidePos() < pos && isShareButtonVisible) {
			AnimationHelper.scaleHideAnimation(mShareBt, 300, 0);
			isShareButtonVisible = false;
		} else if (getShareButtonHidePos() > pos && !isShareButtonVisible) {
			AnimationHelper.scaleShowAnimation(mShareBt, 300, 150);
			isShareButtonVisible = true;
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGreetingTv.getLayoutParams();
		int newSize = (HIDDEN_POS * -1) - pos;
		params.height = newSize;
		mGreetingTv.setLayoutParams(params);
	}

	private int getHiddenPos() {
		if (HIDDEN_POS == VISIBLE_POS) {
			HIDDEN_POS = -mContainer.getHeight();
		}
		return HIDDEN_POS;
	}

	private int getShareButtonHidePos() {
		if (SHARE_BUTTON_HIDE_POS == VISIBLE_POS) {
		SHARE_BUTTON_HIDE_POS = (int) (mContainer.getHeight() * 0.3 );
		}
		return SHARE_BUTTON_HIDE_POS;
	}

	private int getTextHidePos() {
		if (TEXT_HIDE_POS == VISIBLE_POS) {
		TEXT_HIDE_POS = (int) (mContainer.getHeight() * 0.2 );
		}
		return TEXT_HIDE_POS;
	}

	@Override
	public void onSearchStarted() {
		isInSearchMode = true;
		// Clearing isHeaderAddedInSearchMode makes this hide run fully to hidden and makes
		// scroll-driven moves ignored until showHeader runs in search mode.
		isHeaderAddedInSearchMode = false;
		hideHeader();
	}

	@Override
	public void onSearchedTextCleared() {
		isHeaderAddedInSearchMode = false;
	}
	
	@Override
	public void onSearchEnded() {
		isInSearchMode = false;
	}

	@Override
	public void onPerformSearch(String text) {

	}

	@Override
	public void onHide() {
		hideHeader();
	}

	@Override
	public void onScrolling(int pos) {
		scrollAbsPosition = -pos;
	}

	@Override
	public void onScrollPositionHasChanged(int pos, boolean isVisible) {
		translateHeaderViewToPosition(pos);
	}
	
	public void setAnimationIsRunning(boolean isRunning) {
		isAnimationRunning = isRunning;
	}
	
	public boolean isInSearchMode() {
		return isInSearchMode;
	}
	
	/**
	 * Any translation other than the hidden position counts as visible; the partly-visible test
	 * cannot change that result.
	 */
	public boolean isHeaderVisible() {
		boolean isPartlyVisible =  (mContainer.getTranslationY() > getHiddenPos() && mContainer.getTranslationY() < 0);
		return !(mContainer.getTranslationY() == HIDDEN_POS && !isPartlyVisible);
	}
	
	public void resetScrollDistance() {
		scrolledDistance = 0;
	}
	
	public void setScrolledDistance(int distance) {
		scrolledDistance = distance;
	}
	
	public int getScrolledDistance() {
		return scrolledDistance;
	}
	
	public int getHeaderPosition() {
		return (int)mContainer.getTranslationY();
	}
	
	public void setHeaderVisibilityWithoutAnimation(int visibility) {
		mContainer.setVisibility(visibility);
	}

	public void setIsInSearchMode(boolean isInSearchMode) {
		this.isInSearchMode = isInSearchMode;
	}

	public void setHeaderToHiddenPosition() {
		isHeaderVisible = false;
		// Jumps without animation and without touching the text or button state.
		mContainer.setTranslationY(getHiddenPos());
	}

	public void setHeaderAddedInSearchMode(boolean isHeaderAdded) {
		isHeaderAddedInSearchMode = isHeaderAdded;
	}

	public void setIsForceCloseEnabled(boolean isForceCloseEnabled) {
		this.isForceCloseEnabled = isForceCloseEnabled;
	}

	private void sendToFacebookMessanger() {
		mActivity.showToolbarLoader();
		// Disabling the button prevents a second share while the image is converted and the share
		// is posted.
		mShareBt.setEnabled(false);
		final long startTime  = System.currentTimeMillis();
		UdvaroncFileManager.getInstance().getUriFromUrl(greeting.getNormalImageUrl(), new UdvaroncFileManager.OnConversionDoneListener() {
			
			@Override
			public void onReady(final Uri uri) {
				// If a second has already passed since the tap, the share runs at once; otherwise
				// it waits another full 1000 ms. Example: conversion after 300 ms gives about 1300
				// ms in all.
				mShareBt.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ShareToMessengerParams shareToMessengerParams =
					            ShareToMessengerParams.newBuilder(Uri.parse(uri.toString()), "image/*")
					            .build();
						// When MainActivity.picking is set, the pending Messenger reply is
						// completed. Otherwise a new share is started.
						if (MainActivity.picking) {
							MessengerUtils.finishShareToMessenger(mActivity, shareToMessengerParams);
						} else {
						    MessengerUtils.shareToMessenger(mActivity,
						    		Contstants.REQUEST_CODE_SHARE_TO_MESSENGER,
						            shareToMessengerParams);
						}
						mActivity.hideToolbarLoader();
						mShareBt.setEnabled(true);
					}
				}, ( (startTime + 1000L) <= (System.currentTimeMillis()) ? 0L : 1000L) );
			}
		});
	}

	public void show() {
		// Only writes the scroll distance and translation to the debug log and changes no state.
		Log.d("test--", "--------");
		Log.d("test--", "scroll distance: " + scrolledDistance + " | header translation y: " + mContainer.getTranslationY());
	}

}
