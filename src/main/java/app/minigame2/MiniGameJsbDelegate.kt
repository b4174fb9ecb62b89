/*
 * Serves the game bridge's room actions for the mini-game. Most actions only log an error under
 * one tag and return nothing, a fixed string or a fixed error result. The working ones pass
 * through: network type comes from MiniGameManager2, while render fps and the Cocos start request
 * go to MiniGameChannel. Saving to the album runs savePathToAlbum, which cuts the file extension
 * from the path, then copyToAlbum, which checks the path, copies the file into AppStorage's
 * directory under a new name and reports the outcome to a callback that only logs it.
 */
package app.minigame2

import game.bridge.GameRoomActions
import game.bridge.JsbErrorResult
import game.bridge.RunClientFunctionResult
import app.util2.FileUtils
import files.PathValidator
import app.minigame.MiniGameChannel
import minigame.MiniGameManager2
import app.log2.Logger2
import storage.AppStorage
import java.io.File

/**
 * Being internal, it can be created only inside this module; every member overrides
 * GameRoomActions apart from copyToAlbum.
 */
internal class MiniGameJsbDelegate : GameRoomActions {

    /**
     * No caching: each call asks MiniGameManager2 again and returns its answer unchanged.
     */
    override fun getNetworkType(): String {
        return MiniGameManager2.getNetworkType()
    }

    /**
     * This and every other action that only logs writes at error level with the same tag and
     * ignores its arguments, so a call shows up in logs but changes nothing.
     */
    override fun showMicViews(params: Boolean) {
        Logger2.error("mini_game_jsb_delegate", "showMicViews Not yet implemented")
    }

    override fun getCurrentUserInfo() {
        Logger2.error("mini_game_jsb_delegate", "getCurrentUserInfo Not yet implemented")
    }

    override fun onGameAllReadyV2() {
        Logger2.error("mini_game_jsb_delegate", "onGameAllReadyV2 Not yet implemented")
    }

    override fun loginV2(cpId: String, gameId: String) {
        Logger2.error("mini_game_jsb_delegate", "loginV2 Not yet implemented")
    }

    override fun showUserInfoCard(info: String) {
        Logger2.error("mini_game_jsb_delegate", "showUserInfoCard Not yet implemented")
    }

    override fun showToast(content: String) {
        Logger2.error("mini_game_jsb_delegate", "showToast Not yet implemented")
    }

    override fun setModeInfo(modeInfo: String) {
        Logger2.error("mini_game_jsb_delegate", "setModeInfo Not yet implemented")
    }

    override fun onJoinGame(gameInfo: String) {
        Logger2.error("mini_game_jsb_delegate", "onJoinGame Not yet implemented")
    }

    override fun onReadyGame(gameInfo: String) {
        Logger2.error("mini_game_jsb_delegate", "onReadyGame Not yet implemented")
    }

    override fun onGameAllReady() {
        Logger2.error("mini_game_jsb_delegate", "onGameAllReady Not yet implemented")
    }

    override fun startTransform() {
        Logger2.error("mini_game_jsb_delegate", "startTransform Not yet implemented")
    }

    override fun onButtonClick(buttonId: Int) {
        Logger2.error("mini_game_jsb_delegate", "onButtonClick Not yet implemented")
    }

    override fun endTransform() {
        Logger2.error("mini_game_jsb_delegate", "endTransform Not yet implemented")
    }

    override fun keepTransform() {
        Logger2.error("mini_game_jsb_delegate", "keepTransform Not yet implemented")
    }

    /**
     * Returns a fixed placeholder text, so callers get a non-empty string that is no mic info.
     */
    override fun getMyMicInfo(): String {
        Logger2.error("mini_game_jsb_delegate", "getMyMicInfo Not yet implemented")
        return "getMyMicInfo Not yet implemented"
    }

    override fun setChattingBoxEnable(params: Boolean) {
        Logger2.error("mini_game_jsb_delegate", "setChattingBoxEnable Not yet implemented")
    }

    override fun setVoiceMode(info: String) {
        Logger2.error("mini_game_jsb_delegate", "setVoiceMode Not yet implemented")
    }

    override fun getMyUserInfo() {
        Logger2.error("mini_game_jsb_delegate", "getMyUserInfo Not yet implemented")
    }

    override fun setPresenterRole(params: Boolean) {
        Logger2.error("mini_game_jsb_delegate", "setPresenterRole Not yet implemented")
    }

    override fun setTalkEnable(params: Boolean) {
        Logger2.error("mini_game_jsb_delegate", "setTalkEnable Not yet implemented")
    }

    override fun onGameLoadFail() {
        Logger2.error("mini_game_jsb_delegate", "onGameLoadFail Not yet implemented")
    }

    override fun onGameLoadSuccess() {
        Logger2.error("mini_game_jsb_delegate", "onGameLoadSuccess Not yet implemented")
    }

    /**
     * The fps is logged and passed on unchanged to MiniGameChannel.setRenderFps. No range check is
     * made here, so zero or negative values are forwarded as well.
     */
    override fun setRenderFps(fps: Int) {
        Logger2.info("mini_game_jsb_delegate","setRenderFps fps:$fps")
        MiniGameChannel.setRenderFps(fps)
    }

    override fun onGameLoading(state: Int) {
        Logger2.error("mini_game_jsb_delegate", "onGameLoading Not yet implemented")
    }

    /**
     * Returns a fixed message string instead of system info.
     */
    override fun getSystemInfoSync(): String {
        Logger2.error("mini_game_jsb_delegate", "getSystemInfoSync Not yet implemented")
        return "not implemented!请用runClientFunction调用"
    }

    override fun onGameStart(gameInfo: String) {
        Logger2.error("mini_game_jsb_delegate", "onGameStart Not yet implemented")
    }

    /**
     * Saves nothing itself: it checks for an extension and hands off to copyToAlbum, and the
     * caller gets no result either way.
     */
    override fun savePathToAlbum(path: String) {
        Logger2.info("mini_game_jsb_delegate", "savePathToAlbum path:$path")
        // The extension runs from the last dot to the end, dot included, so "/a/b.photo.png" gives
        // ".png" and the copy keeps that type.
        val extensionIndex = path.lastIndexOf('.')
        // With no dot, lastIndexOf gives -1, nothing is copied and only a fail line is logged.
        if (extensionIndex < 0) {
            Logger2.info("mini_game_jsb_delegate", "savePathToAlbum fail")
            return
        }
        val fileType = path.substring(extensionIndex)
        // The callback also gets a path, but only the success flag reaches the log.
        copyToAlbum(path, fileType) { isSuccess, _ ->
            Logger2.info("mini_game_jsb_delegate", "savePathToAlbum isSuccess:$isSuccess")
        }
    }

    override fun setUserValidatedInfo(info: String) {
        Logger2.error("mini_game_jsb_delegate", "setUserValidatedInfo Not yet implemented")
    }

    /**
     * Reports through the callback rather than a return value; the Boolean is the copy outcome and
     * the String the path that now matters, new on success and the source on failure.
     */
    private fun copyToAlbum(
        oldPath: String,
        fileType: String,
        callback: (Boolean, String) -> Unit
    ) {
        // An invalid source ends here with failure and the unchanged path, before any storage is
        // touched or file name built.
        if (PathValidator.isInvalid(oldPath)) {
            callback(false, oldPath)
            return
        }
        // Copies go straight into AppStorage's directory, with no subfolder per game or type.
        val directory = AppStorage.directory.path
        val imagePathPre = directory + File.separator
        // Builds the name as directory path + "/img_" + epoch millis + fileType, such as
        // "img_<millis>.png" inside the directory. Two copies of the same type made in the same
        // millisecond get the same name.
        val imagePathFile = imagePathPre + "img_" + System.currentTimeMillis() + fileType
        // The Boolean from FileUtils.copyFile picks the branch, so the callback's path is the new
        // one only when it returns true.
        if (FileUtils.copyFile(oldPath, imagePathFile)) {
            callback(true, imagePathFile)
        } else {
            callback(false, oldPath)
        }
    }

    /**
     * Each call asks Flutter, through MiniGameChannel, to start Cocos. It always returns true.
     */
    override fun startThreadByOtherPlatform(): Boolean {
        MiniGameChannel.startCocosByOtherPlatform()
        return true
    }

    override fun prepareV2T() {
        Logger2.error("mini_game_jsb_delegate", "prepareV2T Not yet implemented")
    }

    override fun reportGameResult(info: String) {
        Logger2.error("mini_game_jsb_delegate", "reportGameResult Not yet implemented")
    }

    override fun isFollowUsers(openIdList: String) {
        Logger2.error("mini_game_jsb_delegate", "isFollowUsers Not yet implemented")
    }

    /**
     * Always returns a JsbErrorResult with code -100002 and a fixed message, whatever the module,
     * method, param or callbackId; none of them is read.
     */
    override fun runClientFunction(
        moduleName: String,
        secondModuleName: String,
        methodName: String,
        param: String,
        callbackId: Int
    ): RunClientFunctionResult {
        Logger2.error("mini_game_jsb_delegate", "runClientFunction Not yet implemented in kotlin")
        return JsbErrorResult(-100002, "通过原生调用的方式未实现")
    }

    override fun followUser(openId: String) {
        Logger2.error("mini_game_jsb_delegate", "followUser Not yet implemented")
    }

    override fun vibrate(type: Int) {
        Logger2.error("mini_game_jsb_delegate", "vibrate Not yet implemented")
    }

    override fun getMic() {
        Logger2.error("mini_game_jsb_delegate", "getMic Not yet implemented")
    }

    override fun login(cpId: String, gameId: String) {
        Logger2.error("mini_game_jsb_delegate", "login Not yet implemented")
    }

    /**
     * Gives a fixed text in place of room data; the string is never empty.
     */
    override fun getRoomInfo(): String {
        Logger2.error("mini_game_jsb_delegate", "getRoomInfo Not yet implemented")
        return "getRoomInfo Not yet implemented"
    }
}
