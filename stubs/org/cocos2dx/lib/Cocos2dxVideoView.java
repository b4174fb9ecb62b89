package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxVideoView; only its event listener type is used.
 */
public class Cocos2dxVideoView {
    public interface OnVideoEventListener {
        void onVideoEvent(int tag, int event);
    }
}
