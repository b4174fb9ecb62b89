// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.app;

import android.app.Application;

/** The application class a Flutter host extends. */
public class FlutterApplication extends Application {}
