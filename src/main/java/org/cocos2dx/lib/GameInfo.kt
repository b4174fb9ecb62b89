/*
 * Holds a game's gameId and cpId as read-only values.
 */
package org.cocos2dx.lib

class GameInfo(val gameId: String, val cpId: String) {

}
