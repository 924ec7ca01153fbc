/*
 * Holds one station's fields and carries them between screens as a Parcelable. writeToParcel
 * writes the five strings and then the favourite flag, and the Parcel constructor reads them back
 * in the same order.
 */
package com.velrenix.fm.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One station (or recording), as Gson reads it from the station JSON. mediaId is a numeric
 * string, because the favourites table keys on it as an int.
 */
public class MediaMetaData implements Parcelable {

    private String mediaId;
    private String mediaTitle;
    private String mediaDescription;
    private String mediaUrl;
    private String mediaImage;
    private boolean fav;

    /**
     * Gson can build instances through this no-arg constructor and then fill the fields directly.
     */
    public MediaMetaData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field in one without
     * the other shifts every later value.
     */
    protected MediaMetaData(Parcel in) {
        mediaId = in.readString();
        mediaTitle = in.readString();
        mediaDescription = in.readString();
        mediaUrl = in.readString();
        mediaImage = in.readString();
        // fav travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        fav = in.readByte() != 0;
    }

    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        @Override
        public MediaMetaData createFromParcel(Parcel in) {
            return new MediaMetaData(in);
        }

        @Override
        public MediaMetaData[] newArray(int size) {
            return new MediaMetaData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(mediaTitle);
        dest.writeString(mediaDescription);
        dest.writeString(mediaUrl);
        dest.writeString(mediaImage);
        dest.writeByte((byte) (fav ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    /**
     * mediaDescription has no setter, so it is filled only by Gson or from a parcel.
     */
    public String getMediaDescription() {
        return mediaDescription;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getmediaImage() {
        return mediaImage;
    }

    public void setmediaImage(String mediaImage) {
        this.mediaImage = mediaImage;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
