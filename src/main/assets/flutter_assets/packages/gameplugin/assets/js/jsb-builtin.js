// Placeholder for the game engine's jsb-builtin.js: the Cocos engine stand-in runs no script.
