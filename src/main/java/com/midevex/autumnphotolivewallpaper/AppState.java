/*
 * Process-wide static settings and lists with no methods; any class reads or writes them directly,
 * so a change is seen everywhere at once and lasts until the process ends. The wallpaper engine
 * compares backgroundResId against its frame drawables to pick a leaf bitmap.
 */
package com.midevex.autumnphotolivewallpaper;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppState {
    public static int bubbleLevel = 0;
    /**
     * Milliseconds since the epoch, taken once when the class is first loaded.
     */
    public static long startTime = new Date().getTime();
    public static int sampleSize = 1;
    public static int selectedIndex = 0;
    public static List<AppInfo> favoriteApps = new ArrayList<>();
    public static List<AppInfo> moreApps = new ArrayList<>();
    public static ArrayList<AppInfo> favoriteAppList = new ArrayList<>();
    public static ArrayList<AppInfo> moreAppList = new ArrayList<>();
    public static ArrayList<String> savedNames = new ArrayList<>();
    public static boolean isLoggedIn = false;
    public static Boolean isPremium = Boolean.valueOf(false);
    public static Boolean isDisabled = Boolean.valueOf(false);
    public static int wallpaperLevel = 0;
    public static int backgroundResId = R.drawable.bg;
    public static Bitmap backgroundBitmap = null;
}
