/*
 * Immutable target width and height with two ratio flags, exposed as a Scalable.
 */
package app.overlay

data class ScaleOption(
        val width: Int,
        val height: Int,
        val keepRatio: Boolean,
        val keepWidthFirst: Boolean
) : Scalable
