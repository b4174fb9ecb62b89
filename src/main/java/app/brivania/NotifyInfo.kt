/*
 * Holds the default title, content, intent action and argument for notifications.
 */
package app.brivania

data class NotifyInfo(
    val title:String = "谜境",
    val content: String = "正在房间中",
    val action: String = "com.ixvator.wonderland.main",
    val actionArgs: String = ""
    )
