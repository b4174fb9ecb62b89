// Stand-in for the VAP animation player (io.github.tencent:vap, not served here): only the members this app calls.
package com.tencent.qgame.animplayer.inter

import android.graphics.Bitmap
import com.tencent.qgame.animplayer.mix.Resource

/** Supplies the images and texts mixed into the animation ("src" entries of its config). */
interface IFetchResource {
    fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit)
    fun fetchText(resource: Resource, result: (String?) -> Unit)
    fun releaseResource(resources: MutableList<Resource>)
}
