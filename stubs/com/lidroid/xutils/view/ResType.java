// Small replacement of xUtils' ResType for this app: the kinds of resource a @ResInject field can
// take, declared in the order of AlbumViewPager's cases 1-16 (see ResTypeCases).
package com.lidroid.xutils.view;

public enum ResType {
    Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
    Drawable, Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
