// Small replacement of xUtils' ViewInjectInfo for this app (used by AlbumViewPager): the view id
// (value) and parent view id (parentId) an event method is bound to.
package com.lidroid.xutils.view;

public class ViewInjectInfo {

    public Object value;
    public int parentId;
}
