/*
 * Keeps a process-wide registry of activities keyed by string, so code can look one up, finish one
 * by key, or finish all of them. getInstance lazily creates one shared instance under the class
 * lock.
 */
package com.wellano.carfriend_enterprise;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class MyReactApplication extends Application {

    private static MyReactApplication instance;
    /**
     * One activity per key; adding under an existing key replaces the entry without finishing the
     * old activity.
     */
    private HashMap<String, Activity> activityHashMap = new HashMap<String, Activity>();

    private MyReactApplication() {
    }

    public static synchronized MyReactApplication getInstance() {
        if (instance == null)
            instance = new MyReactApplication();
        return instance;
    }

    public void addActivity(String key, Activity activity) {
        activityHashMap.put(key, activity);
    }

    public Activity getActivity(String key) {
        return activityHashMap.get(key);
    }

    /**
     * Removes the entry and finishes that activity; an unknown key does nothing.
     */
    public void removeActivity(String key) {
        Activity activity = activityHashMap.remove(key);
        if (activity != null)
            activity.finish();
    }

    /**
     * Finishes every registered activity but leaves the map filled; an exception is printed and
     * ends the loop.
     */
    public void exit() {
        try {
            for (Map.Entry<String, Activity> entry : activityHashMap
                    .entrySet()) {
                Activity activity = entry.getValue();
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime for a garbage collection when the system reports low memory.
        System.gc();
    }
}
