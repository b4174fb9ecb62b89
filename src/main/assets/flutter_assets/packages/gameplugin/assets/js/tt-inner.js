// Placeholder for the game engine's tt-inner.js: the Cocos engine stand-in runs no script.
