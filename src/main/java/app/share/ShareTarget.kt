/*
 * Lists three share destinations as plain enum constants without data.
 */
package app.share

enum class ShareTarget {
    SHARE_DOUYIN,
    SHARE_DAILY,
    SHARE_FRIEND,
}
