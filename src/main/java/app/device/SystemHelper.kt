/*
 * Identifies the device's vendor, model, CPU ABI and ROM version from Build fields and from system
 * properties read through a getprop subprocess. Each check is a lazy value, so it is computed once
 * on first access and cached for the life of the process. Version checks parse the text that
 * getSystemProperty returns. getSystemProperty returns an empty string when reading fails, and
 * each parser turns that into false or a default value. The public is* functions expose five of
 * the cached checks.
 */
package app.device

import android.os.Build
import android.text.TextUtils
import app.log2.Logger2
import app.util2.StringChecker as StringChecks
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.RuntimeHook
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

 object SystemHelper{
    private val tag = SystemHelper::class.java.simpleName

    /**
     * 获取参数,通过adb shell getprop 获取,quick check
     */

    object Device {
        /**
         * MIUI版本
         */
        private val miuiOverV8 by lazy {
            // The && stops early, so getprop is only spawned when the manufacturer check passes.
            // For example, a name of V10 becomes 10 after the first character is dropped, and 10
            // >= 8 gives true.
            isXiaomi() && convertMiuiVersionToInt(readMiuiVersionName()) >= 8
        }
        /**
         * OPPO版本
         */
        private val colorOsGte5 by lazy {
            var opporomVersion = getSystemProperty("ro.build.version.opporom")
            // The replace removes every V, so V5.2 becomes 5.2. An empty value skips the replace
            // but still reaches toFloat.
            if (!StringChecks.isEmpty(opporomVersion)) {
                opporomVersion = opporomVersion.replace("V", "")
            }
            try {
                // toFloat throws on empty or non-numeric text. That exception is caught, logged,
                // and the check gives false.
                opporomVersion.toFloat() >= 5.0
            } catch (e: Exception) {
                Logger2.error(tag, e.message)
                false
            }
        }

        private val onePlus7 by lazy {
            val value = getSystemProperty("ro.product.vendor.device")
            // This is an exact match after uppercasing. An empty property gives false.
            if (StringChecks.isEmpty(value)) false else value.uppercase(Locale.getDefault()) == "ONEPLUS7"
        }

        private val meizu by lazy {
            val value = Build.MANUFACTURER
            Logger2.debug(tag,value)
            // Substring match on the uppercased manufacturer. A null manufacturer yields false
            // through the elvis operator, and the checks below follow the same pattern.
            value?.uppercase(Locale.getDefault())?.contains("MEIZU") ?: false
        }

        private val vivo by lazy {
            val value = Build.MANUFACTURER
            value?.uppercase(Locale.getDefault())?.contains("VIVO") ?: false
        }

        private val vivo3m by lazy {
            val value = Build.MODEL
            value?.uppercase(Locale.getDefault())?.startsWith("VIVO V3M") ?: false
        }

        private val mx4 by  lazy {
            val device = Build.DEVICE
            Logger2.debugFormat(tag,"device %s", device)
            // Exact, case-insensitive match on Build.DEVICE. A null device gives false.
            return@lazy device != null && device.equals("MX4", ignoreCase = true)
        }

        private val oppoR15 by  lazy {
            val device = Build.DEVICE
            Logger2.debugFormat(tag,"device %s", device)
            return@lazy device != null && device.equals("PACM00", ignoreCase = true)
        }

        private val huawei by lazy {
            val value = Build.MANUFACTURER
            value?.uppercase(Locale.getDefault())?.contains("HUAWEI") ?: false
        }

        private val oppo by lazy {
            val value = Build.MANUFACTURER
            value?.uppercase(Locale.getDefault())?.contains("OPPO") ?: false
        }

        private val samsung by lazy {
            val value = Build.MANUFACTURER
            value?.uppercase(Locale.getDefault())?.contains("SAMSUNG") ?: false
        }

        private val xiaomi by lazy {
            val value = Build.MANUFACTURER
            value?.uppercase(Locale.getDefault())?.contains("XIAOMI") ?: false
        }

        private val belowXiaomi2s by lazy {
            val model = Build.MODEL
            val brand = Build.MANUFACTURER
            // The manufacturer must equal the name exactly, ignoring case, not just contain it.
            // Then the model must contain MI2 after uppercasing, so Mi2s qualifies, or must equal
            // the second name ignoring case.
            return@lazy if (brand == null || !brand.equals("Xiaomi", ignoreCase = true)) {
                false
            } else model != null && model.isNotEmpty() && (model.uppercase(Locale.getDefault()).contains("MI2") || model.uppercase(Locale.getDefault()).equals("MI-ONE Plus", ignoreCase = true))
        }

        private val x86  by lazy {
            val cpu_abi = Build.CPU_ABI
            val cpu_abi2 = Build.CPU_ABI2
            // getprop runs here whenever this value is first read, even if the Build fields alone
            // would decide the result.
            val cpuAbi = getSystemProperty("ro.product.cpu.abi")
            // At least one Build ABI field must be non-empty. Then any of the three values must
            // equal X86 exactly, so x86_64 does not match.
            return@lazy (!TextUtils.isEmpty(cpu_abi2) || !TextUtils.isEmpty(cpu_abi)) &&
                    ("X86".equals(cpu_abi2, ignoreCase = true)
                            || "X86".equals(cpu_abi, ignoreCase = true)
                            ||"X86".equals(cpuAbi, ignoreCase = true) )
        }

        private val supportArmInstruction  by lazy {
            val cpu_abi = Build.CPU_ABI
            val cpu_abi2 = Build.CPU_ABI2
            // Only the two Build fields are checked, and the value is true unless either of them
            // equals X86.
            return@lazy !"X86".equals(cpu_abi2, ignoreCase = true) && !"X86".equals(cpu_abi, ignoreCase = true)
        }

        private fun convertMiuiVersionToInt(version: String): Int {
            Logger2.info("FLT","MIUI VERSION 》$version")
            try {
                // Strings of length 0 or 1 skip parsing. Everything after the first character must
                // be an integer: V12 gives 12, but V12.5 throws, is logged, and falls through to
                // 1.
                if (!TextUtils.isEmpty(version) && version.length > 1) {
                    val result = version.substring(1, version.length)
                    return Integer.parseInt(result)
                }
            } catch (e: Exception) {
                Logger2.errorWithThrowable(tag,"convertMIUIVersionToInt has exception", e)
            }
            // 1 is the fallback for empty, short or unparsable names.
            return 1
        }

        /**
         * MIUI系统版本是通过系统属性里的ro.miui.ui.version.name获取的
         */
        private fun readMiuiVersionName(): String {
            return getSystemProperty("ro.miui.ui.version.name")
        }

        /**
         * Runs getprop with the property name through RuntimeHook.exec and returns only the first
         * line of its output. An IOException prints a stack trace and leads to the empty string.
         */
        fun getSystemProperty(propName: String): String {
            val line: String
            var input: BufferedReader? = null
            try {
                val process = RuntimeHook.exec(Runtime.getRuntime(), "getprop $propName", "com/dorratro/base/util/SystemHelper\$Device")
                input = BufferedReader(InputStreamReader(process.inputStream), 1024)
                line = input.readLine()
                try {
                    input.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

                // The finally block still runs after this return and closes the reader a second
                // time. Closing an already closed BufferedReader does nothing.
                return line
            } catch (ex: IOException) {
                ex.printStackTrace()
            } finally {
                try {
                    if (input != null) {
                        input.close()
                    }
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }

            return ""
        }

        /**
         * Each accessor returns a cached lazy value. The first call to an accessor is what
         * triggers the detection.
         */
        fun isHuawei()=huawei

        fun isVivo()=vivo

        fun isVivo3m()=vivo3m

        fun isX86()=x86

        fun isXiaomi()=xiaomi

    }
}
