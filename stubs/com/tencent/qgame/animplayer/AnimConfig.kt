// Stand-in for the VAP animation player (io.github.tencent:vap, not served here): only the members this app calls.
package com.tencent.qgame.animplayer

import org.json.JSONObject

/** The animation's config: the "info" of the JSON that a VAP file keeps in its "vapc" box. */
class AnimConfig(val json: JSONObject) {
    var fps = json.getJSONObject("info").optInt("fps", 20)
    var totalFrames = json.getJSONObject("info").getInt("f")
    var width = json.getJSONObject("info").getInt("w")
    var height = json.getJSONObject("info").getInt("h")
}
