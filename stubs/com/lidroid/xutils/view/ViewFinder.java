// Small replacement of xUtils' ViewFinder for this app (used by AlbumViewPager): finds the views of
// an inflated layout (view) by id, optionally inside a parent view. The activity and the preference
// sources (preferenceGroup, preferenceActivity) are read by AlbumViewPager but only ever set from a
// view here.
package com.lidroid.xutils.view;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;

public class ViewFinder {

    public View view;
    public Activity activity;
    public PreferenceGroup preferenceGroup;
    public PreferenceActivity preferenceActivity;

    public ViewFinder(View view) {
        this.view = view;
    }

    /** The view with this id, looked up inside the view parentId when that is above 0 and found. */
    public View findViewById(int id, int parentId) {
        View parent = parentId > 0 ? view.findViewById(parentId) : null;
        return parent != null ? parent.findViewById(id) : view.findViewById(id);
    }
}
