// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.plugin.platform;

/** Where plug-ins register their platform view factories by view type. */
public interface PlatformViewRegistry {
  /** Returns false, keeping the first factory, when the view type is already registered. */
  boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
