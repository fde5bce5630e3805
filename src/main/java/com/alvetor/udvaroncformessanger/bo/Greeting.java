/*
 * Holds a greeting from the server: a link whose b query parameter carries the numeric id, and the
 * message text, which Gson fills from the JSON field bow. The id is parsed lazily, cached, and
 * fills the two image address templates. Instances are Parcelable, written as id, url and message
 * in that order.
 */
package com.alvetor.udvaroncformessanger.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvetor.udvaroncformessanger.connector.ServerConnector;
import com.google.gson.annotations.SerializedName;

public class Greeting implements Parcelable {

    /**
     * [id] is replaced by the numeric id; for id 42 the addresses end in og/udvaronc42.gif and
     * og/udvaronc42ext.gif.
     */
    private static final String NORMAL_IMG_ADDRESS = ServerConnector.DOMAIN + "og/udvaronc[id].gif";
    private static final String SMALL_IMG_ADDRESS = ServerConnector.DOMAIN + "og/udvaronc[id]ext.gif";

    public String url;
    @SerializedName(value = "bow")
    public String message;

    /**
     * -1 means the id has not been parsed yet.
     */
    private long id = -1;

    public Greeting() {
    }

    private Greeting(Parcel source) {
        // The order must match writeToParcel; a cached -1 comes back as -1, so the id is parsed
        // again on first use.
        this.id = source.readLong();
        this.url = source.readString();
        this.message = source.readString();
    }

    public Greeting(String message) {
        this.message = message;
    }

    public long getId() {
        // the id is the value of the "b" query parameter of the url
        if(id == -1) {
            // For a url ending in ?b=17 the split gives two parts and the id is 17; a null url, a
            // missing ?b= or anything non-numeric after it throws.
            id = Long.parseLong(url.split("\\?b=")[1]);
        }

        return id;
    }

    public String getMessageWithoutFormat() {
         // Removes only the literal span tags; any other markup stays in the text.
         return message.replace("<span>", "").replace("</span>", "");
    }

    public String getNormalImageUrl() {
        return NORMAL_IMG_ADDRESS.replace("[id]", getId() + "");
    }

    public String getSmallImageUrl() {
        return SMALL_IMG_ADDRESS.replace("[id]", getId() + "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.url);
        parcel.writeString(this.message);
    }

    public static final Creator<Greeting> CREATOR = new Creator<Greeting>() {
        @Override
        public Greeting createFromParcel(Parcel parcel) {
            return new Greeting(parcel);
        }

        @Override
        public Greeting[] newArray(int i) {
            return new Greeting[i];
        }
    };
}
