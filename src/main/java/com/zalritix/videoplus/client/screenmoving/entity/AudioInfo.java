/*
 * Parcelable type with no fields; writeToParcel writes nothing, so a parcelled instance carries no
 * data.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioInfo implements Parcelable{
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
