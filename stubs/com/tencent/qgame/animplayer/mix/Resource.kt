// Stand-in for the VAP animation player (io.github.tencent:vap, not served here): only the members this app calls.
package com.tencent.qgame.animplayer.mix

import android.graphics.Bitmap

/** One mixed-in resource: srcId, srcType ("img" or "txt") and srcTag of the config, with what was fetched. */
class Resource(val id: String, val type: String, val tag: String) {
    var bitmap: Bitmap? = null
    var text: String? = null
}
