// Placeholder for the game engine's jsb-engine.js: the Cocos engine stand-in runs no script.
