// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.view;

import android.graphics.SurfaceTexture;

/** Surface textures that plug-ins draw into and the Flutter UI shows by id. */
public interface TextureRegistry {
  SurfaceTextureEntry createSurfaceTexture();

  interface SurfaceTextureEntry {
    SurfaceTexture surfaceTexture();

    long id();

    void release();
  }
}
