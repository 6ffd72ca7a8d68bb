package com.zaldelia.glitchee;

import android.app.Activity;
import android.view.View;

/**
 * An Activity with a short view lookup.
 */
public class BaseActivity extends Activity {

    /**
     * Same lookup as findViewById; the caller casts the result to the view type it expects.
     */
    public View $(int id) {
        return findViewById(id);
    }
}
