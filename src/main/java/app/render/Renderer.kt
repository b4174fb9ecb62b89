/*
 * Callbacks a renderer supplies; the GL view queues onSurfaceCreated followed by onSurfaceChanged
 * for it.
 */
package app.render

interface Renderer {
    fun onDestroy()
    fun onDrawFrame()
    fun onPause()
    fun onResume()
    fun onSurfaceChanged(width: Int, height: Int)
    fun onSurfaceCreated()
}
