/*
 * Persists one flag, whether the initial data has been loaded, in the app's default shared
 * preferences. A lazily created shared instance holds a single preferences handle and one editor,
 * which every write reuses.
 */
package com.alvetor.udvaroncformessanger.bl;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvetor.udvaroncformessanger.App;

public class PrefManager {

    private static final String IS_INITIAL_DATA_LOADED = "IS_INITIAL_DATA_LOADED";

    protected SharedPreferences sharedPreferences;

    protected SharedPreferences.Editor editor;

    private static PrefManager mInstance = null;

    protected PrefManager() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        editor = sharedPreferences.edit();
    }

    public static PrefManager getInstance() {
        if (mInstance == null) {
            mInstance = new PrefManager();
        }

        return mInstance;
    }

    public boolean isInitialDataLoaded(){
        // Returns false until the key has been written for the first time.
        return sharedPreferences.getBoolean(IS_INITIAL_DATA_LOADED, false);
    }

    public void setInitialDataLoaded(boolean isLoaded){
        editor.putBoolean(IS_INITIAL_DATA_LOADED, isLoaded);
        // commit writes to storage synchronously before returning, so a read made straight after
        // this call sees the new value.
        editor.commit();
    }
}
