/*
 * Keeps one shared record of which push SDK type is in use and its token or registration id.
 * Recording writes to memory first and then to Hawk, and the getters fill memory from Hawk on
 * first use, so a value recorded before a restart is still returned afterwards. All token and type
 * access is synchronized on the single instance. It also checks whether a package currently has a
 * running process or task.
 */
package com.evvitix.stephen.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * The push SDK in use (type 1..6, 1 = Huawei) and its token / registration id, kept in memory and
 * in Hawk so that they survive a restart.
 */
public class StephenPushUtils {

    /**
     * Hawk keys for the stored values; changing them makes values stored under the old keys
     * unreadable, so getters fall back to 0 and "".
     */
    private static final String KEY_TYPE = "keyStephenPushType", KEY_TOKEN = "keyStephenPushToken";
    private static final StephenPushUtils instance = new StephenPushUtils();

    /**
     * Null means not yet loaded in this process; the getters replace null with the stored value or
     * a default, after which Hawk is not read again.
     */
    private Integer pushType;
    private String pushToken;

    public static StephenPushUtils getInstance() {
        return instance;
    }

    /**
     * Memory is updated before Hawk, so if writing to Hawk throws, the getters still return the
     * new values until the process ends. A null token is kept as "".
     */
    public synchronized void recordStephenPushToken(int type, String token) {
        pushType = type;
        pushToken = token == null ? "" : token;
        try {
            Hawk.put(KEY_TYPE, pushType);
            Hawk.put(KEY_TOKEN, pushToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 0 when no token was recorded. */
    public synchronized int getStephenPushType() {
        if (pushType == null) pushType = stored(KEY_TYPE, 0);
        return pushType;
    }

    /** Never null: "" when no token was recorded. */
    public synchronized String getStephenPushTokenOrRegId() {
        if (pushToken == null) pushToken = stored(KEY_TOKEN, "");
        return pushToken;
    }

    /**
     * Returns def when the key is absent, when Hawk holds null for it, or when reading throws, so
     * callers never get null.
     */
    private static <T> T stored(String key, T def) {
        try {
            T v = Hawk.get(key, def);
            return v == null ? def : v;
        } catch (Exception e) {
            return def;
        }
    }

    /** Whether a process or a task of packageName is running. */
    @SuppressWarnings("deprecation")
    public boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Matches the main process, named exactly packageName, and extra processes named
                // packageName plus ":" and a suffix; e.g. for "com.a", "com.a:push" matches but
                // "com.ab" does not.
                if (p.processName != null && (p.processName.equals(packageName) || p.processName.startsWith(packageName + ":"))) return true;
            }
        }
        // Falls back to at most 100 running tasks, preferring the task's base activity and using
        // its top activity only when the base is null.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo t : tasks) {
                ComponentName c = t.baseActivity != null ? t.baseActivity : t.topActivity;
                if (c != null && packageName.equals(c.getPackageName())) return true;
            }
        }
        return false;
    }
}
