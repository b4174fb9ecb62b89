package org.cocos2dx.lib;

import android.content.Context;
import androidx.media3.exoplayer.DefaultRenderersFactory;

/**
 * Stand-in for the engine's FFmpeg renderers factory (its FFmpeg decoder is not rebuilt): the
 * platform decoders of media3's DefaultRenderersFactory.
 */
public class FfmpegRenderersFactory extends DefaultRenderersFactory {
    public FfmpegRenderersFactory(Context context) {
        super(context);
    }
}
