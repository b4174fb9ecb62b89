/*
 * Immutable description of one text overlay: position, pixel font size, RGBA channel values and a
 * font name.
 */
package app.overlay

data class TextItem(
        val text: String,
        val x: Int,
        val y: Int,
        val fontSizePx: Int,
        val red: Int,
        val green: Int,
        val blue: Int,
        val alpha: Int,
        val fontName: String
) {
    /**
     * Prints the colour channels as r, g, b and a rather than by their property names.
     */
    override fun toString(): String {
        return "Text(text=$text, x=$x, y=$y, fontSizePx=$fontSizePx, r=$red, g=$green, b=$blue, a=$alpha, fontName=$fontName)"
    }
}
