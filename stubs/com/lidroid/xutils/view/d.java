// Small replacement of xUtils' ViewInjectInfo for this app, under the shrunk name AlbumViewPager
// calls: the view id (a) and parent view id (b) an event method is bound to.
package com.lidroid.xutils.view;

public class d {

    public Object a;
    public int b;
}
