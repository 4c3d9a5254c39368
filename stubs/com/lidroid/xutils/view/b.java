// Small replacement of xUtils' ResType switch table for this app, under the shrunk name
// AlbumViewPager calls: a()[type.ordinal()] is the case number (1-16) of that resource type.
package com.lidroid.xutils.view;

public class b {

    public static int[] a() {
        int[] cases = new int[ResType.values().length];
        for (int i = 0; i < cases.length; i++) {
            cases[i] = i + 1;
        }
        return cases;
    }
}
