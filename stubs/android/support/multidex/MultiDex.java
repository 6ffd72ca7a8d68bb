// Stand-in for the support library's MultiDex installer: a no-op, the JVM host needs no multidex.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Empty here; the library's installer loads secondary dex files on older Android.
     */
    public static void install(Context context) {
    }
}
