/*
 * Reads and writes the login account and password as strings in the app's default preferences
 * file, reopening it on each access; getCredentials packs both values into a GetLoginUserResponse.
 */
package account

import app.util2.AppPrefs
import unnamed.GetLoginUserResponse

/**
 * 凭证存储层（内部实现细节）
 * 责任：封装 AppPrefs，对外提供凭证的读取与清除
 */
internal object AuthCredentialStore {
	private val TAG = AuthCredentialStore::class.java.simpleName
	
	// ===== 常量 =====
	private const val KEY_ACCOUNT = "acc"
	private const val KEY_PASSWORD = "pwd"
	
	// The app's default preferences file.
	private fun prefs() = AppPrefs.getPreferences(AppPrefs.getApplication().packageName + "_preferences")

	// ===== 账号管理 =====
	private fun getAccount(): String {
		// An absent key reads as an empty string.
		return prefs().getString(KEY_ACCOUNT, "")
	}
	
	private fun getPassword(): String {
		return prefs().getString(KEY_PASSWORD, "")
	}
	
	private fun saveAccount(account: String) {
		prefs().putString(KEY_ACCOUNT, account)
	}
	
	private fun savePassword(password: String) {
		prefs().putString(KEY_PASSWORD, password)
	}
	
	fun clearCredentials(): Boolean {
		// Clearing writes empty strings rather than removing the keys, so later reads look the
		// same as a missing key; the result is always true.
		saveAccount("")
		savePassword("")
		return true
	}
	
	fun getCredentials(): GetLoginUserResponse {
		return GetLoginUserResponse(account = getAccount(), md5pwd = getPassword())
	}
}
