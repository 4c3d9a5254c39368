// Small replacement of the switch table over xUtils' ResType that AlbumViewPager switches through:
// byOrdinal()[type.ordinal()] is the case number (1-16) of that resource type.
package com.lidroid.xutils.view;

public class ResTypeCases {

    public static int[] byOrdinal() {
        int[] cases = new int[ResType.values().length];
        for (int i = 0; i < cases.length; i++) {
            cases[i] = i + 1;
        }
        return cases;
    }
}
