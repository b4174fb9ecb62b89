/*
 * Single no-argument callback, onError, for reporting a game video error.
 */
package org.cocos2dx.lib;

public interface OnGameVideoErrorListener {
    public void onError();
}
