// Small replacement of LitePal's LitePalApplication for this app: the application class that gives
// the ORM (org.litepal.crud.DataSupport) the context it opens its SQLite database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePalApplication is not the application class");
        }
        return sContext;
    }
}
