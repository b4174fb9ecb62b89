/*
 * An empty internal subclass of FileBase, itself open for further extension.
 */
package app.files

internal open class FileWalkBase : FileBase()
