// Stand-in for the Flutter embedding (a host program not served by any registry): only the members this app calls.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import io.flutter.view.TextureRegistry;
import java.util.concurrent.atomic.AtomicLong;

/** The engine's texture registry: hands out surface textures with increasing ids. */
public class FlutterRenderer implements TextureRegistry {
  private final AtomicLong nextTextureId = new AtomicLong();

  @Override
  public SurfaceTextureEntry createSurfaceTexture() {
    SurfaceTexture surfaceTexture = new SurfaceTexture(0);
    long id = nextTextureId.getAndIncrement();
    return new SurfaceTextureEntry() {
      private boolean released;

      @Override
      public SurfaceTexture surfaceTexture() {
        return surfaceTexture;
      }

      @Override
      public long id() {
        return id;
      }

      @Override
      public synchronized void release() {
        if (!released) {
          released = true;
          surfaceTexture.release();
        }
      }
    };
  }
}
