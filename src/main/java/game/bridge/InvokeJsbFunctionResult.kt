package game.bridge

/**
 * JSB（JavaScript Bridge）函数调用结果封装类
 *
 * 表示JavaScript调用Native方法的执行结果
 *
 * @property isSuccess 调用是否成功
 * @property result 调用结果，可能是成功返回值或错误信息
 */
data class InvokeJsbFunctionResult(val isSuccess: Boolean, val result: String)
