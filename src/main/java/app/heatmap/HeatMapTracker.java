/*
 * Heat-map variant of AnalyticsTracker that hands its activity, resource package and access
 * credentials to the base class with the fixed type "heat_map".
 */
package app.heatmap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class HeatMapTracker extends AnalyticsTracker {
	HeatMapTracker(Activity activity, String resourcePackageName, String accessKey, String accessSecret) {
		super(activity, resourcePackageName, accessKey, accessSecret, "heat_map");
	}
	
}
