/*
 * Keeps two version strings in the private "version" preferences file through one lazily created
 * shared instance, and reads a missing entry back as "0".
 */
package com.dorravan;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionUtils {
	private Context mContext;
	private SharedPreferences sp;

	private static VersionUtils instance;
	/**
	 * Only the first caller's Context is kept; contexts passed on later calls are ignored.
	 */
	static VersionUtils getInstace(Context mContext) {
		if (instance == null) {
			instance = new VersionUtils(mContext);
		}
		return instance;
	}
	private VersionUtils(Context mContext) {
		this.mContext = mContext;
		sp = this.mContext.getSharedPreferences("version", Context.MODE_PRIVATE);
	}

	/**
	 * 保存内核版本号（仅在尚未保存时写入）
	 */
	public void saveCoreVersion(){
		String value = "5.1.0";
		String key = "coreVersion";
		// Writes only when no core version is stored yet, so repeated calls never replace an
		// earlier value.
		if (sp.getString(key, null) == null) {
			sp.edit().putString(key, value).commit();
		}
	}
	
	/**
	 * 获取内核版本号
	 */
	public String getCoreVersion(){
		String key = "coreVersion";
		String version = sp.getString(key, null);
		return version == null ? "0" : version;
	}
	
	/**
	 * 保存更新版本号
	 */
	public void saveUpdataVersion(String value) {
		String key = "updataVersion";
		// Unlike the core version, this replaces any stored value and commits it synchronously.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 获取更新版本号
	 */
	public String getUpdataVersion() {
		String key = "updataVersion";
		String version = sp.getString(key, null);
		return version == null ? "0" : version;
	}
}
