/*
 * Describes one screen: a fragment class name, a title, optional arguments, a flag for whether the
 * title was given explicitly, and an instance of that fragment. Every constructor creates the
 * fragment right away with Fragment.instantiate and the stored arguments. Parceling writes only
 * the descriptive fields, and the parcel constructor builds a fresh fragment from them. Two
 * contents count as equal when both class name and title match, ignoring case.
 */
package com.alvetor.udvaroncformessanger.bo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.alvetor.udvaroncformessanger.App;

public class FragmentContent implements Parcelable {
    public String screen_name;
    public String fragment_class_name;
    public Bundle params;
    /**
     * True only when a constructor received a screen name; otherwise the class name also serves as
     * the title.
     */
    public boolean isScreenNameEnabled = false;
    public Fragment fragment;

    /**
     * With no title given, screen_name is the class name, so equals compares the class name twice.
     */
    public FragmentContent(String fragment_name) {
        this.fragment_class_name = fragment_name;
        this.screen_name = fragment_name;
        this.params = null;

        this.fragment = Fragment.instantiate(App.getContext(), fragment_class_name, params);
    }

    public FragmentContent(String fragment_name, String screen_name) {
        this.fragment_class_name = fragment_name;
        this.screen_name = screen_name;
        this.params = null;
        isScreenNameEnabled = true;

        this.fragment = Fragment.instantiate(App.getContext(), fragment_class_name, params);
    }

    public FragmentContent(String fragment_name, Bundle params) {
        this.fragment_class_name = fragment_name;
        this.screen_name = fragment_name;
        this.params = params;

        this.fragment = Fragment.instantiate(App.getContext(), fragment_class_name, params);
    }

    public FragmentContent(String fragment_name, String screen_name, Bundle params) {
        this.fragment_class_name = fragment_name;
        this.screen_name = screen_name;
        this.params = params;
        isScreenNameEnabled = true;

        this.fragment = Fragment.instantiate(App.getContext(), fragment_class_name, params);
    }

    /**
     * This overloads rather than overrides Object.equals, so collections and calls through an
     * Object reference still compare identity.
     */
    public boolean equals(FragmentContent content) {
        return this.fragment_class_name.equalsIgnoreCase(content.fragment_class_name) && this.screen_name.equalsIgnoreCase(content.screen_name);
    }

    /**
     * Creates a new fragment only if the field has been set to null, using the stored class name
     * and arguments.
     */
    public Fragment getFragment() {
        if(fragment == null) {
            fragment =  Fragment.instantiate(App.getContext(), fragment_class_name, params);
        }

        return fragment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FragmentContent createFromParcel(Parcel parcel) {
            return new FragmentContent(parcel);
        }

        @Override
        public FragmentContent[] newArray(int i) {
            return new FragmentContent[i];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them: class name, title, bundle, then the
     * flag as 1 or 0. The fragment instance from before parceling is not restored; a new one is
     * created.
     */
    public FragmentContent(Parcel source) {
        this.fragment_class_name = source.readString();
        this.screen_name = source.readString();
        this.params = source.readBundle();
        this.isScreenNameEnabled = source.readInt() == 1;

        this.fragment = Fragment.instantiate(App.getContext(), fragment_class_name, params);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fragment_class_name);
        dest.writeString(screen_name);
        dest.writeBundle(params);
        // Stored as an int because the flag is read back by comparing with 1.
        dest.writeInt(isScreenNameEnabled == true ? 1 : 0);
    }
}
