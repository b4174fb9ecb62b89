/*
 * Declares an analytics contract: a version string, setup from an Android context and SdkConfig,
 * module lookup by name, listener registration, JSON-payload events and string user properties.
 */
package app.analytics;

import android.content.Context;

import sdk.SdkConfig;
import environment.Environment2;
import resource.ResourceLoader;

import org.json.JSONObject;

public interface AnalyticsApi {
	String version();
	void init(Context context, SdkConfig config);
	ResourceLoader getModule(String module);
	void addListener(Environment2 listener);
	void sendEvent(String name, JSONObject data);
	void setUserProperty(String name, String value);
}
