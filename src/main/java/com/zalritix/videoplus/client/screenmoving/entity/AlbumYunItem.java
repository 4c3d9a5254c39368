/*
 * Holds one cloud album entry as public mutable fields and lets Android pass it between components
 * through a Parcel. writeToParcel and the CREATOR's createFromParcel must stay in step: every
 * field is written and read back in the same order, and each of the two booleans travels as one
 * byte (1 or 0).
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumYunItem implements Parcelable{

    public String yunId;
    public String title;
    public String resourceCode;
    public String uploadTime;
    public int duration;
    public String createTime;
    public boolean canDelete;
    public String mediaType;
    public String mediaUrl;
    public String source;
    public String thumbUrl;
    public String ownerName;
    public String ownerFaceUrl;
    /**
     * Starts false and is parcelled along with the other fields, so a selection mark survives
     * being passed through a Parcel.
     */
    public boolean selected = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(yunId);
        dest.writeString(title);
        dest.writeString(resourceCode);
        dest.writeString(uploadTime);
        // canDelete sits between uploadTime and duration on both the write and read side; moving
        // it on only one side shifts every later field and corrupts the copy.
        dest.writeByte((byte) (canDelete ? 1 : 0));
        dest.writeInt(duration);
        dest.writeString(createTime);
        dest.writeString(mediaType);
        dest.writeString(mediaUrl);
        dest.writeString(source);
        dest.writeString(thumbUrl);
        dest.writeString(ownerName);
        dest.writeString(ownerFaceUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Rebuilds an item with the no-arg constructor and assigns each public field directly, reading
     * in exactly the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<AlbumYunItem> CREATOR = new Parcelable.Creator<AlbumYunItem>() {

        @Override
        public AlbumYunItem[] newArray(int size) {
            return new AlbumYunItem[size];
        }

        @Override
        public AlbumYunItem createFromParcel(Parcel source) {
            AlbumYunItem album = new AlbumYunItem();
            album.yunId = source.readString();
            album.title = source.readString();
            album.resourceCode = source.readString();
            album.uploadTime = source.readString();
            album.canDelete = source.readByte() != 0;
            album.duration = source.readInt();
            album.createTime = source.readString();
            album.mediaType = source.readString();
            album.mediaUrl = source.readString();
            album.source = source.readString();
            album.thumbUrl = source.readString();
            album.ownerName = source.readString();
            album.ownerFaceUrl = source.readString();
            album.selected = source.readByte() != 0;
            return album;
        }
    };
}
