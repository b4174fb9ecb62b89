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
 * Implements GameRoomActions for the mini game bridge. Most members only log an error under the
 * tag "mini_game_jsb_delegate" and return, so calling them has no other effect.
 */
internal class MiniGameJsbDelegate : GameRoomActions {

    override fun getSelfUserInfo(): String {
        return MiniGameManager2.getNetworkType()
    }

    override fun setReadyState(ready: Boolean) {
        Logger2.error("mini_game_jsb_delegate", "showMicViews Not yet implemented")
    }

    override fun dismissDialog() {
        Logger2.error("mini_game_jsb_delegate", "getCurrentUserInfo Not yet implemented")
    }

    override fun startReadyCountdown() {
        Logger2.error("mini_game_jsb_delegate", "onGameAllReadyV2 Not yet implemented")
    }

    override fun emitEvent(cpId: String, gameId: String) {
        Logger2.error("mini_game_jsb_delegate", "loginV2 Not yet implemented")
    }

    override fun setNickname(info: String) {
        Logger2.error("mini_game_jsb_delegate", "showUserInfoCard Not yet implemented")
    }

    override fun setRoomTitle(content: String) {
        Logger2.error("mini_game_jsb_delegate", "showToast Not yet implemented")
    }

    override fun handleMessage(modeInfo: String) {
        Logger2.error("mini_game_jsb_delegate", "setModeInfo Not yet implemented")
    }

    override fun updateRoomStatus(gameInfo: String) {
        Logger2.error("mini_game_jsb_delegate", "onJoinGame Not yet implemented")
    }

    override fun setAvatar(gameInfo: String) {
        Logger2.error("mini_game_jsb_delegate", "onReadyGame Not yet implemented")
    }

    override fun resetGame() {
        Logger2.error("mini_game_jsb_delegate", "onGameAllReady Not yet implemented")
    }

    override fun openSettings() {
        Logger2.error("mini_game_jsb_delegate", "startTransform Not yet implemented")
    }

    override fun onButtonClick(id: Int) {
        Logger2.error("mini_game_jsb_delegate", "onButtonClick Not yet implemented")
    }

    override fun clearCache() {
        Logger2.error("mini_game_jsb_delegate", "endTransform Not yet implemented")
    }

    override fun finishRound() {
        Logger2.error("mini_game_jsb_delegate", "keepTransform Not yet implemented")
    }

    /**
     * Returns a fixed placeholder text, so callers get a non-empty string that is not a player id.
     */
    override fun getCurrentPlayerId(): String {
        Logger2.error("mini_game_jsb_delegate", "getMyMicInfo Not yet implemented")
        return "getMyMicInfo Not yet implemented"
    }

    override fun setSpeakerEnabled(enabled: Boolean) {
        Logger2.error("mini_game_jsb_delegate", "setChattingBoxEnable Not yet implemented")
    }

    override fun setMyOpenId(info: String) {
        Logger2.error("mini_game_jsb_delegate", "setVoiceMode Not yet implemented")
    }

    override fun leaveRoom() {
        Logger2.error("mini_game_jsb_delegate", "getMyUserInfo Not yet implemented")
    }

    override fun setMicEnabled(enabled: Boolean) {
        Logger2.error("mini_game_jsb_delegate", "setPresenterRole Not yet implemented")
    }

    override fun setVideoEnabled(enabled: Boolean) {
        Logger2.error("mini_game_jsb_delegate", "setTalkEnable Not yet implemented")
    }

    override fun exitGame() {
        Logger2.error("mini_game_jsb_delegate", "onGameLoadFail Not yet implemented")
    }

    override fun hideWaiting() {
        Logger2.error("mini_game_jsb_delegate", "onGameLoadSuccess Not yet implemented")
    }

    /**
     * The count is logged as fps and passed on unchanged to MiniGameChannel.setRenderFps. No range
     * check is made here, so zero or negative values are forwarded as well.
     */
    override fun setPlayerCount(count: Int) {
        Logger2.info("mini_game_jsb_delegate","setRenderFps fps:$count")
        MiniGameChannel.setRenderFps(count)
    }

    override fun setButtonState(state: Int) {
        Logger2.error("mini_game_jsb_delegate", "onGameLoading Not yet implemented")
    }

    /**
     * Returns a fixed message string instead of user data.
     */
    override fun getUserList(): String {
        Logger2.error("mini_game_jsb_delegate", "getSystemInfoSync Not yet implemented")
        return "not implemented!请用runClientFunction调用"
    }

    override fun setTitle(gameInfo: String) {
        Logger2.error("mini_game_jsb_delegate", "onGameStart Not yet implemented")
    }

    /**
     * The suffix from the last '.' onward, dot included, becomes the copy's extension; for example
     * "/x/shot.png" gives ".png". A path with no '.' is logged as failed and nothing is copied.
     */
    override fun onPermissionResult(path: String) {
        Logger2.info("mini_game_jsb_delegate", "savePathToAlbum path:$path")
        val extensionIndex = path.lastIndexOf('.')
        if (extensionIndex < 0) {
            Logger2.info("mini_game_jsb_delegate", "savePathToAlbum fail")
            return
        }
        val fileType = path.substring(extensionIndex)
        // The outcome is only logged and the caller is never told whether the copy worked.
        copyToAlbum(path, fileType) { isSuccess, _ ->
            Logger2.info("mini_game_jsb_delegate", "savePathToAlbum isSuccess:$isSuccess")
        }
    }

    override fun setRoomName(info: String) {
        Logger2.error("mini_game_jsb_delegate", "setUserValidatedInfo Not yet implemented")
    }

    /**
     * Copies oldPath into AppStorage.directory under a new name. The callback gets (true, new
     * path) on success, or (false, oldPath) when PathValidator rejects the path or the copy fails.
     */
    private fun copyToAlbum(
        oldPath: String,
        fileType: String,
        callback: (Boolean, String) -> Unit
    ) {
        // The path is checked before any file access, and a rejected path is never read.
        if (PathValidator.isInvalid(oldPath)) {
            callback(false, oldPath)
            return
        }
        val ext = AppStorage.directory.path
        val imagePathPre = ext + File.separator
        // Builds the name as directory path + "/img_" + epoch millis + fileType, such as
        // "img_<millis>.png" inside the directory. Two copies of the same type made in the same
        // millisecond get the same name.
        val imagePathFile = imagePathPre + "img_" + System.currentTimeMillis() + fileType
        if (FileUtils.copyFile(oldPath, imagePathFile)) {
            callback(true, imagePathFile)
        } else {
            callback(false, oldPath)
        }
    }

    /**
     * Each call starts Cocos through MiniGameChannel, so this is not a side-effect-free query. It
     * always returns true.
     */
    override fun isGameRunning(): Boolean {
        MiniGameChannel.startCocosByOtherPlatform()
        return true
    }

    override fun reconnect() {
        Logger2.error("mini_game_jsb_delegate", "prepareV2T Not yet implemented")
    }

    override fun setTip(info: String) {
        Logger2.error("mini_game_jsb_delegate", "reportGameResult Not yet implemented")
    }

    override fun setMode(openIdList: String) {
        Logger2.error("mini_game_jsb_delegate", "isFollowUsers Not yet implemented")
    }

    override fun invokeModuleFunction(
        moduleName: String,
        secondModuleName: String,
        methodName: String,
        param: String,
        type: Int
    ): RunClientFunctionResult {
        Logger2.error("mini_game_jsb_delegate", "runClientFunction Not yet implemented in kotlin")
        // Always answers with error code -100002, so no module function is run from this side.
        return JsbErrorResult(-100002, "通过原生调用的方式未实现")
    }

    override fun onLoginResult(openId: String) {
        Logger2.error("mini_game_jsb_delegate", "followUser Not yet implemented")
    }

    override fun setTimer(value: Int) {
        Logger2.error("mini_game_jsb_delegate", "vibrate Not yet implemented")
    }

    override fun closeSettings() {
        Logger2.error("mini_game_jsb_delegate", "getMic Not yet implemented")
    }

    override fun showErrorDialog(cpId: String, gameId: String) {
        Logger2.error("mini_game_jsb_delegate", "login Not yet implemented")
    }

    override fun getRoomInfo(): String {
        Logger2.error("mini_game_jsb_delegate", "getRoomInfo Not yet implemented")
        return "getRoomInfo Not yet implemented"
    }

    companion object
}
