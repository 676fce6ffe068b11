// Stand-in for Umeng Share's ContextUtil: no registry serves the library.
package com.umeng.socialize.utils;

import android.app.Application;

/** The app's context as the share SDK sees it: the running Application. */
public final class ContextUtil {
    private ContextUtil() {
    }

    /** The running app's package name. */
    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /** The running Application, found through Android's ActivityThread (hidden API). */
    private static Application getContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
