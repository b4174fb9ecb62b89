package game.bridge

/**
 * 游戏html->客户端 回调接口
 *
 * 定义了游戏与Android客户端之间的桥接接口
 */
interface GameBridgeCallbacks {

    /**
     * 进入隐藏状态
     */
    fun onHide()

    /**
     * 进入显示状态
     */
    fun onShow()

    /**
     * 用户列表变化通知
     * @param userList 用户列表JSON字符串
     */
    fun userListChange(userList: String)

    /**
     * 改变用户权限
     * @param permissions 权限数据字符串
     */
    fun changePermissions(permissions: String)

    /**
     * 房间信息变化通知
     * @param roomInfo 房间信息JSON字符串
     */
    fun roomInfoChange(roomInfo: String)

    /**
     * 显示游戏提示信息
     * @param tip 提示码
     */
    fun showTips(tip: Int)

    /**
     * 显示/隐藏切换模式按钮
     * @param show 是否显示
     */
    fun showSwitchMode(show: Boolean)

    /**
     * 我自己准备好了
     */
    fun selfReady()

    /**
     * 返回我自己的用户信息
     * @param userInfo 用户信息JSON字符串
     */
    fun getCurrentUserInfoResult(userInfo: String)

    /**
     * 变换结果回调
     * @param data 变换结果数据
     */
    fun onTransformResult(data: String)

    /**
     * 变换失败回调
     * @param errCode 错误码
     * @param errMsg 错误消息
     */
    fun onTransformFail(errCode: Int, errMsg: String)

    /**
     * 获取用户信息结果
     * @param data 用户信息数据
     */
    fun getMyUserInfoResult(data: String)

    /**
     * 准备结果回调
     */
    fun prepareV2TResult()

    /**
     * 自己加入回调
     */
    fun selfJoin()

    /**
     * 自动加入游戏
     */
    fun autoJoinGame()

    /**
     * 登录回调
     * @param data 登录信息数据
     */
    fun loginResult(data: String)

    /**
     * 登录（V2）回调
     * @param data 登录信息数据
     */
    fun loginV2Result(data: String)

    /**
     * 麦克风状态回调
     * @param data 麦克风状态数据
     */
    fun getMicResult(data: String)

    /**
     * 关注用户回调
     * @param data 用户openID结果数据
     */
    fun isFollowUsersResult(data: String)

    /**
     * 网络状态变化通知
     * @param state 网络状态
     */
    fun networkChange(state: String)

    /**
     * 自己的麦克风状态变化通知
     * @param data 麦克风新状态
     */
    fun onMyMicStatusChange(data: String)

    /**
     * 获取引擎API级别
     * @return API级别
     */
    fun getApiLevel(): Int

    /**
     * 获取GP API级别
     * @return API级别
     */
    fun getGpApiLevel(): Int

    /**
     * 引擎是否可调试
     */
    fun getEngineDebuggable(): Boolean

    /**
     * 调用JSB函数
     * @param moduleName 模块名称
     * @param secondModuleName 二级模块名称
     * @param methodName 方法名称
     * @param param 参数JSON字符串
     * @return 调用结果
     */
    fun invokeJsbFunction(moduleName: String, secondModuleName: String, methodName: String, param: String): String?

    /**
     * 进入准备页面
     */
    fun goToReadyPage()
    /**
     * 当前正在说话的人发生变化
     */
    fun onUserTalkingChange(users:String)
    /**
     * 开始游戏
     */
    fun startGame()

    /**
     * 更新按钮状态
     */
    fun updateButtonState(state: Int)

    /**
     * 播放魔法表情
     * @param openId 用户openId
     * @param magicId 魔法表情ID
     */
    fun playMagicExpresion(openId: String, magicId: Int): Boolean
}
