/*
 * Saves bitmaps as one fixed-name PNG in an app directory and hands back a file URI for it, either
 * from a bitmap directly or after Glide downloads an image URL. A lazily created shared instance
 * chooses external storage when it is writable, otherwise internal storage, and creates the
 * directory on first use. Both paths go through getUriOfImage, so every result names the same temp
 * file.
 */
package com.alvetor.udvaroncformessanger.bl;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alvetor.udvaroncformessanger.App;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

public class UdvaroncFileManager {
    private static final String TEMP_IMG = "temp.png";
    private static final String DIR_NAME = "Udvaronc";
    private static final String NO_MEDIA = ".nomedia";
    private static UdvaroncFileManager mInstance = null;
    private Storage mStorage = null;

    private UdvaroncFileManager() {
        // The storage choice is made once, when the shared instance is created, and is kept for
        // the life of the instance.
        if(SimpleStorage.isExternalStorageWritable()){
            mStorage = SimpleStorage.getExternalStorage();
        } else {
            mStorage = SimpleStorage.getInternalStorage(App.getContext());
        }

        // The .nomedia marker is created only together with a new directory; an existing directory
        // is left untouched.
        if(!mStorage.isDirectoryExists(DIR_NAME)) {
            mStorage.createDirectory(DIR_NAME);
            mStorage.createFile(DIR_NAME, NO_MEDIA, "");
        }
    }

    public static UdvaroncFileManager getInstance() {
        if(mInstance == null) {
            mInstance = new UdvaroncFileManager();
        }

        return mInstance;
    }

    public Uri getUriOfImage(Bitmap image) {
        // Every call writes to the same file name, so a URI returned earlier points at whatever
        // image was written last.
        mStorage.createFile(DIR_NAME, TEMP_IMG, image);
        return Uri.fromFile(mStorage.getFile(DIR_NAME, TEMP_IMG));
    }

    /**
     * Returns at once; the listener gets the URI later, when Glide delivers the bitmap. Only
     * onResourceReady is overridden, so a failed load reports nothing to the listener.
     */
    public void getUriFromUrl(String url, final OnConversionDoneListener listener) {
        Glide.with(App.getContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // With a null listener the bitmap is not saved at all.
                        if(listener != null) {
                            listener.onReady(getUriOfImage(resource));
                        }
                    }
                });
    }

    public interface OnConversionDoneListener {
        void onReady(Uri uri);
    }
}
