package game.bridge

/**
 * 游戏房间桥接回调接口
 *
 * 该接口定义了游戏房间中native层需要实现的回调方法。
 */
interface GameRoomActions {
    /**
     * 获取麦克风
     */
    fun getMic()

    /**
     * 开始游戏视角变换
     */
    fun startTransform()

    /**
     * 获取自己的麦克风信息
     */
    fun getMyMicInfo(): String

    /**
     * 获取网络类型
     */
    fun getNetworkType(): String

    /**
     * 同步获取系统信息
     */
    fun getSystemInfoSync(): String

    /**
     * 获取房间信息
     */
    fun getRoomInfo(): String

    /**
     * 游戏加载失败
     */
    fun onGameLoadFail()

    /**
     * 获取自己的用户信息
     */
    fun getMyUserInfo()

    /**
     * 所有玩家已就绪（V2）
     */
    fun onGameAllReadyV2()

    /**
     * 获取当前用户信息
     */
    fun getCurrentUserInfo()

    /**
     * 设置主持人角色
     */
    fun setPresenterRole(params: Boolean)

    /**
     * 由其他平台启动游戏线程
     */
    fun startThreadByOtherPlatform(): Boolean

    /**
     * 设置聊天框开关
     */
    fun setChattingBoxEnable(params: Boolean)

    /**
     * 设置说话开关
     */
    fun setTalkEnable(params: Boolean)

    /**
     * 设置用户验证信息
     */
    fun setUserValidatedInfo(info: String)


    /**
     * 准备（V2T）
     */
    fun prepareV2T()

    /**
     * 显示用户信息卡片
     */
    fun showUserInfoCard(info: String)

    /**
     * 准备游戏
     */
    fun onReadyGame(gameInfo: String)

    /**
     * 关注用户
     */
    fun followUser(openId: String)

    /**
     * 设置语音模式
     */
    fun setVoiceMode(info: String)

    /**
     * 显示Toast提示
     */
    fun showToast(content: String)

    /**
     * 设置渲染帧率
     */
    fun setRenderFps(fps: Int)

    /**
     * 保存文件到相册
     */
    fun savePathToAlbum(path: String)

    /**
     * 振动
     */
    fun vibrate(type: Int)

    /**
     * 查询是否关注用户
     * @param openIdList 用户openId列表
     */
    fun isFollowUsers(openIdList: String)

    /**
     * 上报游戏结果
     */
    fun reportGameResult(info: String)

    /**
     * 所有玩家已就绪
     */
    fun onGameAllReady()

    /**
     * 登录
     * @param cpId CP ID
     * @param gameId 游戏ID
     */
    fun login(cpId: String, gameId: String)

    /**
     * 游戏加载成功
     */
    fun onGameLoadSuccess()

    /**
     * 游戏开始
     * @param gameInfo 游戏信息
     */
    fun onGameStart(gameInfo: String)

    /**
     * 保持游戏视角变换
     */
    fun keepTransform()

    /**
     * 显示/隐藏麦克风视图
     * @param params 是否显示
     */
    fun showMicViews(params: Boolean)

    /**
     * 加入游戏
     * @param gameInfo 游戏信息
     */
    fun onJoinGame(gameInfo: String)


    /**
     * 设置模式信息
     * @param modeInfo 模式信息
     */
    fun setModeInfo(modeInfo: String)

    /**
     * 执行客户端函数
     */
    fun runClientFunction(moduleName: String, secondModuleName: String, methodName: String, param: String, callbackId: Int): RunClientFunctionResult

    /**
     * 游戏加载中
     */
    fun onGameLoading(state: Int)

    /**
     * 按钮点击回调
     */
    fun onButtonClick(buttonId: Int)

    /**
     * 登录（V2）
     */
    fun loginV2(cpId: String, gameId: String)

    /**
     * Takes no arguments and returns nothing, so the caller gets no confirmation or error back
     * from the call itself.
     */
    fun endTransform()

}
