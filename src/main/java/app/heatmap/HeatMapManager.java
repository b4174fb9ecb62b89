/*
 * Lazily created singleton that owns one static HeatMapTracker and forwards enable checks, start
 * and stop calls to it. initialize must run first. It reads the app's manifest meta-data to choose
 * a resource package name, then builds the tracker and starts it. Until then the other methods do
 * nothing and isEnabled returns false. Exceptions from tracker calls and setup are passed to
 * Logger2 instead of being thrown.
 */
package app.heatmap;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.stats.Logger2;

public class HeatMapManager {
	/**
	 * Static, so every caller shares it; each successful initialize call replaces it.
	 */
	private static HeatMapTracker tracker;
	
	private static HeatMapManager instance;
	private HeatMapManager() {}
	/**
	 * The first call creates the instance and later calls return that same object.
	 */
	public static HeatMapManager getInstance() {
        if (instance == null) {
            instance = new HeatMapManager();
        }
        return instance;
    }
	
	public boolean isEnabled() {
        // The local copy lets the null check and the call use one reference even if initialize
        // swaps the field in between.
        final HeatMapTracker tr = tracker;
        if (tr != null) {
            return tr.isEnabled();
        }
        return false;
    }
	
	public void startTracking() {
        try {
            final HeatMapTracker tr = tracker;
            if (tr != null) {
                tr.startTracking();
            }
        } catch (final Exception e) {
            Logger2.logException(e);
        }
    }
	
	public void initialize(final Activity activity, String accessKey, String accessSecret) {
        try {
        	String pName = activity.getApplicationContext().getPackageName();
    		ApplicationInfo info;
    		info = activity.getApplicationContext().getPackageManager().getApplicationInfo(pName, PackageManager.GET_META_DATA);
    		Bundle bundle = info.metaData;
    		// An app with no manifest meta-data yields null here; the empty Bundle makes getString
    		// return null, so the activity's package name is used.
    		if (bundle == null) {
    			bundle = new Bundle();
    		}
    		// The resource package can be overridden through manifest meta-data
    		String resName = bundle.getString("com.telneria.analytics.android.ResourcePackageName");
    		if (resName == null) resName = activity.getPackageName();
            // If getApplicationInfo throws, this line is skipped and any earlier tracker stays in
            // place.
            tracker = new HeatMapTracker(activity, resName, accessKey, accessSecret);
            tracker.startTracking();
        } catch (final Exception e) {
            Logger2.logException(e);
        }
    }
	
	public void stopTracking() {
        try {
            final HeatMapTracker tr = tracker;
            if (tr != null) {
                // The tracker is disabled but kept, so startTracking can still reach it
                // afterwards.
                tr.setEnabled(false);
            }
        } catch (final Exception e) {
            Logger2.logException(e);
        }
    }

}
