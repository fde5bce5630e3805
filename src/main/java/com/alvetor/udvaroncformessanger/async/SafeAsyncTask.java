package com.alvetor.udvaroncformessanger.async;

import android.os.AsyncTask;
import android.util.Log;

/**
 * AsyncTask whose background work may throw. The result reaches onSuccess on the main thread only
 * when the work did not throw.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final String TAG = SafeAsyncTask.class.getSimpleName();

    private Exception mException = null;

    protected abstract Result doWorkInBackground(Params... params) throws Exception;

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doWorkInBackground(params);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        if (mException == null) {
            onSuccess(result);
        } else {
            Log.e(TAG, "background work failed", mException);
        }
    }

    protected void onSuccess(Result result) {
    }
}
