package account

import rd.AppPrefs
import u2.AppHolder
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
	
	// ===== 账号管理 =====
	private fun getAccount(): String {
		return AppPrefs.getPreferencesProxy(AppHolder.getContext()).getString(KEY_ACCOUNT, "")
	}
	
	private fun getPassword(): String {
		return AppPrefs.getPreferencesProxy(AppHolder.getContext()).getString(KEY_PASSWORD, "")
	}
	
	private fun saveAccount(account: String) {
		AppPrefs.getPreferencesProxy(AppHolder.getContext()).putString(KEY_ACCOUNT, account)
	}
	
	private fun savePassword(password: String) {
		AppPrefs.getPreferencesProxy(AppHolder.getContext()).putString(KEY_PASSWORD, password)
	}
	
	fun clearCredentials(): Boolean {
		saveAccount("")
		savePassword("")
		return true
	}
	
	fun getCredentials(): GetLoginUserResponse {
		return GetLoginUserResponse(account = getAccount(), password = getPassword())
	}
}
