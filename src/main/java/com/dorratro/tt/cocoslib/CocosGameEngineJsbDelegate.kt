/*
 * Implements GameBridgeCallbacks by forwarding each call to CocosEngineNative. Most calls go
 * through its generic call, with the method's own name first and its parameters after it. Creating
 * an instance installs the given PostToMainDelegate into MainThreadPoster and captures the
 * engine's debuggable flag once. The first use of the companion loads TWebSocketNative and sets
 * engine log output. setDetailLogEnable later switches the JSB helper's log sink and the engine
 * output together.
 */
package com.dorratro.tt.cocoslib

import app.device.SystemHelper.Device
import app.log2.Logger2
import com.dorratro.tt.gamebaselib.GameJsbHelper
import com.dorratro.tt.websockets.TWebSocketNative
import game.bridge.GameBridgeCallbacks
import mainthread.MainThreadPoster
import mainthread.PostToMainDelegate
import org.cocos2dx.lib.Cocos2dxHelper

/**
 * Cocos 引擎 JSB 相关的 native 方法代理
 */
internal class CocosGameEngineJsbDelegate(postToMainDelegate: PostToMainDelegate) : GameBridgeCallbacks {

    /**
     * Read once at construction, so getEngineDebuggable keeps returning the value seen then.
     */
    private val engineDebuggable = Cocos2dxHelper.debuggable()

    init {
        MainThreadPoster.setDelegate(postToMainDelegate)
    }

    override fun getEngineDebuggable(): Boolean = engineDebuggable
    /**
     * Both levels are fixed constants here and are not read from the engine.
     */
    override fun getApiLevel(): Int = 15
    override fun getGpApiLevel(): Int = 15

    /**
     * These calls go to the engine's native side (CocosEngineNative).
     */
    override fun invokeJsbFunction(moduleName: String, secondModuleName: String, methodName: String, param: String): String? = CocosEngineNative.invokeJsbFunction(moduleName, secondModuleName, methodName, param)

    /**
     * Each string literal matches the overriding method's name, so the literal has to be kept in
     * step if either side is renamed.
     */
    override fun showTips(type: Int) = CocosEngineNative.call("showTips", type)
    override fun onTransformResult(result: String) = CocosEngineNative.call("onTransformResult", result)
    override fun autoJoinGame() = CocosEngineNative.call("autoJoinGame")
    override fun onTransformFail(errCode: Int, errMsg: String) = CocosEngineNative.call("onTransformFail", errCode, errMsg)
    override fun onHide() = CocosEngineNative.call("onHide")
    override fun roomInfoChange(roomInfo: String) = CocosEngineNative.call("roomInfoChange", roomInfo)
    override fun onShow() = CocosEngineNative.call("onShow")
    override fun getMyUserInfoResult(userInfoJSON: String) = CocosEngineNative.call("getMyUserInfoResult", userInfoJSON)
    override fun getCurrentUserInfoResult(userInfoJSON: String) = CocosEngineNative.call("getCurrentUserInfoResult", userInfoJSON)
    override fun prepareV2TResult() = CocosEngineNative.call("prepareV2TResult")
    override fun loginResult(loginResult: String) = CocosEngineNative.call("loginResult", loginResult)

    override fun loginV2Result(loginResult: String) = CocosEngineNative.call("loginV2Result", loginResult)

    override fun goToReadyPage() = CocosEngineNative.call("goToReadyPage")
    override fun startGame() = CocosEngineNative.call("startGame")
    override fun selfJoin() = CocosEngineNative.call("selfJoin")
    override fun selfReady() = CocosEngineNative.call("selfReady")
    override fun networkChange(state: String) = CocosEngineNative.call("networkChange", state)
    override fun showSwitchMode(show: Boolean) = CocosEngineNative.call("showSwitchMode", show)
    override fun updateButtonState(status: Int) = CocosEngineNative.call("updateButtonState", status)

    override fun onUserTalkingChange(uids: String) = CocosEngineNative.call("onUserTalkingChange", uids)

    override fun userListChange(userList: String) = CocosEngineNative.call("userListChange", userList)

    override fun onMyMicStatusChange(micStatusChangeJsonObjectStr: String) = CocosEngineNative.call("onMyMicStatusChange", micStatusChangeJsonObjectStr)
    override fun changePermissions(permissions: String) = CocosEngineNative.call("changePermissions", permissions)
    /**
     * Unlike the neighbouring calls, this one uses a dedicated native method and returns its
     * Boolean result to the caller.
     */
    override fun playMagicExpresion(openId: String, magicId: Int): Boolean = CocosEngineNative.playMagicExpresion(openId, magicId)
    override fun getMicResult(micResult: String) = CocosEngineNative.call("getMicResult", micResult)

    override fun isFollowUsersResult(result: String) = CocosEngineNative.call("isFollowUsersResult", result)

    companion object {
        // Runs once, on first use of the class. It touches TWebSocketNative before any engine
        // method above can be called.
        init {
            // Referencing the object forces its class initialization, along with any static setup
            // it performs.
            TWebSocketNative
            // Engine logging is turned off when isX86() is true.
            Cocos2dxHelper.setLogOutputEnable(!Device.isX86())
        }

        /**
         * Detailed logging: the JSB helper's call log and the engine's log output.
         */
        fun setDetailLogEnable(enable: Boolean) {
            // When enabled, each helper message is logged at info level under the jswrapper tag;
            // when disabled, null is passed instead.
            GameJsbHelper.setLog(if (enable) { msg -> Logger2.info("jswrapper", msg) } else null)
            // This passes enable to the same setter the companion init fed with the x86 check.
            Cocos2dxHelper.setLogOutputEnable(enable)
        }
    }
}
