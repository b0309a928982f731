/*
 * Process-wide singleton list of activities that is filled by pushActivity and trimmed by
 * popActivity. finishAllActivity finishes every listed activity and then empties the list.
 */
package com.pritatra.smarthome_G2.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open activities, so that all of them can be finished at once. */
public class ActivityManager {

    private static final ActivityManager sInstance = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy because finishing may lead an activity to call popActivity, which
        // would otherwise modify the list during the loop.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        // Clears any entries left over, so an activity that never pops leaves no stale reference
        // behind.
        mActivities.clear();
    }
}
