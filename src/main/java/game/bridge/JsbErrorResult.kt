package game.bridge

/**
 * JSB（JavaScript Bridge）错误结果类
 *
 * 表示JavaScript调用Native方法时的错误信息，结果内容为空字符串
 *
 * @param errCode 错误码，标识具体错误类型
 * @param errMsg 错误消息，提供错误的详细描述
 */
class JsbErrorResult(errCode: Int, errMsg: String) : RunClientFunctionResult(errCode, errMsg, "") {
}
