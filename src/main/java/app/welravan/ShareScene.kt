/*
 * Share targets chosen by ordinal from the Flutter "scene" argument, with 0 as the default.
 */
package app.welravan

enum class ShareScene {
    SHARE_KWAI,
    SHARE_FRIEND
}
