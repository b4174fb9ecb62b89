/*
 * An empty internal base class, left open so other classes in the module can extend it.
 */
package app.files

internal open class FileBase
