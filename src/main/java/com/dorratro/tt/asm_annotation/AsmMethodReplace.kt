package com.dorratro.tt.asm_annotation

import kotlin.reflect.KClass

/**
 * Marks a hook that stands in for a call of oriClass's method of the same name (oriAccess is the call's opcode).
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class AsmMethodReplace(val oriClass: KClass<*>, val oriAccess: Int)
