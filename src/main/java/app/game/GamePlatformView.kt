/*
 * Exposes the game root view to Flutter as a platform view and reports creation and disposal to
 * the manager. Both reports use this object's identity hash code, so the manager sees one key per
 * platform view instance.
 */
package app.game

import android.view.View
import app.log2.Logger2
import io.flutter.plugin.platform.PlatformView
import minigame.MiniGameManager2
import minigame.view.RootViewProvider

class GamePlatformView(private val rootViewFactory: RootViewProvider) : PlatformView  {


    init {
        Logger2.info("mini_game_android_view", "init GamePlatformView")
        MiniGameManager2.onPlatformViewAttached(hashCode())
    }

    override fun dispose() {
        Logger2.info("mini_game_android_view", "dispose GamePlatformView")
        MiniGameManager2.onPlatformViewDispose(hashCode())
    }

    /**
     * The view is fetched from the provider on every call rather than cached here.
     */
    override fun getView(): View = rootViewFactory.getRootView()
    override fun onFlutterViewAttached(flutterView: View) {
        Logger2.info("mini_game_android_view", "onFlutterViewAttached $view")
    }

    override fun onFlutterViewDetached() {
        Logger2.info("mini_game_android_view", "onFlutterViewDetached")
    }
}
