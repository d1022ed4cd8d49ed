/*
 * Mirrors the JSON nesting {"data": {"ad": {...}}} so that the cloud response can be reached as
 * box.wrapper.cloud. Both levels are Parcelable, and each writes its child with writeParcelable. A
 * missing level is written as null and comes back as null when read, so callers must null-check
 * wrapper and cloud.
 */
package com.renlavik.android.fila.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudBox implements Parcelable {
    @SerializedName("data")
    public CloudWrapper wrapper;

    public CloudBox(Parcel in) {
        // The class loader lets the Parcel rebuild the nested CloudWrapper type.
        wrapper = in.readParcelable(CloudWrapper.class.getClassLoader());
    }

    public static final Creator<CloudBox> CREATOR = new Creator<CloudBox>() {
        @Override
        public CloudBox createFromParcel(Parcel in) {
            return new CloudBox(in);
        }

        @Override
        public CloudBox[] newArray(int size) {
            return new CloudBox[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(wrapper, flags);
    }

    public static class CloudWrapper implements Parcelable {
        @SerializedName("ad")
        public Cloud cloud;

        public CloudWrapper(Parcel in) {
            // The class loader lets the Parcel rebuild the nested Cloud type.
            cloud = in.readParcelable(Cloud.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(cloud, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CloudWrapper> CREATOR = new Creator<CloudWrapper>() {
            @Override
            public CloudWrapper createFromParcel(Parcel in) {
                return new CloudWrapper(in);
            }

            @Override
            public CloudWrapper[] newArray(int size) {
                return new CloudWrapper[size];
            }
        };
    }
}
