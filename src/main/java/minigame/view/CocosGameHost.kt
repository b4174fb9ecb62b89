/*
 * Builds a GameEngineHost for the Cocos engine from the activity, a root view and a Flutter
 * texture registry. createView wires in a JSB delegate whose delayed posts go to the main looper.
 * Each call also installs a fresh MiniGameJsbDelegate in GameJsbHelper as a side effect.
 */
package minigame.view

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.game.GameEngineHost
import app.minigame2.MiniGameJsbDelegate
import com.dorratro.tt.cocoslib.CocosGameEngineJsbDelegate
import com.dorratro.tt.gamebaselib.GameJsbHelper
import io.flutter.view.TextureRegistry
import mainthread.PostToMainDelegate

class CocosGameHost(
    private val activity: Activity,
    private val rootViewFactory: RootViewProvider,
    private val textureRegistry: TextureRegistry,
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun createView(): GameEngineHost {
        val delegate = CocosGameEngineJsbDelegate(object : PostToMainDelegate {
            override fun postDelayed(runnable: Runnable, delayMillis: Long) {
                mainHandler.postDelayed(runnable, delayMillis)
            }
        })
        // peekRootView does not store a view it has to create here.
        val gameEngineHost = GameEngineHost(activity, rootViewFactory.peekRootView(), delegate, textureRegistry)
        GameJsbHelper.setGameOperateJsbDelegate(MiniGameJsbDelegate())
        return gameEngineHost
    }

}
