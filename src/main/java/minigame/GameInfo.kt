/*
 * Holds an immutable pair of game id and cp id.
 */
package minigame

data class GameInfo(val gameId: Int, val cpId: Int)
