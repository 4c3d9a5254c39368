/*
 * Holds a name text view and an image view for reused rows.
 */
package com.zalritix.videoplus.client.screenmoving.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TitleImageHolder {
    public TextView nameView;
    public ImageView imageView;
}
