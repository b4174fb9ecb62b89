/*
 * Routes calls in both directions between the game's JS side and the native host through one
 * process-wide singleton. Calls arriving from the game (lifecycle, room, user and mic actions) are
 * forwarded to a GameRoomActions delegate, and calls going toward the game are forwarded to a
 * GameBridgeCallbacks delegate. Each forward does nothing when its delegate is null. Engine
 * settings and script paths sit in plain mutable fields, and setGameEngineJsbDelegate overwrites
 * the engine fields from the delegate. invokeJsbFunction wraps a call in InvokeJsbTask, runs it
 * through the optional run environment or inline, and hands back a LiveData that later receives
 * the parsed result.
 */
package com.dorratro.tt.gamebaselib

import androidx.lifecycle.MutableLiveData
import game.bridge.GameBridgeCallbacks
import game.bridge.GameRoomActions
import game.bridge.InvokeJsbFunctionResult
import game.bridge.JsbErrorResult
import org.json.JSONObject

/**
 * JSB 桥接辅助工具
 * 管理 JS 侧与原生侧的双向通信，处理游戏生命周期回调与原生方法调用路由
 */
object GameJsbHelper {

    /**
     * Receives a task and decides where and when it runs. When null, invokeJsbFunction runs the
     * task on the caller's thread.
     */
    private var createRunEnvironment: ((() -> Unit) -> Unit)? = null

    /**
     * Optional sink for log lines. Every use goes through ?.invoke, so nothing is logged while it
     * is unset.
     */
    private var log: ((String) -> Unit)? = null

    /**
     * Receives calls that come from the game side. It is set by setGameOperateJsbDelegate and
     * cleared by removeGameJsbDelegate.
     */
    private var gameOperateJsbDelegate: GameRoomActions? = null
    /**
     * Receives calls going toward the game and runs invokeJsbFunction. It is set only through
     * setGameEngineJsbDelegate, which also refreshes the engine fields below.
     */
    private var gameEngineJsbDelegate: GameBridgeCallbacks? = null

    /**
     * These hold 0/false until a setter or setGameEngineJsbDelegate writes them. Later setter
     * calls win until the delegate is set again.
     */
    private var engineType: Int = 0
    private var engineDebuggable: Boolean = false
    private var engineApiLevel: Int = 0
    private var mGpApiLevel: Int = 0

    /**
     * Both paths stay empty strings until their setters run.
     */
    private var jsbBuiltinFilePath: String = ""
    private var ttJSFilePath: String = ""

    fun getEngineType(): Int = engineType

    fun setEngineType(engineType: Int) {
        this.engineType = engineType
    }

    fun getEngineDebuggable(): Boolean = engineDebuggable

    fun setEngineDebuggable(engineDebuggable: Boolean) {
        this.engineDebuggable = engineDebuggable
    }

    @JvmStatic
    fun getApiLevel(): Int = engineApiLevel

    /**
     * Reads the same field as getMGpApiLevel.
     */
    @JvmStatic
    fun getGpApiLevel(): Int = mGpApiLevel

    @JvmStatic
    fun getJsbBuiltinFilePath(): String = jsbBuiltinFilePath

    fun setJsbBuiltinFilePath(jsbBuiltinFilePath: String) {
        this.jsbBuiltinFilePath = jsbBuiltinFilePath
    }

    @JvmStatic
    fun getTTJSFilePath(): String = ttJSFilePath

    fun setTTJSFilePath(ttJSFilePath: String) {
        this.ttJSFilePath = ttJSFilePath
    }

    fun setLog(log: ((String) -> Unit)?) {
        this.log = log
    }

    fun setCreateRunEnvironment(createRunEnvironment: (((() -> Unit)) -> Unit)?) {
        this.createRunEnvironment = createRunEnvironment
    }

    fun getEngineApiLevel() = engineApiLevel

    fun setEngineApiLevel(engineApiLevel: Int) {
        this.engineApiLevel = engineApiLevel
    }

    fun getMGpApiLevel() = mGpApiLevel

    fun setMGpApiLevel(mGpApiLevel: Int) {
        this.mGpApiLevel = mGpApiLevel
    }

    fun getCreateRunEnvironment() = createRunEnvironment

    fun getLog(): ((String) -> Unit)? = log

    /**
     * Replaces any values set earlier through setEngineDebuggable or setEngineApiLevel. With a
     * null delegate, debuggable becomes false and both levels become 0, while engineType still
     * takes the argument.
     */
    fun setGameEngineJsbDelegate(engineType: Int, gameEngineJsbDelegate: GameBridgeCallbacks?) {
        this.engineType = engineType
        this.gameEngineJsbDelegate = gameEngineJsbDelegate
        this.engineDebuggable = gameEngineJsbDelegate?.getEngineDebuggable() ?: false
        this.engineApiLevel = gameEngineJsbDelegate?.getApiLevel() ?: 0
        this.mGpApiLevel = gameEngineJsbDelegate?.getGpApiLevel() ?: 0
    }

    /**
     * Implements () -> Unit so it can be handed to createRunEnvironment. It posts exactly one
     * InvokeJsbFunctionResult to its LiveData on each path.
     */
    private class InvokeJsbTask(
            private val moduleName: String,
            private val secondModuleName: String,
            private val methodName: String,
            private val param: String,
            private val data: MutableLiveData<InvokeJsbFunctionResult>,
    ) : () -> Unit {
        override fun invoke() {
            getLog()?.invoke("invokeJsbFunction moduleName:$moduleName, secondModuleName:$secondModuleName, methodName:$methodName, param:$param")
            // This is null when no engine delegate is set or when the delegate returns null.
            val runResult = gameEngineJsbDelegate?.invokeJsbFunction(moduleName, secondModuleName, methodName, param)
            getLog()?.invoke("runResult: $runResult")

            if (runResult == null) {
                // postValue delivers the value to observers on the main thread later, so it works
                // from whichever thread the task runs on.
                data.postValue(InvokeJsbFunctionResult(false, ""))
                return
            }

            try {
                // The reply must be a JSON object. A missing code defaults to -100, which counts
                // as failure. For example, {"code":0,"result":"ok"} gives success with "ok", and
                // {"code":2,"errMsg":"x"} gives failure with "x". A missing result or errMsg key
                // yields "".
                val jo = JSONObject(runResult)
                val code = jo.optInt("code", -100)
                if (code == 0) {
                    val result = jo.optString("result")
                    data.postValue(InvokeJsbFunctionResult(true, result))
                } else {
                    val errMsg = jo.optString("errMsg")
                    data.postValue(InvokeJsbFunctionResult(false, errMsg))
                }
            } catch (e: Exception) {
                data.postValue(InvokeJsbFunctionResult(false, ""))
            }
        }
    }

    fun setGameOperateJsbDelegate(gameOperateJsbDelegate: GameRoomActions?) {
        this.gameOperateJsbDelegate = gameOperateJsbDelegate
    }

    /**
     * Clears only the two delegates. Engine fields, paths, log and run environment stay as they
     * were, and every later forward becomes a no-op.
     */
    fun removeGameJsbDelegate() {
        gameOperateJsbDelegate = null
        gameEngineJsbDelegate = null
    }

    @JvmStatic
    fun onGameLoading(state: Int) {
        gameOperateJsbDelegate?.onGameLoading(state)
    }

    @JvmStatic
    fun onGameLoadFail() {
        gameOperateJsbDelegate?.onGameLoadFail()
    }

    @JvmStatic
    fun onReadyGame(gameInfo: String) {
        gameOperateJsbDelegate?.onReadyGame(gameInfo)
    }

    @JvmStatic
    fun onGameStart(gameInfo: String) {
        gameOperateJsbDelegate?.onGameStart(gameInfo)
    }

    @JvmStatic
    fun onGameLoadSuccess() {
        gameOperateJsbDelegate?.onGameLoadSuccess()
    }

    @JvmStatic
    fun onGameAllReady() {
        gameOperateJsbDelegate?.onGameAllReady()
    }

    @JvmStatic
    fun reportGameResult(info: String) {
        gameOperateJsbDelegate?.reportGameResult(info)
    }

    /**
     * 游戏视角变换
     */
    @JvmStatic
    fun startTransform() {
        gameOperateJsbDelegate?.startTransform()
    }

    /**
     * 游戏视角变换
     */
    @JvmStatic
    fun endTransform() {
        gameOperateJsbDelegate?.endTransform()
    }

    @JvmStatic
    fun isFollowUsers(openIdList: String) {
        gameOperateJsbDelegate?.isFollowUsers(openIdList)
    }

    @JvmStatic
    fun savePathToAlbum(path: String) {
        gameOperateJsbDelegate?.savePathToAlbum(path)
    }

    @JvmStatic
    fun showToast(content: String) {
        gameOperateJsbDelegate?.showToast(content)
    }

    @JvmStatic
    fun vibrate(type: Int) {
        gameOperateJsbDelegate?.vibrate(type)
    }

    @JvmStatic
    fun keepTransform() {
        gameOperateJsbDelegate?.keepTransform()
    }

    @JvmStatic
    fun onGameAllReadyV2() {
        gameOperateJsbDelegate?.onGameAllReadyV2()
    }

    @JvmStatic
    fun onJoinGame(gameInfo: String) {
        gameOperateJsbDelegate?.onJoinGame(gameInfo)
    }

    @JvmStatic
    fun loginV2(cpId: String, gameId: String) {
        gameOperateJsbDelegate?.loginV2(cpId, gameId)
    }

    @JvmStatic
    fun login(cpId: String, gameId: String) {
        gameOperateJsbDelegate?.login(cpId, gameId)
    }

    @JvmStatic
    fun runClientFunction(
            moduleName: String,
            secondModuleName: String,
            methodName: String,
            param: String,
            callbackId: Int,
    ): String? {
        // Without a delegate, the caller gets a serialized JsbErrorResult with code -3 instead of
        // nothing. The JSON text is logged before it is returned.
        val result = gameOperateJsbDelegate?.runClientFunction(moduleName, secondModuleName, methodName, param, callbackId)
                ?: JsbErrorResult(-3, "can not find jsb delegate")
        val resultJson = result.toJsonString()
        log?.invoke("runClientFunctionResult: $resultJson")
        return resultJson
    }

    @JvmStatic
    fun setRenderFps(fps: Int) {
        gameOperateJsbDelegate?.setRenderFps(fps)
    }

    @JvmStatic
    fun onButtonClick(type: Int) {
        gameOperateJsbDelegate?.onButtonClick(type)
    }

    @JvmStatic
    fun prepareV2T() {
        gameOperateJsbDelegate?.prepareV2T()
    }

    @JvmStatic
    fun followUser(openId: String) {
        gameOperateJsbDelegate?.followUser(openId)
    }

    @JvmStatic
    fun setPresenterRole(params: Boolean) {
        gameOperateJsbDelegate?.setPresenterRole(params)
    }

    /**
     * Falls back to an empty string when no delegate is set.
     */
    @JvmStatic
    fun getNetworkType(): String {
        return gameOperateJsbDelegate?.getNetworkType() ?: ""
    }

    @JvmStatic
    fun getSystemInfoSync(): String {
        return gameOperateJsbDelegate?.getSystemInfoSync() ?: ""
    }

    /**
     * Returns nothing. This file also has getMyUserInfoResult, which forwards to the engine
     * delegate.
     */
    @JvmStatic
    fun getMyUserInfo() {
        gameOperateJsbDelegate?.getMyUserInfo()
    }

    @JvmStatic
    fun getCurrentUserInfo() {
        gameOperateJsbDelegate?.getCurrentUserInfo()
    }

    @JvmStatic
    fun getRoomInfo(): String {
        // The fallback is "{}" rather than "", so a caller parsing JSON gets an empty object.
        return gameOperateJsbDelegate?.getRoomInfo() ?: "{}"
    }

    @JvmStatic
    fun setModeInfo(modeInfo: String) {
        gameOperateJsbDelegate?.setModeInfo(modeInfo)
    }

    @JvmStatic
    fun setVoiceMode(info: String) {
        gameOperateJsbDelegate?.setVoiceMode(info)
    }

    @JvmStatic
    fun setTalkEnable(params: Boolean) {
        gameOperateJsbDelegate?.setTalkEnable(params)
    }

    @JvmStatic
    fun setChattingBoxEnable(params: Boolean) {
        gameOperateJsbDelegate?.setChattingBoxEnable(params)
    }

    @JvmStatic
    fun getMyMicInfo(): String {
        return gameOperateJsbDelegate?.getMyMicInfo() ?: ""
    }

    @JvmStatic
    fun getMic() {
        gameOperateJsbDelegate?.getMic()
    }

    @JvmStatic
    fun setUserValidatedInfo(info: String) {
        gameOperateJsbDelegate?.setUserValidatedInfo(info)
    }

    @JvmStatic
    fun showUserInfoCard(info: String) {
        gameOperateJsbDelegate?.showUserInfoCard(info)
    }

    @JvmStatic
    fun showMicViews(params: Boolean) {
        gameOperateJsbDelegate?.showMicViews(params)
    }

    fun onUserTalkingChange(talkingInfo: String) {
        gameEngineJsbDelegate?.onUserTalkingChange(talkingInfo)
    }

    fun roomInfoChange(info: String) {
        gameEngineJsbDelegate?.roomInfoChange(info)
    }

    fun userListChange(info: String) {
        gameEngineJsbDelegate?.userListChange(info)
    }

    fun playMagicExpresion(openId: String, magicId: Int): Boolean {
        // Reports false when no engine delegate is set.
        return gameEngineJsbDelegate?.playMagicExpresion(openId, magicId) ?: false
    }

    fun networkChange(info: String) {
        gameEngineJsbDelegate?.networkChange(info)
    }

    fun onShow() {
        gameEngineJsbDelegate?.onShow()
    }

    fun onHide() {
        gameEngineJsbDelegate?.onHide()
    }

    fun startGame() {
        gameEngineJsbDelegate?.startGame()
    }

    fun loginResult(info: String) {
        gameEngineJsbDelegate?.loginResult(info)
    }

    fun loginV2Result(info: String) {
        gameEngineJsbDelegate?.loginV2Result(info)
    }

    fun isFollowUsersResult(result: String) {
        gameEngineJsbDelegate?.isFollowUsersResult(result)
    }

    fun onTransformResult(result: String) {
        gameEngineJsbDelegate?.onTransformResult(result)
    }

    fun onTransformFail(errCode: Int, errMsg: String) {
        gameEngineJsbDelegate?.onTransformFail(errCode, errMsg)
    }

    fun prepareV2TResult() {
        gameEngineJsbDelegate?.prepareV2TResult()
    }

    fun showTips(cause: Int) {
        gameEngineJsbDelegate?.showTips(cause)

    }

    fun showSwitchMode(isShow: Boolean) {
        gameEngineJsbDelegate?.showSwitchMode(isShow)

    }

    fun updateButtonState(state: Int) {
        gameEngineJsbDelegate?.updateButtonState(state)
    }

    fun getMyUserInfoResult(info: String) {
        gameEngineJsbDelegate?.getMyUserInfoResult(info)

    }

    fun getCurrentUserInfoResult(info: String) {
        gameEngineJsbDelegate?.getCurrentUserInfoResult(info)

    }

    fun getMicResult(result: String) {
        gameEngineJsbDelegate?.getMicResult(result)
    }

    fun onMyMicStatusChange(misStatusInfo: String) {
        gameEngineJsbDelegate?.onMyMicStatusChange(misStatusInfo)
    }

    fun autoJoinGame() {
        gameEngineJsbDelegate?.autoJoinGame()
    }

    fun goToReadyPage() {
        gameEngineJsbDelegate?.goToReadyPage()
    }

    fun changePermissions(info: String) {
        gameEngineJsbDelegate?.changePermissions(info)
    }

    fun selfJoin() {
        gameEngineJsbDelegate?.selfJoin()
    }

    fun selfReady() {
        gameEngineJsbDelegate?.selfReady()
    }

    /**
     * 同步调用 js 侧模块方法，未设置引擎代理或无返回值时返回空字符串
     */
    fun invokeJsbFunctionSync(
            moduleName: String,
            secondModuleName: String,
            methodName: String,
            param: String,
    ): String {
        // Runs on the caller's thread and skips createRunEnvironment. It returns the delegate's
        // raw reply without the code/result parsing done by InvokeJsbTask.
        return gameEngineJsbDelegate?.invokeJsbFunction(moduleName, secondModuleName, methodName, param) ?: ""
    }

    fun invokeJsbFunction(
            moduleName: String,
            secondModuleName: String,
            methodName: String,
            param: String,
    ): MutableLiveData<InvokeJsbFunctionResult> {
        // The LiveData is returned right away. Its value arrives only when the task runs, which
        // may be later when a run environment queues it.
        log?.invoke("ready invokeJsbFunction moduleName:$moduleName, secondModuleName:$secondModuleName, methodName:$methodName, param:$param")
        val data = MutableLiveData<InvokeJsbFunctionResult>()
        val task = InvokeJsbTask(moduleName, secondModuleName, methodName, param, data)
        // Copying the field into a local means the null check and the call use the same function,
        // even if the field is replaced in between.
        val run = createRunEnvironment
        if (run != null) {
            run.invoke(task)
        } else {
            // Runs inline, so the result is already posted when this method returns. It still
            // reaches observers through the main thread.
            task()
        }
        return data
    }

    /**
     * 通过 js 侧的 CallbackModule.runCallback(msg) 回传结果，msg 为包含 callbackId 与 param 的 json 字符串。
     */
    fun invokeCallback(callbackId: Int, param: String) {
        // With callbackId 7 and param "a", the message is {"callbackId":7,"param":"a"}. Param is
        // stored as a string, so JSON passed in is escaped rather than nested.
        val msg = JSONObject()
        msg.put("callbackId", callbackId)
        msg.put("param", param)
        val msgStr = msg.toString()
        // The returned LiveData is dropped, so the result of runCallback is not observed here.
        invokeJsbFunction("CallbackModule", "", "runCallback", msgStr)
    }

    fun startThreadByOtherPlatform(): Boolean {
        // Comparing with true turns a null delegate or null answer into false.
        return gameOperateJsbDelegate?.startThreadByOtherPlatform() == true
    }

    /**
     * 批量设置引擎信息
     */
    fun setEngineApiLevel(engineApiLevel: Int, mGpApiLevel: Int) {
        this.engineApiLevel = engineApiLevel
        this.mGpApiLevel = mGpApiLevel
    }

}
