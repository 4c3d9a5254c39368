package com.zalritix.videoplus.client.screenmoving.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable item of a cloud album listing; selected carries a UI selection flag across the parcel
 * along with the item data.
 */
public class AlbumYunItem implements Parcelable{

    public String yunId;
    public String title;
    public String coverUrl;
    public String playUrl;
    public int count;
    public String createTime;
    public boolean isFolder;
    public String updateTime;
    public String parentId;
    public String fileType;
    public String fileSize;
    public String md5;
    public String path;
    public boolean selected = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(yunId);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(playUrl);
        // Parcel has no boolean writer on older APIs, so booleans travel as one byte, 1 for true
        // and 0 for false.
        dest.writeByte((byte) (isFolder ? 1 : 0));
        dest.writeInt(count);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(parentId);
        dest.writeString(fileType);
        dest.writeString(fileSize);
        dest.writeString(md5);
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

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
            album.coverUrl = source.readString();
            album.playUrl = source.readString();
            // Any nonzero byte reads back as true, matching the 1/0 written above.
            album.isFolder = source.readByte() != 0;
            album.count = source.readInt();
            album.createTime = source.readString();
            album.updateTime = source.readString();
            album.parentId = source.readString();
            album.fileType = source.readString();
            album.fileSize = source.readString();
            album.md5 = source.readString();
            album.path = source.readString();
            album.selected = source.readByte() != 0;
            return album;
        }
    };
}
