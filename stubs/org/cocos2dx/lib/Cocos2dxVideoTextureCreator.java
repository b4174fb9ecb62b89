package org.cocos2dx.lib;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for the Cocos2d-x engine's hook through which game videos get their textures.
 */
public interface Cocos2dxVideoTextureCreator {
    SurfaceTexture create();

    void onSizeChange(SurfaceTexture texture, int x, int y, int width, int height);

    void onVisibleChange(SurfaceTexture texture, boolean visible);

    void release(SurfaceTexture texture);

    void rotateVideoView(float degrees);
}
