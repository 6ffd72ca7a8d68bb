/*
 * Stores purchase and restore flags as booleans in a private SharedPreferences file. getInstance
 * reopens that file into the static preferences field on every call. The instance methods all read
 * and write through that field, so getInstance must run before any of them.
 */
package com.zaldelia.glitchee.purchase;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchasePreferences {

    public static PurchasePreferences instance = null;

    public static SharedPreferences preferences = null;

    public static PurchasePreferences getInstance(Context activity) {
        if (instance == null) {
           preferences =  activity.getSharedPreferences(
                    "zaldelia_glitchee_MyPrefsFile", Context.MODE_PRIVATE);
            return new PurchasePreferences();
        }
        preferences =  activity.getSharedPreferences(
                "zaldelia_glitchee_MyPrefsFile", Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * Id 1 writes the glitch-effect flag and id 2 the remove-ads flag; other ids write nothing.
     * commit writes synchronously.
     */
    public void setPurchased(int id, boolean purchased) {
        SharedPreferences.Editor editor;
        switch (id) {
            case 1:
                editor= preferences.edit();
                editor.putBoolean("check_glitch_fx_purchase", purchased);
                editor.commit();
                break;
            case 2:
                editor= preferences.edit();
                editor.putBoolean("check_remove_ads", purchased);
                editor.commit();
                break;
        }
    }


    public void setRestored(boolean restored) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("restore_glitch", restored);
        editor.commit();
    }

    public boolean isPurchased(int id) {
        switch (id) {
            case 1:
                return preferences.getBoolean("check_glitch_fx_purchase", false);
            case 2:
                return preferences.getBoolean("check_remove_ads", false);
        }
        // Any id other than 1 or 2 reports true, while a known id that was never set reports
        // false.
        return true;
    }
}
