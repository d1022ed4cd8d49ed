/*
 * Describes one entry by its real path, a name and optional cached details such as dates, sizes,
 * dimensions and display strings. Identity rests only on realPath, so equals and hashCode treat
 * two entries with the same path as the same, whatever their names. The constructors fill
 * different subsets of fields, so callers must not assume date, size or display strings are set.
 * Parceling carries only path, names, tag, parent, children and the four int fields.
 */
package com.renlavik.android.fila.virtual;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class VFile implements Parcelable {

    /**
     * Sole key for equals and hashCode; isFile and isDirectory return false when it is null.
     */
    public String realPath;
    public String vName;
    public String tag;
    public VFile parent;
    /**
     * May be null; it is parceled as a typed list, and a null list reads back as null.
     */
    public List<VFile> childs;
    public int w;
    public int h;
    public int r;
    public int duration;
    /**
     * Stays 0 unless set by the stats or rootDir constructors, or directly by callers.
     */
    public long mDate;
    public long mSize;
    public String type;
    public String mDisplayName;
    public String mShortName;
    public String mDateString;
    public String mPathString;
    public int groupId;
    public int orderId;

    public VFile(String realPath, String vName) {
        this.realPath = realPath;
        this.vName = vName;
    }

    /**
     * sourceDir becomes realPath; rootDir is used only to trim dirPath.
     */
    public VFile(String rootDir, String sourceDir, String vName,
                 long date, long size, String shortName, String dirPath) {
        this.realPath = sourceDir;
        this.vName = vName;
        this.mDate = date;
        this.mSize = size;
        this.mShortName = shortName;
        // String.replace removes every occurrence, not only a leading one: rootDir "/r" and
        // dirPath "/r/docs" give "/docs".
        this.mPathString = dirPath.replace(rootDir, "");
        // A new formatter is built per call using the default locale and time zone; the pattern is
        // year, month and day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        this.mDateString = sdf.format(new Date(mDate));
    }

    /**
     * Reads the date and size from disk once at construction; java.io.File reports 0 for both when
     * the path does not exist.
     */
    public VFile(String realPath, String vName, boolean loadStats) {
        this.realPath = realPath;
        this.vName = vName;
        File f = new File(realPath);
        mDate = f.lastModified();
        mSize = f.length();
    }

    public VFile(String realPath, String vName, String mDisplayName) {
        this.realPath = realPath;
        this.vName = vName;
        this.mDisplayName = mDisplayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof VFile)) {
            return false;
        }
        VFile vFile = (VFile) o;
        // Only realPath is compared, matching hashCode, so a HashSet keeps one entry per path.
        return realPath.equals(vFile.realPath);
    }

    public boolean isFile() {
        if (realPath != null) {
            File f = new File(realPath);
            return f.isFile();
        }
        return false;
    }

    public boolean isDirectory() {
        if (realPath != null) {
            File f = new File(realPath);
            return f.isDirectory();
        }
        return false;
    }

    /**
     * Falls back in order, and empty strings count as unset: mDisplayName "", vName "a.txt"
     * returns "a.txt"; both empty returns realPath.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(mDisplayName)) {
            return mDisplayName;
        }

        if (!TextUtils.isEmpty(vName)) {
            return vName;
        }

        return realPath;
    }

    @Override
    public int hashCode() {
        return Objects.hash(realPath);
    }

    @Override
    public String toString() {
        return "VFile{" +
                "realPath='" + realPath + '\'' +
                ", vName='" + vName + '\'' +
                ", tag='" + tag + '\'' +
                ", parent=" + parent +
                ", childs=" + childs +
                ", w=" + w +
                ", h=" + h +
                ", r=" + r +
                ", duration=" + duration +
                ", mDate=" + mDate +
                ", mSize=" + mSize +
                ", type='" + type + '\'' +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mShortName='" + mShortName + '\'' +
                ", mDateString='" + mDateString + '\'' +
                ", mPathString='" + mPathString + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field; mDate, mSize, type, the
        // m*String fields, groupId and orderId are not written and read back as defaults.
        dest.writeString(this.realPath);
        dest.writeString(this.vName);
        dest.writeString(this.tag);
        // The parent is written in full, including its own parent and children.
        dest.writeParcelable(this.parent, flags);
        dest.writeTypedList(this.childs);
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        dest.writeInt(this.r);
        dest.writeInt(this.duration);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any change to one must be
     * mirrored in the other.
     */
    public VFile(Parcel in) {
        this.realPath = in.readString();
        this.vName = in.readString();
        this.tag = in.readString();
        this.parent = in.readParcelable(VFile.class.getClassLoader());
        this.childs = in.createTypedArrayList(VFile.CREATOR);
        this.w = in.readInt();
        this.h = in.readInt();
        this.r = in.readInt();
        this.duration = in.readInt();
    }

    /**
     * Required by Parcelable; readParcelable and createTypedArrayList use it to rebuild entries.
     */
    public static final Creator<VFile> CREATOR = new Creator<VFile>() {
        @Override
        public VFile createFromParcel(Parcel source) {
            return new VFile(source);
        }

        @Override
        public VFile[] newArray(int size) {
            return new VFile[size];
        }
    };
}
