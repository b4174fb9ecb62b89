/*
 * Keeps one shared, process-wide list of activities, reached through getInstance, so they can be
 * counted or all finished at once. push appends even when the activity is already listed.
 * addUnique skips an activity that is already present. remove drops the first matching entry.
 */
package gartavan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    public static ActivityStack instance = new ActivityStack();
    public List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * This never clears the list itself; entries leave only through remove.
     */
    public void finishAll() {
        if (this.activities.size() > 0) {
            // Iterate over a copy: finishing an activity may remove it from this list.
            for (Activity activity : new ArrayList<>(this.activities)) {
                activity.finish();
            }
        }
    }

    public boolean hasActivities() {
        return this.activities.size() > 0;
    }

    public void push(Activity activity) {
        this.activities.add(activity);
    }

    public void remove(Activity activity) {
        if (this.activities.contains(activity)) {
            this.activities.remove(activity);
        }
    }

    public void addUnique(Activity activity) {
        if (this.activities.contains(activity)) {
            return;
        }
        this.activities.add(activity);
    }
}
