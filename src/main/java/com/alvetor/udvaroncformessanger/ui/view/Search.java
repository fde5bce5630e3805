/*
 * Drives a search bar that expands inside a Toolbar. The constructor looks up the toolbar's views,
 * wires the start icon, the close icon and the text field, and reports search events to a list of
 * OnSearchActionListener. Opening fades out the title, logo and indicator, slides the search
 * container in and shifts a floating hint label. Closing reverses this, and the hint shrinks and
 * moves up while the field holds text. The shared flag isOpenAnimationRunning is set by these hint
 * animations; while it is true, opening, closing and unforced hint shrinking are dropped, not
 * queued.
 */
package com.alvetor.udvaroncformessanger.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alvetor.udvaroncformessanger.App;
import com.alvetor.udvaroncformessanger.R;
import com.alvetor.udvaroncformessanger.listeners.AnimatorHelperListener;
import com.alvetor.udvaroncformessanger.listeners.HandleVisibilityAfterAnimationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Search {
  /**
   * Listeners are notified in the order they were added; an ArrayList keeps duplicates, so a
   * listener added twice is called twice.
   */
  private List<OnSearchActionListener> mOnSearchActionListener = new ArrayList<>();

  private EditText  mSearchTextEt;
  public  ImageView mSearchCloseIv;
  public  ImageView mSearchStartIv;
  public ImageView mToolbarAppLogoIv;
  public  ImageView mSearchIndicatorIv;

  private TextView mToolbarTitleTv;
  private TextView mHintTv;

  RelativeLayout mSearchContainer;
  private Context mContext;

  /**
   * Resting offsets that showHintFromInput returns the hint to. clearHintFromInput sets them to 0
   * and -39dp; until then they keep Java's default of 0.
   */
  private   int     hintInitialLeftPosition;
  private   int     hintInitialTopPosition;
  /**
   * Tracks whether the hint is in its shrunken state, so the text watcher animates only when the
   * text switches between empty and non-empty.
   */
  private   boolean isHintCleared          = false;
  public    boolean isSearchViewClosed     = true;
  /**
   * Despite the name, this is set by the open, close and hint-shrink animations alike.
   */
  private   boolean isOpenAnimationRunning = false;

  /**
   * The toolbar must contain all eight looked-up ids. isStartSearchIconVisible only sets the start
   * icon's initial visibility.
   */
  public Search(Toolbar toolbar, boolean isStartSearchIconVisible) {
    mContext = toolbar.getContext();
    mSearchContainer = ButterKnife.findById(toolbar, R.id.search_containerRl);
    mToolbarAppLogoIv = ButterKnife.findById(toolbar, R.id.toolbar_logoIv);
    mSearchCloseIv = ButterKnife.findById(toolbar, R.id.search_close_btn);
    mSearchStartIv = ButterKnife.findById(toolbar, R.id.action_searchIv);
    mSearchIndicatorIv = ButterKnife.findById(toolbar, R.id.search_icon_btn);
    mToolbarTitleTv = ButterKnife.findById(toolbar, R.id.home_searchTv);
    mHintTv = ButterKnife.findById(toolbar, R.id.search_hintTv);
    mSearchTextEt = ButterKnife.findById(toolbar, R.id.search_textEt);

    mSearchStartIv.setVisibility(isStartSearchIconVisible ? View.VISIBLE : View.GONE);

    mSearchCloseIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With text, a press clears it and sends onSearchedTextCleared; with an empty field, it
        // closes. The setText("") also runs the text watcher, so listeners first get
        // onPerformSearch("").
        if (mSearchTextEt.getText().length() > 0) {
          mSearchTextEt.setText("");
          for (OnSearchActionListener l : mOnSearchActionListener) {
            l.onSearchedTextCleared();
          }
        } else {
          closeSearchView();
        }
      }
    });

    mSearchStartIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a network connection, a toast is shown and the search does not open.
        if (!App.isActiveNetworkConnection()) {
          Toast.makeText(v.getContext(), R.string.warning_internet_connection_needed_text, Toast.LENGTH_SHORT).show();
        } else {
          // The container's visibility, not the public flag, decides whether the view counts as
          // closed.
          isSearchViewClosed = mSearchContainer.getVisibility() == View.GONE;
          if (isSearchViewClosed && !isOpenAnimationRunning) {
            isSearchViewClosed = false;
            showSearchView();
            openSoftKeyboard();
            mSearchTextEt.requestFocus();
            if (mOnSearchActionListener != null) {
              for (OnSearchActionListener l : mOnSearchActionListener) {
                l.onSearchStarted();
              }
            }
          }
        }
      }
    });

    mSearchTextEt.addTextChangedListener(searchTextWatcher);

    mSearchTextEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action is consumed and resent to listeners; other actions
        // return false so default handling goes on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          if (mOnSearchActionListener != null) {
            for (OnSearchActionListener l : mOnSearchActionListener) {
              l.onPerformSearch(mSearchTextEt.getText().toString());
            }
            handled = true;
          }
        }
        return handled;
      }
    });
  }

  private TextWatcher searchTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // For example, typing "a" into an empty field gives length 1 with the hint not cleared, so
      // the hint shrinks. Deleting back to "" restores it.
      if (s.length() > 0 && !isHintCleared) {
        clearHintFromInput();
        isHintCleared = true;
      } else if (s.length() == 0 && isHintCleared) {
        showHintFromInput();
        isHintCleared = false;
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Fires after every change, including the programmatic setText calls in the close button,
      // closeAll and setSearchText, so each edit reaches listeners as a search.
      if (mOnSearchActionListener != null) {
        for (OnSearchActionListener l : mOnSearchActionListener) {
          l.onPerformSearch(mSearchTextEt.getText().toString());
        }
      }
    }
  };


  public void clearHintFromInput() {
    clearHintFromInput(false);
  }

  public void clearHintFromInput(boolean isForcedToClearInput) {
    // && binds tighter than ||, so a forced call always animates. An unforced one needs non-empty
    // text and no hint animation running.
    if (isForcedToClearInput || mSearchTextEt.getText().toString().length() > 0 && !isOpenAnimationRunning) {
      // The hint moves 65dp left and 20dp up while scaling to 0.7, so it sits above the entered
      // text.
      int left = App.convertDpToPixel(65);
      int top = App.convertDpToPixel(20);

      hintInitialTopPosition = 0;
      // -39dp matches the offset that showSearchView leaves the hint at, so restoring the hint
      // returns it to its open-search position.
      hintInitialLeftPosition = -App.convertDpToPixel( 39);

      mHintTv.animate()
             .translationY(-top)
             .translationX(-left)
             .setInterpolator(new AccelerateInterpolator(2))
             .setDuration(100)
             .start();

      // The listener is attached to mHintTv's shared ViewPropertyAnimator and stays until
      // replaced. showHintFromInput sets none, so the listener set last also fires for that
      // animation.
      mHintTv.animate().scaleX(0.7f).scaleY(0.7f)
             .setInterpolator(new AccelerateInterpolator(2))
             .setDuration(100)
             .setListener(new AnimatorHelperListener() {
               @Override
               public void onAnimationStart(Animator animation) {
                 super.onAnimationStart(animation);
                 isOpenAnimationRunning = true;
               }

               @Override
               public void onAnimationEnd(Animator animation) {
                 super.onAnimationEnd(animation);
                 isOpenAnimationRunning = false;
                 mHintTv.clearAnimation();
               }
             })
             .start();
    }
  }

  public void closeAll() {
    closeAll(false);
  }

  /**
   * The flag is passed on to hideSearchView and decides whether the start icon stays visible after
   * the close.
   */
  public void closeAll(final boolean isNeedToHideSearchIconAfterClose) {
    mSearchTextEt.setText("");
    clearHintFromInput();

    // The 100 ms hint animations that the text reset can start begin on the next frame, so 200 ms
    // leaves them time to finish before closeSearchView. If isOpenAnimationRunning is still true at
    // that point, the close does nothing.
    mSearchTextEt.postDelayed(new Runnable() {
      @Override
      public void run() {
        closeSearchView(isNeedToHideSearchIconAfterClose);
      }
    }, 200);
  }


  private void closeSearchView(boolean isNeedToHideSearchIconAfterClose) {
    isSearchViewClosed = mSearchContainer.getVisibility() == View.GONE;

    // Ignored if the container is already gone or a hint animation is running; in that case
    // onSearchEnded is not sent.
    if (!isSearchViewClosed && !isOpenAnimationRunning) {
      isSearchViewClosed = true;
      closeSoftKeyboard(mSearchTextEt);
      hideSearchView(isNeedToHideSearchIconAfterClose);
      mSearchTextEt.clearFocus();
      for (OnSearchActionListener l : mOnSearchActionListener) {
        l.onSearchEnded();
      }
    }
  }

  public void closeSearchView() {
    closeSearchView(false);
  }


  public void showHintFromInput() {
    // Undoes clearHintFromInput's scale and shift over 100ms, decelerating.
    mHintTv.animate()
           .scaleX(1).scaleY(1)
           .translationY(hintInitialTopPosition)
           .translationX(hintInitialLeftPosition)
           .setInterpolator(new DecelerateInterpolator(2))
           .setDuration(100)
           .start();
  }

  public void hideSearchView() {
    hideSearchView(false);
  }

  public void hideSearchView(final boolean isHideSearchIconToo) {
    // 39dp to the right undoes the -39dp shift from showSearchView.
    final int left = App.convertDpToPixel(39);

    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_show);
    Animation animationSlide = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_to_right);

    animation.setAnimationListener(new HandleVisibilityAfterAnimationListener(true,
                                                                              Arrays.<View>asList(mToolbarTitleTv,
                                                                                            mToolbarAppLogoIv,
                                                                                            mSearchIndicatorIv)));

    // One Animation instance is shared by the three views so they fade back in together.
    mToolbarTitleTv.startAnimation(animation);
    mToolbarAppLogoIv.startAnimation(animation);
    mSearchIndicatorIv.startAnimation(animation);

    animationSlide.setAnimationListener(new HandleVisibilityAfterAnimationListener(false, mSearchContainer) {
      @Override
      public void onAnimationEnd(Animation animation) {
        // The start icon's final visibility depends on the flag. Setting the container to GONE is
        // what later open and close calls read as the closed state.
        mSearchStartIv.setVisibility(isHideSearchIconToo ? View.GONE
                                                         : View.VISIBLE);
        mSearchContainer.setVisibility(View.GONE);
        mHintTv.clearAnimation();
        if (isHideSearchIconToo) {
          mSearchContainer.invalidate();
        }
      }
    });

    mSearchContainer.startAnimation(animationSlide);

    mHintTv.animate()
           .translationX(left)
           .setInterpolator(new DecelerateInterpolator(2))
           .setDuration(350)
           .setListener(new AnimatorHelperListener() {
             @Override
             public void onAnimationStart(Animator animation) {
               isOpenAnimationRunning = true;
             }

             @Override
             public void onAnimationEnd(Animator animation) {
               // Drops the hardware layer that showSearchView put on the hint for its animation.
               mHintTv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
               mHintTv.setTranslationX(left);
               isOpenAnimationRunning = false;
               mHintTv.clearAnimation();
             }
           })
           .start();
  }

  public void setSearchText(String text) {
    // The text must not be null; the cursor is placed at the end.
    mSearchTextEt.setText(text);
    mSearchTextEt.setSelection(text.length());
    // Forced, so the hint shrinks even while another hint animation runs; a scale other than 1
    // means it is already shrunk.
    if (text.length() > 0 && mHintTv.getScaleX()==1) {
      clearHintFromInput(true);
      isHintCleared = true;
    }
  }

  public void showSearchView() {
    // Hardware layer for the hint during the open animation; hideSearchView switches it back to
    // software.
    mHintTv.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    final int left = App.convertDpToPixel(39);

    mSearchStartIv.setVisibility(View.GONE);

    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_hide);

    animation.setAnimationListener(new HandleVisibilityAfterAnimationListener(false,
                                                                              Arrays.<View>asList(mToolbarTitleTv,
                                                                                            mToolbarAppLogoIv,
                                                                                            mSearchIndicatorIv)));

    mToolbarTitleTv.startAnimation(animation);
    mToolbarAppLogoIv.startAnimation(animation);
    mSearchIndicatorIv.startAnimation(animation);

    // The container is made visible before its slide starts so the slide is drawn.
    mSearchContainer.setVisibility(View.VISIBLE);

    mSearchContainer.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_right_to_left));

    // The hint shifts 39dp left over 200ms. Its end handler also marks the view as open.
    mHintTv.animate()
           .translationX(-left)
           .setInterpolator(new AccelerateInterpolator(2))
           .setDuration(200)
           .setListener(new AnimatorHelperListener() {
             @Override
             public void onAnimationStart(Animator animation) {
               isOpenAnimationRunning = true;
             }

             @Override
             public void onAnimationEnd(Animator animation) {
               mHintTv.setTranslationX(-left);
               isOpenAnimationRunning = false;
               isSearchViewClosed = false;
               mHintTv.clearAnimation();
             }
           })
           .start();
  }

  /**
   * hide keyboard of the search input
   */
  public void closeSoftKeyboard() {
    closeSoftKeyboard(mSearchTextEt);
  }

  /**
   * close any opened keyboard
   *
   * @param editText An EditText view where the user wrote in
   */
  public void closeSoftKeyboard(EditText editText) {
    // Uses the application context for the service and the given field's window token to pick the
    // window whose keyboard is hidden.
    InputMethodManager imm =
        (InputMethodManager)App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  /**
   * toggle the soft keyboard open
   */
  public void openSoftKeyboard() {
    InputMethodManager inputMethodManager =
        (InputMethodManager)App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput flips the keyboard's state, so this relies on the keyboard being hidden when
    // the search opens.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }


  public void addOnSearchActionListener(OnSearchActionListener listener) {
    mOnSearchActionListener.add(listener);
  }

  public void removeOnSearchActionListener(OnSearchActionListener listener) {
    // Removes only the first matching entry if the listener was added more than once.
    mOnSearchActionListener.remove(listener);
  }

  public void removeAllListener() {
    // Replaces the list, so a loop already iterating the old list finishes on it.
    mOnSearchActionListener = new ArrayList<>();
  }

  public void setSearchVisibilityWithoutAnimation(int visibility) {
    // Changes only the start icon; the container, the hint and the state flags are left as they
    // are.
    mSearchStartIv.setVisibility(visibility);
  }

  /**
   * onSearchStarted comes on open, and onPerformSearch on every text change and on the keyboard
   * search action. onSearchedTextCleared comes when the close icon clears text, and onSearchEnded
   * when the view closes.
   */
  public interface OnSearchActionListener {

    void onSearchStarted();

    void onPerformSearch(String searchText);

    void onSearchedTextCleared();

    void onSearchEnded();
  }

}
