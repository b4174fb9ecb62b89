package game.bridge

/**
 * 游戏房间桥接回调接口
 *
 * 该接口定义了游戏房间中native层需要实现的回调方法。
 */
interface GameRoomActions {
    /**
     * 关闭设置页面
     */
    fun closeSettings()

    /**
     * 打开设置页面
     */
    fun openSettings()

    /**
     * 获取自己的openId
     */
    fun getCurrentPlayerId(): String

    /**
     * 获取当前用户信息
     */
    fun getSelfUserInfo(): String

    /**
     * 获取用户列表
     */
    fun getUserList(): String

    /**
     * 获取房间信息
     */
    fun getRoomInfo(): String

    /**
     * 退出游戏
     */
    fun exitGame()

    /**
     * 退出房间
     */
    fun leaveRoom()

    /**
     * 开始准备倒计时
     */
    fun startReadyCountdown()

    /**
     * 获取当前用户信息
     */
    fun dismissDialog()

    /**
     * 设置麦克风开关
     */
    fun setMicEnabled(data: Boolean)

    /**
     * 查询游戏状态（是否游戏中）
     */
    fun isGameRunning(): Boolean

    /**
     * 设置扬声器开关
     */
    fun setSpeakerEnabled(data: Boolean)

    /**
     * 设置摄像头开关
     */
    fun setVideoEnabled(data: Boolean)

    /**
     * 设置房间名称
     */
    fun setRoomName(roomName: String)


    /**
     * 重新连接
     */
    fun reconnect()

    /**
     * 设置昵称
     */
    fun setNickname(data: String)

    /**
     * 设置头像
     */
    fun setAvatar(data: String)

    /**
     * 登录回调
     */
    fun onLoginResult(code: String)

    /**
     * 设置自己的openId
     */
    fun setMyOpenId(data: String)

    /**
     * 设置房间标题
     */
    fun setRoomTitle(data: String)

    /**
     * 设置玩家数量
     */
    fun setPlayerCount(data: Int)

    /**
     * 权限设置回调
     */
    fun onPermissionResult(code: String)

    /**
     * 设置定时器
     */
    fun setTimer(data: Int)

    /**
     * 设置游戏模式
     * @param data 游戏模式
     */
    fun setMode(data: String)

    /**
     * 设置提示信息
     */
    fun setTip(data: String)

    /**
     * 所有玩家已就绪
     */
    fun resetGame()

    /**
     * 显示错误/成功提示
     * @param code 结果码
     * @param message 提示信息
     */
    fun showErrorDialog(code: String, message: String)

    /**
     * 隐藏等待状态
     */
    fun hideWaiting()

    /**
     * 游戏开始
     * @param data 游戏信息
     */
    fun setTitle(data: String)

    /**
     * 结束本轮
     */
    fun finishRound()

    /**
     * 设置准备状态
     * @param data 是否准备
     */
    fun setReadyState(data: Boolean)

    /**
     * 更新房间状态
     * @param data 房间状态
     */
    fun updateRoomStatus(data: String)


    /**
     * 处理Web消息
     * @param message 消息
     */
    fun handleMessage(message: String)

    /**
     * 执行客户端函数
     */
    fun invokeModuleFunction(moduleName: String, secondModuleName: String, methodName: String, param: String, callbackId: Int): RunClientFunctionResult

    /**
     * 设置按钮状态
     */
    fun setButtonState(state: Int)

    /**
     * 按钮点击回调
     */
    fun onButtonClick(buttonId: Int)

    /**
     * 发送事件
     */
    fun emitEvent(event: String, data: String)

    /**
     * Takes no arguments and returns nothing, so the caller gets no confirmation or error back
     * from the call itself.
     */
    fun clearCache()

}
