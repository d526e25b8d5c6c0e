package com.selvevik.alexrunner;

import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.util.GlobalVariables;

import java.lang.reflect.Field;

/**
 * The app keeps its database adapter, cached user and event hub in static fields, which outlive a
 * Robolectric test; each test starts from a fresh process state through this.
 */
public final class TestState {
    private TestState() {
    }

    public static void reset() {
        try {
            set(DataBaseAdapter.class, "instance", null);
            set(DataBaseAdapter.class, "DbHelper", null);
            set(DataBaseAdapter.class, "AlexaDb", null);
            set(AlexNotificationManager.class, "instance", null);
            GlobalVariables.UpdateUser(null);
            GlobalVariables.dbcount = 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
