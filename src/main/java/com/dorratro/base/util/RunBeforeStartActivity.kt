/*
 * Source-only marker for functions; the compiler drops it.
 */
package com.dorratro.base.util

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class RunBeforeStartActivity
