// Stand-in for androidx.core's ViewCompat: only isLaidOut, answered by the framework's View.
package androidx.core.view;

import android.view.View;

public class ViewCompat {

    private ViewCompat() {
    }

    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }
}
