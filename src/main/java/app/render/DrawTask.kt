/*
 * Pairs queued work with a mustRun flag that decides whether it survives
 * RunOnDrawQueue.removeNonMandatory.
 */
package app.render

class DrawTask(val runnable: Runnable, val mustRun: Boolean)
