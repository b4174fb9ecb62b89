// Stand-in for the VAP animation player (io.github.tencent:vap, not served here): only the members this app calls.
package com.tencent.qgame.animplayer.util

enum class ScaleType { FIT_XY, FIT_CENTER, CENTER_CROP }
