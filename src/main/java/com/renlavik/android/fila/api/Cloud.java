/*
 * Holds ad configuration parsed from JSON by Gson, using the key named on each field. It can also
 * be passed between Android components as a Parcelable. The defaults set on the fields apply to
 * objects made with the no-argument constructor and remain for any key the JSON leaves out; the
 * two lock fields default to 0. The Parcel constructor and writeToParcel must handle the fields in
 * exactly the same order, because a Parcel stores bare ints with no keys.
 */
package com.renlavik.android.fila.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Cloud implements Parcelable {
    @SerializedName("ad_lock_intent")
    public int ad_lock_intent;
    @SerializedName("ad_lock_fullscreen")
    public int ad_lock_fullscreen;
    @SerializedName("ad_open")
    public int ad_open = 0;
    @SerializedName("ad_splash")
    public int ad_splash = 1;
    @SerializedName("ad_banner")
    public int ad_banner = 1;
    @SerializedName("ad_feed")
    public int ad_feed = 1;
    @SerializedName("ad_fullscreen")
    public int ad_fullscreen = 1;

    @SerializedName("ad_feed_gap")
    public int ad_feed_gap = 32;

    public Cloud() {
    }

    /**
     * The read order is: open, splash, banner, feed, feed_gap, fullscreen, lock_intent,
     * lock_fullscreen. feed_gap comes before fullscreen, unlike the order in which the fields are
     * declared. Reading in any other order would silently swap values between fields.
     */
    public Cloud(Parcel in) {
        ad_open = in.readInt();
        ad_splash = in.readInt();
        ad_banner = in.readInt();
        ad_feed = in.readInt();
        ad_feed_gap = in.readInt();
        ad_fullscreen = in.readInt();
        ad_lock_intent = in.readInt();
        ad_lock_fullscreen = in.readInt();
    }

    @Override
    public String toString() {
        return "Cloud{" +
                "ad_open=" + ad_open +
                ", ad_splash=" + ad_splash +
                ", ad_banner=" + ad_banner +
                ", ad_feed=" + ad_feed +
                ", ad_fullscreen=" + ad_fullscreen +
                ", ad_feed_gap=" + ad_feed_gap +
                ", ad_lock_intent=" + ad_lock_intent +
                ", ad_lock_fullscreen=" + ad_lock_fullscreen +
                '}';
    }

    public static final Creator<Cloud> CREATOR = new Creator<Cloud>() {
        @Override
        public Cloud createFromParcel(Parcel in) {
            return new Cloud(in);
        }

        @Override
        public Cloud[] newArray(int size) {
            return new Cloud[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ad_open);
        dest.writeInt(ad_splash);
        dest.writeInt(ad_banner);
        dest.writeInt(ad_feed);
        dest.writeInt(ad_feed_gap);
        dest.writeInt(ad_fullscreen);
        dest.writeInt(ad_lock_intent);
        dest.writeInt(ad_lock_fullscreen);
    }
}
