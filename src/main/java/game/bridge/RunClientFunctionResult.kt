package game.bridge

import org.json.JSONException
import org.json.JSONObject

/**
 * JSBridge客户端函数调用结果封装
 *
 * 封装JavaScript调用Android方法后的返回结果
 *
 * @property code 状态码
 * @property errMsg 错误信息
 * @property result 返回的具体数据内容
 */
open class RunClientFunctionResult(
    private val code: Int,
    private val errMsg: String,
    private val result: String
) {

    /**
     * 将结果对象转换为JSON字符串
     *
     * @return JSON格式字符串，包含code、errMsg、result三个字段
     * @throws JSONException JSON序列化失败时抛出
     *
     * 输出格式示例：
     * ```json
     * {
     *     "code": 0,
     *     "errMsg": "",
     *     "result": "success"
     * }
     * ```
     */
    @Throws(JSONException::class)
    fun toJsonString(): String {
        val jsonObject = JSONObject().apply {
            put("code", code)
            put("errMsg", errMsg)
            // result goes in as a plain string, not parsed JSON. A result of {"a":1} comes out
            // escaped as "result":"{\"a\":1}", and the receiver must parse it a second time.
            put("result", result)
        }
        return jsonObject.toString()
    }

    /**
     * 返回对象的字符串表示
     *
     * @return 包含所有字段值的格式化字符串
     *
     * 输出格式：RunClientFunctionResult(code=0, errMsg='', result='success')
     */
    override fun toString(): String {
        // No escaping is done here, so a quote inside errMsg or result makes this text ambiguous.
        // toJsonString gives the form meant for passing data on.
        return "RunClientFunctionResult(code=$code, errMsg='$errMsg', result='$result')"
    }
}
