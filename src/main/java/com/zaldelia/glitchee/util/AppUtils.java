/*
 * Static helpers for the UI: a one-button modal dialog, fixed lists of effect names and drawable
 * ids, and a network connectivity check. Every call builds a new ArrayList, so a caller may change
 * a returned list without affecting later calls. getFilterNames and getFilterIconIds each return
 * 55 entries, and getAnalogIconIds returns 58.
 */
package com.zaldelia.glitchee.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.defekt.defektCamera.R;

import java.util.ArrayList;

public class AppUtils {

    /**
     * Builds the dialog but does not show it; the caller must call show(). Cancelable is false, so
     * back presses and outside touches do nothing, and the single button, which only dismisses, is
     * the only way out. The context must be able to host a window, such as an Activity.
     */
    public static AlertDialog createDialog(Context context, String message, String title, String positiveButtonText)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        return alertDialog;
    }
    /**
     * Returns 55 display labels in a fixed order, with "NONE" at index 0; position is the only
     * thing that identifies each label, since no id is stored with it.
     */
    public static ArrayList<String> getFilterNames() {
        ArrayList<String> filterNames = new ArrayList<>();
        filterNames.add("NONE");
        filterNames.add("Clone");
        filterNames.add("Hermite");
        filterNames.add("Pinch");
        filterNames.add("Electric");
        filterNames.add("Spooky");
        filterNames.add("HeartBeat");
        filterNames.add("Lightening");
        filterNames.add("Nostalgia");
        filterNames.add("TripleFlash");
        filterNames.add("Flash");
        filterNames.add("Droste");
        filterNames.add("Shifter");
        filterNames.add("GlitchBurr");
        filterNames.add("X-ray");
        filterNames.add("GHOST");
        filterNames.add("DISCO");
        filterNames.add("PSYCHEDLIC");
        filterNames.add("TRIANGLE");
        filterNames.add("DRUNKEN");
        filterNames.add("CHROMA 1");
        filterNames.add("CHROMA 2");
        filterNames.add("OLD MOVE");
        filterNames.add("WOBBLE");
        filterNames.add("BRICK");
        filterNames.add("VHS 1");
        filterNames.add("VHS 2");
        filterNames.add("SLICER");
        filterNames.add("BINARY");
        filterNames.add("RAIN");
        filterNames.add("ENDLESS");
        filterNames.add("SNOW");
        filterNames.add("NIGHT VISION");
        filterNames.add("RIPPLE");
        filterNames.add("MAGIC BEANS");
        filterNames.add("HUE ROTATION");
        filterNames.add("WATER DROPS");
        filterNames.add("WATER FLOW");
        filterNames.add("SIN MOV 1");
        filterNames.add("SIN MOV 2");
        filterNames.add("MIRROR MOV");
        filterNames.add("COLLAGE");
        filterNames.add("MIRROR 1");
        filterNames.add("MIRROR 2");
        filterNames.add("MIRROR 3");
        filterNames.add("MIRROR 4");
        filterNames.add("MIRROR 5");
        filterNames.add("HEART MIRROR");
        filterNames.add("FROST");
        filterNames.add("HYPNOTIC");
        filterNames.add("SW GLITCH");
        filterNames.add("SQUARE");
        filterNames.add("STRETCH");
        filterNames.add("TV CRT");
        filterNames.add("RED BEAM");
        return filterNames;
    }

    // checks if network is connected
    public static boolean isNetworkConnected(Context context) {

        // Scans every network the system reports and stops at the first one in the CONNECTED
        // state. A missing ConnectivityManager, a null array or an empty array all leave the
        // result false.
        boolean result = false;

        // getSystemService can return null, hence the check before use.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo[] ar = cm.getAllNetworkInfo();
            if (null != ar) {
                for (int idx = 0; idx < ar.length; idx++) {
                    if (NetworkInfo.State.CONNECTED == ar[idx].getState()) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns 55 drawable ids. fx_0 appears at indices 0, 6 and 12, so those three slots share one
     * icon. The lettered fx_0a to fx_0l fill the other early slots, and fx_1 to fx_40 follow in
     * order from index 15.
     */
    public static ArrayList<Integer> getFilterIconIds() {
        ArrayList<Integer> iconIds = new ArrayList<>();
        iconIds.add(R.drawable.fx_0);
        iconIds.add(R.drawable.fx_0a);
        iconIds.add(R.drawable.fx_0b);
        iconIds.add(R.drawable.fx_0c);
        iconIds.add(R.drawable.fx_0d);
        iconIds.add(R.drawable.fx_0e);
        iconIds.add(R.drawable.fx_0);
        iconIds.add(R.drawable.fx_0f);
        iconIds.add(R.drawable.fx_0g);
        iconIds.add(R.drawable.fx_0h);
        iconIds.add(R.drawable.fx_0i);
        iconIds.add(R.drawable.fx_0j);
        iconIds.add(R.drawable.fx_0);
        iconIds.add(R.drawable.fx_0k);
        iconIds.add(R.drawable.fx_0l);
        iconIds.add(R.drawable.fx_1);
        iconIds.add(R.drawable.fx_2);
        iconIds.add(R.drawable.fx_3);
        iconIds.add(R.drawable.fx_4);
        iconIds.add(R.drawable.fx_5);
        iconIds.add(R.drawable.fx_6);
        iconIds.add(R.drawable.fx_7);
        iconIds.add(R.drawable.fx_8);
        iconIds.add(R.drawable.fx_9);
        iconIds.add(R.drawable.fx_10);
        iconIds.add(R.drawable.fx_11);
        iconIds.add(R.drawable.fx_12);
        iconIds.add(R.drawable.fx_13);
        iconIds.add(R.drawable.fx_14);
        iconIds.add(R.drawable.fx_15);
        iconIds.add(R.drawable.fx_16);
        iconIds.add(R.drawable.fx_17);
        iconIds.add(R.drawable.fx_18);
        iconIds.add(R.drawable.fx_19);
        iconIds.add(R.drawable.fx_20);
        iconIds.add(R.drawable.fx_21);
        iconIds.add(R.drawable.fx_22);
        iconIds.add(R.drawable.fx_23);
        iconIds.add(R.drawable.fx_24);
        iconIds.add(R.drawable.fx_25);
        iconIds.add(R.drawable.fx_26);
        iconIds.add(R.drawable.fx_27);
        iconIds.add(R.drawable.fx_28);
        iconIds.add(R.drawable.fx_29);
        iconIds.add(R.drawable.fx_30);
        iconIds.add(R.drawable.fx_31);
        iconIds.add(R.drawable.fx_32);
        iconIds.add(R.drawable.fx_33);
        iconIds.add(R.drawable.fx_34);
        iconIds.add(R.drawable.fx_35);
        iconIds.add(R.drawable.fx_36);
        iconIds.add(R.drawable.fx_37);
        iconIds.add(R.drawable.fx_38);
        iconIds.add(R.drawable.fx_39);
        iconIds.add(R.drawable.fx_40);

        return iconIds;
    }

    /**
     * Returns 58 ids in three runs: analog_small_0 to analog_small_20 in ascending order (21 ids),
     * then 18 trippy ids and 19 duo ids in mostly descending order. trippy_1 sits between
     * trippy_10 and trippy_9.
     */
    public static ArrayList<Integer> getAnalogIconIds() {
        ArrayList<Integer> iconIds = new ArrayList<>();
        iconIds.add(R.drawable.analog_small_0);
        iconIds.add(R.drawable.analog_small_1);
        iconIds.add(R.drawable.analog_small_2);
        iconIds.add(R.drawable.analog_small_3);
        iconIds.add(R.drawable.analog_small_4);
        iconIds.add(R.drawable.analog_small_5);
        iconIds.add(R.drawable.analog_small_6);
        iconIds.add(R.drawable.analog_small_7);
        iconIds.add(R.drawable.analog_small_8);
        iconIds.add(R.drawable.analog_small_9);
        iconIds.add(R.drawable.analog_small_10);
        iconIds.add(R.drawable.analog_small_11);
        iconIds.add(R.drawable.analog_small_12);
        iconIds.add(R.drawable.analog_small_13);
        iconIds.add(R.drawable.analog_small_14);
        iconIds.add(R.drawable.analog_small_15);
        iconIds.add(R.drawable.analog_small_16);
        iconIds.add(R.drawable.analog_small_17);
        iconIds.add(R.drawable.analog_small_18);
        iconIds.add(R.drawable.analog_small_19);
        iconIds.add(R.drawable.analog_small_20);
        iconIds.add(R.drawable.trippy_18);
        iconIds.add(R.drawable.trippy_17);
        iconIds.add(R.drawable.trippy_16);
        iconIds.add(R.drawable.trippy_15);
        iconIds.add(R.drawable.trippy_14);
        iconIds.add(R.drawable.trippy_13);
        iconIds.add(R.drawable.trippy_12);
        iconIds.add(R.drawable.trippy_11);
        iconIds.add(R.drawable.trippy_10);
        iconIds.add(R.drawable.trippy_1);
        iconIds.add(R.drawable.trippy_9);
        iconIds.add(R.drawable.trippy_8);
        iconIds.add(R.drawable.trippy_7);
        iconIds.add(R.drawable.trippy_6);
        iconIds.add(R.drawable.trippy_5);
        iconIds.add(R.drawable.trippy_4);
        iconIds.add(R.drawable.trippy_3);
        iconIds.add(R.drawable.trippy_2);
        iconIds.add(R.drawable.duo_20);
        iconIds.add(R.drawable.duo_19);
        iconIds.add(R.drawable.duo_18);
        iconIds.add(R.drawable.duo_17);
        iconIds.add(R.drawable.duo_16);
        iconIds.add(R.drawable.duo_15);
        iconIds.add(R.drawable.duo_14);
        iconIds.add(R.drawable.duo_13);
        iconIds.add(R.drawable.duo_12);
        iconIds.add(R.drawable.duo_11);
        iconIds.add(R.drawable.duo_10);
        iconIds.add(R.drawable.duo_9);
        iconIds.add(R.drawable.duo_8);
        iconIds.add(R.drawable.duo_7);
        iconIds.add(R.drawable.duo_5);
        iconIds.add(R.drawable.duo_4);
        iconIds.add(R.drawable.duo_3);
        iconIds.add(R.drawable.duo_2);
        iconIds.add(R.drawable.duo_1);

        return iconIds;
    }
}
