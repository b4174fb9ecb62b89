package com.dorratro.tt.cocoslib

import app.device.SystemHelper.Device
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
     * Read once per instance, at construction.
     */
    private val engineDebuggable = Cocos2dxHelper.debuggable()

    init {
        // Every construction calls setDelegate again with this instance's delegate.
        MainThreadPoster.setDelegate(postToMainDelegate)
    }

    override fun getEngineDebuggable(): Boolean = engineDebuggable
    /**
     * Both API levels are fixed at 15.
     */
    override fun getApiLevel(): Int = 15
    override fun getGpApiLevel(): Int = 15

    /**
     * The external methods are implemented in the cocos2djs native library.
     */
    override external fun invokeJsbFunction(moduleName: String, secondModuleName: String, methodName: String, param: String): String?

    override external fun showTips(type: Int)
    override external fun onTransformResult(result: String)
    override external fun autoJoinGame();
    override external fun onTransformFail(code: Int, msg: String)
    override external fun onHide()
    override external fun roomInfoChange(roomInfo: String)
    override external fun onShow()
    override external fun getMyUserInfoResult(userInfoJSON: String)
    override external fun getCurrentUserInfoResult(userInfoJSON: String)
    override external fun prepareV2TResult()
    override external fun loginResult(loginResult: String)

    override external fun loginV2Result(loginResult: String)

    override external fun goToReadyPage()
    override external fun startGame()
    override external fun selfJoin()
    override external fun selfReady()
    override external fun networkChange(statu: String)
    override external fun showSwitchMode(i: Boolean)
    override external fun updateButtonState(status: Int)

    override external fun onUserTalkingChange(uids: String)

    override external fun userListChange(uids: String)

    override external fun onMyMicStatusChange(micStatusChangeJsonObjectStr: String)
    override external fun changePermissions(s: String)
    override external fun playMagicExpresion(openId: String, magicId: Int): Boolean
    override external fun getMicResult(micResult: String)

    override external fun isFollowUsersResult(result: String)

    companion object {
        // Runs once, on first use of the class. It touches TWebSocketNative and loads cocos2djs
        // before any external method below can be called.
        init {
            TWebSocketNative
            System.loadLibrary("cocos2djs")
            // Engine logging is turned off when isX862() is true.
            Cocos2dxHelper.setLogOutputEnable(!Device.instance.isX862())
        }
    }
}
