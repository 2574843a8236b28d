/*
 * Carries one media-store picture between screens as a Parcelable: its content uri, file path, id,
 * rotation, date, size and type code. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. Equality identifies a picture by its uri first and by its file path
 * otherwise, so beans work as set members and map keys.
 */
package com.caltazo.alter.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** A picture of the media store: where it is and how to show it. */
public class MediaBean implements Parcelable {
    public Uri mediaUri;
    public String filePath;
    public int mediaId;
    public int rotationDegree;
    public long dateTaken;
    public int width;
    public int height;
    /** 0 other, 1 gif, 2 png, 3 jpeg. */
    public int mediaType;

    public MediaBean() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel; any mismatch shifts
     * every later field.
     */
    protected MediaBean(Parcel in) {
        mediaUri = in.readParcelable(Uri.class.getClassLoader());
        filePath = in.readString();
        mediaId = in.readInt();
        rotationDegree = in.readInt();
        dateTaken = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mediaType = in.readInt();
    }

    public Uri getUri() {
        return mediaUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mediaUri, flags);
        dest.writeString(filePath);
        dest.writeInt(mediaId);
        dest.writeInt(rotationDegree);
        dest.writeLong(dateTaken);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    /** The same picture: the same media uri, or without one the same file. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaBean)) {
            return false;
        }
        MediaBean other = (MediaBean) o;
        // A bean without a uri equals only another bean without a uri that has the same non-null
        // path. Two beans with a null uri and a null path are unequal unless they are the same
        // object.
        return mediaUri != null ? mediaUri.equals(other.mediaUri)
                : other.mediaUri == null && filePath != null && filePath.equals(other.filePath);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal uris give equal hashes, and without a uri equal paths do; 0 covers
        // a bean with neither set.
        return mediaUri != null ? mediaUri.hashCode() : filePath != null ? filePath.hashCode() : 0;
    }
}
