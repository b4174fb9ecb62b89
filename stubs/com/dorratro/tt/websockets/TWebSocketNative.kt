package com.dorratro.tt.websockets

/**
 * Stand-in for the engine's websocket native bridge, which the JSB delegate touches before the
 * engine library loads. The native library is not rebuilt here; touching it loads nothing.
 */
object TWebSocketNative
