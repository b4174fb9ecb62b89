package app.minigame2

/**
 * The game script downloaded by getInnterJs.
 */
object MiniGame2Config {
    fun getJsFilePath(): String = GamePaths.ttJsPath()
}
