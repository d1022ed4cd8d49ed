/*
 * Bundles a source, a target and an array of VFile entries so they can cross an Android Parcel
 * together. Its only constructor reads from a Parcel, so instances come from CREATOR.
 */
package com.renlavik.android.fila.virtual;

import android.os.Parcel;
import android.os.Parcelable;

public class VirtualFile implements Parcelable {

    public VFile source;
    public VFile target;

    public VFile[] files;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order source, target, files; the Parcel constructor reads them back in
        // the same order.
        dest.writeParcelable(this.source, flags);
        dest.writeParcelable(this.target, flags);
        dest.writeTypedArray(this.files, flags);
    }

    public VirtualFile(Parcel in) {
        this.source = in.readParcelable(VFile.class.getClassLoader());
        this.target = in.readParcelable(VFile.class.getClassLoader());
        // A null array written by writeTypedArray reads back as null, not as an empty array.
        this.files = in.createTypedArray(VFile.CREATOR);
    }

    public static final Creator<VirtualFile> CREATOR = new Creator<VirtualFile>() {
        @Override
        public VirtualFile createFromParcel(Parcel source) {
            return new VirtualFile(source);
        }

        @Override
        public VirtualFile[] newArray(int size) {
            return new VirtualFile[size];
        }
    };
}
