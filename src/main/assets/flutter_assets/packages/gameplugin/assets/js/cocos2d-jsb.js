// Placeholder for the game engine's cocos2d-jsb.js: the Cocos engine stand-in runs no script.
