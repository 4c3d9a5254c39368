// Small replacement of xUtils' ViewFinder for this app, under the shrunk name AlbumViewPager calls:
// finds the views of an inflated layout (a) by id, optionally inside a parent view. The activity
// (b) and preference sources (c, d) are read by AlbumViewPager but only ever set from a view here.
package com.lidroid.xutils.view;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;

public class c {

    public View a;
    public Activity b;
    public PreferenceGroup c;
    public PreferenceActivity d;

    public c(View view) {
        a = view;
    }

    /** The view with this id, looked up inside the view parentId when that is above 0 and found. */
    public View a(int id, int parentId) {
        View parent = parentId > 0 ? a.findViewById(parentId) : null;
        return parent != null ? parent.findViewById(id) : a.findViewById(id);
    }
}
