/*
 * Process-wide mutable state held in public static fields with no locking: the current order,
 * counter progress, a shared vibrator, player and dialog, stored coordinates and foreground flags.
 * All fields start at Java defaults except foreground, which starts true, and distance and object,
 * which start as empty strings.
 */
package com.selvevik.alexrunner;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.Map;

public class flags {
    public static int orderId;
    public static boolean showCounter;
    public static boolean wasCounting;
    public static Vibrator vibrator;
    public static boolean isCounting;
    public static int seconds;
    public static boolean restart;
    public static Map<String, Object> map;
    public static boolean appOn;

    public static double bLat;
    public static double bLng;
    public static ProgressDialog dialog;
    public static boolean foreground=true;
    public static boolean background;
    public static String distance="";
    public static String object="";
    public static MediaPlayer player;
    public static boolean comFrmCounter;
}
