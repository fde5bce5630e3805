/*
 * Initializes crash reporting, font injection and the Facebook SDK at process start, and keeps the
 * application context, a shared AppHelper and the screen size in static fields. Other classes read
 * these through the static getters, which return whatever onCreate stored, so they give null or
 * zero if called before it has run. Pixel and dp conversions and the network check are delegated
 * to AppHelper with the stored context.
 */
package com.alvetor.udvaroncformessanger;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.alvetor.udvaroncformessanger.utils.AppHelper;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * App is the base class and holds global objects.
 */
public class App extends Application {
    private static Context mContext;
    private static AppHelper mAppHelper;
    private static int mScreenHeightInPixel;
    private static int mScreenWidthInPixel;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Must be set before initScreenSize, which reads mContext to get the window service.
        mContext = this.getApplicationContext();
        mAppHelper = new AppHelper();
        initScreenSize();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setFontAttrId(R.attr.fontPath)
                .build());
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    private void initScreenSize() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenWidthInPixel = size.x;
        mScreenHeightInPixel = size.y;
        // If getSize reported a non-positive size, fall back to the older Display width and height
        // getters.
        if (mScreenWidthInPixel <= 0) {
            mScreenWidthInPixel = display.getWidth();
        }
        if (mScreenHeightInPixel <= 0) {
            mScreenHeightInPixel = display.getHeight();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static int getScreenWidthInPx() {
        return mScreenWidthInPixel;
    }

    public static int getScreenWidthInDp() {
        return App.convertPixelsToDp(mScreenWidthInPixel);
    }

    public static int getScreenHeightInPx() {
        return mScreenHeightInPixel;
    }

    public static int getScreenHeightInDp() {
        return App.convertPixelsToDp(mScreenHeightInPixel);
    }

    public static boolean isActiveNetworkConnection() {
        return mAppHelper.isActiveNetwork(mContext);
    }

    public static int convertDpToPixel(int dp) {
        // The cast truncates the float result toward zero, e.g. 2.9 becomes 2.
        return (int) mAppHelper.convertDpToPixel(dp, mContext);
    }

    public static int convertPixelsToDp(int pixel) {
        return (int) mAppHelper.convertPixelsToDp(pixel, mContext);
    }
}
