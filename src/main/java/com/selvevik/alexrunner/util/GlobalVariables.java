package com.selvevik.alexrunner.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.UserInfo;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide state: the database lock and open count used by DataBaseAdapter, and the signed-in
 * user, which is read from the database once and then kept in memory.
 */
public class GlobalVariables {
    private static final String TAG = GlobalVariables.class.getSimpleName();

    /**
     * Held from DataBaseAdapter.open() until close(). Re-entrant, because one thread may open
     * again before it closes. Set here so that entry points that skip the splash screen have it.
     */
    public static ReentrantLock dbLock = new ReentrantLock();
    /**
     * Only DataBaseAdapter should change this, together with dbLock.
     */
    public static int dbcount = 0;

    // The one User instance shared by all screens; its in-memory flags live only here.
    private static volatile User cachedUser;

    /**
     * Returns the signed-in user, or null when none is stored. The first call reads the user, its
     * cards, vehicles and current order from the database, opening and closing the adapter itself,
     * so callers must not have it open. The context is not needed.
     */
    public static synchronized User GetUser(DataBaseAdapter dbAdapter, Context context) {
        // A cached user is returned without touching the database. A null result is never cached,
        // so every call while no one is signed in reads the database again.
        if (cachedUser != null)
            return cachedUser;
        // open comes before the try, so close runs only after a successful open.
        dbAdapter.open();
        try {
            UserInfo info = DbHelper.getUserInfo(dbAdapter);
            // getUserInfo returns a bare UserInfo (id 0, no api key) when the table is empty.
            if (info.getId() == 0 || info.getApiKey() == null) {
                Log.i(TAG, "no user stored");
                return null;
            }
            User user = DbHelper.getUser(dbAdapter, info.getId());
            // The order is read without a user id, so at most one stored order is attached.
            user.setOrder(DbHelper.getOrder(dbAdapter));
            // Cached only after the user and order were read, so an exception leaves the cache
            // empty.
            cachedUser = user;
        } finally {
            dbAdapter.close();
        }
        return cachedUser;
    }

    /**
     * Replaces the cached user. Memory only, so it may be called with the adapter open or closed.
     */
    public static void UpdateUser(User user) {
        cachedUser = user;
    }

    /**
     * Signs the user out locally: clears the cache and deletes every stored user with its cards,
     * vehicles and history. The adapter must not be open.
     */
    public static void DeleteUser(DataBaseAdapter dbAdapter) {
        // Cleared before the rows go, so a later GetUser reads the database again.
        cachedUser = null;
        dbAdapter.open();
        try {
            UserInfo info = DbHelper.getUserInfo(dbAdapter);
            // getUserInfo returns the last row, so repeat until no row is left.
            while (info.getId() != 0) {
                DbHelper.deleteCreditCards(dbAdapter, info.getId());
                DbHelper.deleteVehicles(dbAdapter, info.getId());
                DbHelper.deleteHistory(dbAdapter, info.getId());
                // If deleting fails, the same last row would come back forever, so the loop stops.
                if (!DbHelper.deleteUser(dbAdapter, info.getId()))
                    break;
                info = DbHelper.getUserInfo(dbAdapter);
            }
        } finally {
            dbAdapter.close();
        }
    }

    /**
     * Deletes the stored order and drops it from the cached user. The adapter must not be open.
     */
    public static void DeleteOrder(DataBaseAdapter dbAdapter) {
        dbAdapter.open();
        try {
            DbHelper.deleteOrder(dbAdapter);
        } finally {
            dbAdapter.close();
        }
        // Read once into a local, so the null check and setOrder use the same instance.
        User user = cachedUser;
        if (user != null)
            user.setOrder(null);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AlexApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // There is no active network in airplane mode, for instance, which gives null and
        // therefore false.
        return info != null && info.isConnected();
    }

    public static boolean isGpsAvailable() {
        LocationManager lm = (LocationManager) AlexApp.getAppContext()
                .getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The top activity of the foreground task, or an empty name when the app has no task (e.g. a
     * process woken by a push), where getRunningTasks answers an empty list.
     */
    public static ComponentName topActivity(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return tasks.isEmpty() ? new ComponentName("", "") : tasks.get(0).topActivity;
    }
}
