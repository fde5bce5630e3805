/*
 * Runs the app's main screen: it wires up the toolbar and search bar, shows the greetings fragment
 * first through the parent's fragment stack, and handles back presses according to which fragment
 * is on top. It records whether it was opened with a pick intent. It fades a full-screen loader
 * overlay in and out and can swap the toolbar logo for an animated loader. The loader flag starts
 * as showing, so the first call that takes effect is hideLoader.
 */
package com.alvetor.udvaroncformessanger.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.alvetor.udvaroncformessanger.R;
import com.alvetor.udvaroncformessanger.bo.FragmentContent;
import com.alvetor.udvaroncformessanger.listeners.AnimatorHelperListener;
import com.alvetor.udvaroncformessanger.ui.fragment.GreetingsFragment;
import com.alvetor.udvaroncformessanger.ui.fragment.SearchFragment;
import com.alvetor.udvaroncformessanger.ui.fragment.WarningFragment;
import com.alvetor.udvaroncformessanger.ui.view.Search;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends StackAbleFragmentActivity  {

    public Search toolbarWithSearchContent;

    @Bind(R.id.main_toolbar)
    Toolbar mToolbar;

    @Bind(R.id.loader_containerRl)
    RelativeLayout loader;

    @Bind(R.id.loader_animIv)
    ImageView loaderIv;

    /**
     * Because it starts true, a showLoader call before any hideLoader does nothing. The flag
     * changes as soon as show or hide is called, not when the animation ends.
     */
    public boolean isLoaderScreenShowing= true;
    public boolean isDoubleBackToExitPressedOnce = false;
    @Bind(R.id.toolbar_logoIv)
    ImageView toolbarLogoIv;
    /**
     * When set, the next back press skips the search and exit checks, goes straight to the
     * parent's stack pop, and clears the flag.
     */
    public boolean isBackPressedNeededOnWatchedFragment = false;
    /**
     * Static, so it is shared across instances; onNewIntent rewrites it for every intent.
     */
    public static boolean picking = false; // true when the activity was opened with a pick intent

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
   
        ButterKnife.bind(this);
        // Must run before addFragmentContentToStack below, because that call places the fragment
        // into this container id.
        setFragmentContainerLayout(R.id.fragment_container);
        
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
       toolbarWithSearchContent = new Search(mToolbar, true);

        // Posted so that the background AnimationDrawable starts after the view is attached;
        // starting it directly in onCreate may not animate.
        loaderIv.post(new Runnable() {
            @Override
            public void run() {
                final AnimationDrawable splashAnimation = (AnimationDrawable) loaderIv.getBackground();
                splashAnimation.start();

            }
        });


        addFragmentContentToStack(new FragmentContent(GreetingsFragment.class.getName()));

        // Sends the launch intent down the same path as later intents, so picking is also set on
        // first launch.
        onNewIntent(getIntent());

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);

    }


    @Override
    public void setScreenTitle(CharSequence title) {
        setTitle(title);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onBackPressed() {
        Fragment lastFragment = getLastFragmentContent().fragment;
        if (lastFragment instanceof SearchFragment) {
            backFromSearch();
        } else if(isBackPressedNeededOnWatchedFragment){
            isBackPressedNeededOnWatchedFragment=false;
            super.onBackPressed();
        }
        else if(lastFragment instanceof WarningFragment || lastFragment instanceof GreetingsFragment ) {
            // On the greetings or warning screen, exiting takes two presses within 2000 ms. The
            // first press sets the flag, shows a toast and schedules the flag to be cleared. A
            // second press inside that window clears the stack, so the parent finds nothing to pop
            // and falls back to the system back, which leaves the activity.
            if (isDoubleBackToExitPressedOnce) {
                clearStack();
                super.onBackPressed();
            } else {
                this.isDoubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.double_back_to_exit_text, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isDoubleBackToExitPressedOnce = false;
                    }
                }, 2000L);
            }
        } else {
            isBackPressedNeededOnWatchedFragment=false;
            super.onBackPressed();
        }

    }

     public void backFromSearch(){
        SearchFragment fragment = (SearchFragment)getLastFragmentContent().fragment;
        // isBackPressed ignores repeated presses during the 400 ms delay. The search UI and header
        // are closed, and the greetings header is flagged to animate, before the stack is popped.
        if(!fragment.isBackPressed) {
            toolbarWithSearchContent.closeAll();
            fragment.closeHeaderIfNeeded();
            GreetingsFragment.isHeaderAnimationNeeded = true;
            fragment.isBackPressed = true;
            mToolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Calls the stack activity's onBackPressed directly, skipping this class's
                    // override so the search check does not run again.
                    MainActivity.super.onBackPressed();
                }
            },400);
        }
    }

    public Search getSearch() {
        return toolbarWithSearchContent;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent){
          super.onNewIntent(intent);

        // Only the pick action sets picking; MessengerUtils reads the Messenger thread params from
        // that intent.
        if (Intent.ACTION_PICK.equals(intent.getAction()))
        {
            picking = true;
            // Parse the Thread Params from the launch intent

            final MessengerThreadParams mThreadParams = MessengerUtils.getMessengerThreadParamsForIntent(intent);
            String metadata=  mThreadParams.metadata;
            List<String> participants= mThreadParams.participants;
        }
        else{
            picking = false;
        }
   }

    public void showToolbarLoader(){
        toolbarLogoIv.post(new Runnable() {
            @Override
            public void run() {
                // Each call loads, sets and starts a fresh animation drawable. hideToolbarLoader
                // casts the current background back to AnimationDrawable, so this drawable must
                // still be the background when hide runs.
                final AnimationDrawable splashAnimation = (AnimationDrawable)ContextCompat.getDrawable(MainActivity.this,R.drawable.ab_loader);
                toolbarLogoIv.setBackgroundDrawable(splashAnimation);
                splashAnimation.start();
            }
        });
    }

    public void hideToolbarLoader(){
        toolbarLogoIv.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable splashAnimation = (AnimationDrawable) toolbarLogoIv.getBackground() ;
                splashAnimation.stop();
                // Puts the static logo back after the animation is stopped.
                toolbarLogoIv.setBackgroundDrawable( ContextCompat.getDrawable(MainActivity.this,R.drawable.ic_logo));
            }
        });
    }

    public void showLoader(){
        if(!isLoaderScreenShowing) {
            isLoaderScreenShowing=true;
            // Alpha is zeroed before the view becomes visible, so the overlay fades in over 300 ms
            // instead of appearing at full opacity first.
            loader.setAlpha(0f);
            loader.setVisibility(View.VISIBLE);
            loader.animate().alpha(1f).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorHelperListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loader.clearAnimation();
                    loader.setVisibility(View.VISIBLE);
                }
            }).setDuration(300).start();
        }
    }

    public void hideLoader(){
        if(isLoaderScreenShowing) {
            isLoaderScreenShowing=false;
            // The flag flips at once, but the 300 ms fade-out only starts 1500 ms after the call,
            // and not at all if showLoader has been called since.
            loader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLoaderScreenShowing) {
                        return;
                    }
                    // Resetting to opaque means the fade-out always starts from full alpha, even
                    // if a fade-in was cut short.
                    loader.setAlpha(1f);
                    loader.animate().alpha(0).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorHelperListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loader.clearAnimation();
                            // GONE at the end, so the hidden overlay no longer takes layout space
                            // or touches.
                            loader.setVisibility(View.GONE);
                        }
                    }).setDuration(300).start();
                }
            }, 1500);
        }
    }
}
