/*
 * Replaces Runtime.exec(String): it takes the runtime and the caller class name, runs the command
 * unchanged and returns the started process.
 */
package com.dorratro.tt.privacy_method_hook_library.hook.hookmethod

import androidx.annotation.Keep

import com.dorratro.tt.asm_annotation.AsmMethodReplace

import kotlin.jvm.JvmStatic

@Keep
object RuntimeHook {

    @JvmStatic
    @AsmMethodReplace(
        oriClass = Runtime::class,
        oriAccess = 182 // invokevirtual
    )
    fun exec(runtime: Runtime, command: String, callerClassName: String): Process {
        return runtime.exec(command)
    }
}
