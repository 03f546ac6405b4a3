/*
 * Handles the SDK's cached data and files. Marked sections of a response string are cut out
 * between comment-style markers and parsed as JSON. Resource strings from those sections are added
 * to the caller's list. The SDK parameter section has its placeholders replaced with device and
 * app values. Source URLs map to MD5-hex file names under /SoquAir/Cache and /SoquAir/Temp. These
 * sit on external storage when its state allows writing, and under the package cache directory
 * otherwise. Ad JSON is stored and loaded as files named by SoquAirURIUtility.encrypt(key).
 * Template HTML is cached on first fetch.
 */
package com.dorravan;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName SoquAirAdModuleHelper
 * @Description 缓存数据分析
 */
final class SoquAirAdModuleHelper {

	// 分隔符号------------------------------------------------------------
	/**
	 * 从缓存文件中分析广告数据的标记
	 */
	private final static String AD_Data_Begin = "/*ad_datas_begin*/";
	/**
	 * 从缓存文件中分析广告数据的标记
	 */
	private final static String AD_Data_End = "/*ad_datas_end*/";
	/**
	 * 从缓存文件中分析一般数据的标记
	 */
	private final static String Cache_Begin = "/*cache begin*/";
	/**
	 * 从缓存文件中分析一般数据的标记
	 */
	private final static String Cahce_End = "/*cache end*/";

	/**
	 * 从缓存文件中分析SoquAir参数的标记
	 */
	private final static String SDKParamStart = "/*SDKParamStart*/";
	/**
	 * 从缓存文件中分析SoquAir参数的标记
	 */
	private final static String SDKParamEnd = "/*SDKParamEnd*/";

	/**
	 * 列表缓存数据key
	 */
	private final static String AD_Cache_Item = "cache_items";

	/**
	 * 着陆页属性
	 */
	static final String Landingpage = "landingpage";

	/**
	 * 根据指定的参数替换SDKParam数据
	 * 
	 * @param adStr
	 * @return 替换后的数据
	 */
	public static String replaceSDKParam(String adStr, String token, String pid) {
		int paramStIdx = adStr.indexOf(SDKParamStart);
		int paramEdIdx = adStr.indexOf(SDKParamEnd);
		if (paramStIdx != -1 && paramEdIdx != -1 && paramStIdx + SDKParamStart.length() <= paramEdIdx) {
			String soquairParam = "";
			try {
				String sdkparam = adStr.substring(paramStIdx + SDKParamStart.length(), paramEdIdx);
				// A null replacement value, such as pid or imei, makes String.replace throw. The
				// catch then leaves adStr unchanged. {#token#} is always emptied, while the token
				// argument fills {#cdata#} further down.
				soquairParam = sdkparam.replace("{#uidt#}", String.valueOf(3)).replace("{#pid#}", pid)
						.replace("{#aid#}", "")
						.replace("{#gid#}", "")
						.replace("{#token#}", "")
						.replace("{#imei#}", SoquAirDeviceInfo.imei).replace("{#cpu#}", "0")
						.replace("{#sim#}", SoquAirDeviceInfo.simSerialNum)
						.replace("{#sdkv#}", "5.1.0")
						.replace("{#uid#}", SoquAirDeviceInfo.deviceID).replace("{#mt#}", Build.MODEL)
						.replace("{#ns#}", String.valueOf(SoquAirDeviceInfo.getNetWorkState(SoquAirAppInfo.appContext)))
						.replace("{#ijb#}", String.valueOf(1))
						.replace("{#pf#}", String.valueOf(2))
						.replace("{#sv#}", Build.VERSION.RELEASE)
						.replace("{#loc#}", SoquAirGPSModule.getInstance().getLocation());
				if (SoquAirAppInfo.deployChannel != null) {
					soquairParam = soquairParam.replace("{#cn#}", SoquAirAppInfo.deployChannel).replace("{#ich#}",
							SoquAirAppInfo.deployChannel);
				} else {
					soquairParam = soquairParam.replace("{#cn#}", "").replace("{#ich#}", "");
				}
				soquairParam = soquairParam.replace("{#oid#}", String.valueOf(0))
						.replace("{#openid#}", "")
						.replace("{#odid#}", "")
						.replace("{#mid#}", SoquAirDeviceInfo.imei);

				if (token != null) {
					soquairParam = soquairParam.replace("{#cdata#}", token);
				} else {
					soquairParam = soquairParam.replace("{#cdata#}", "");
				}
				soquairParam = soquairParam.replace("{#themecolor#}", "").replace("{#showfeedback#}", "")
						.replace("{#emailaddress#}", "").replace("{#emailtitle#}", "").replace("{#emailcontent#}", "")
						.replace("{#reviewurl#}", "").replace("{#blogurl#}", "").replace("{#companyurl#}", "")
						.replace("{#company#}", "");

				// Only the text between the markers changes and both markers stay in place.
				adStr = adStr.substring(0, paramStIdx + SDKParamStart.length()) + soquairParam
						+ adStr.substring(paramEdIdx, adStr.length());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return adStr;
	}

	/**
	 * 解析一般缓存数据
	 * 
	 * @param adStr
	 * @return
	 */
	public static boolean parserCacheData(String adStr, LinkedList<String> txtwaitAdd) {
		int start = adStr.indexOf(Cache_Begin);
		int end = adStr.indexOf(Cahce_End);
		boolean result = true;
		// Missing or misordered markers return true with nothing added. Only JSON that fails to
		// parse gives false, and any items added before the failure remain in the list.
		if (start != -1 && end != -1 && start + Cache_Begin.length() <= end) {
			String substring = adStr.substring(start + Cache_Begin.length(), end);
			// 分析substring 并且放入缓存列表
			try {
				JSONArray data = new JSONArray(substring);
				for (int i = 0; i < data.length(); i++) {
					txtwaitAdd.add(data.getString(i));
				}
			} catch (JSONException e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 分析广告数据
	 * 
	 * @param adStr
	 * @param txtwaitAdd
	 * @return
	 */
	public static boolean parserAdData(String adStr, LinkedList<String> txtwaitAdd) {
		int start = adStr.indexOf(AD_Data_Begin);
		int end = adStr.indexOf(AD_Data_End);
		boolean result = true;
		if (start != -1 && end != -1 && start + AD_Data_Begin.length() <= end) {
			String substring = adStr.substring(start + AD_Data_Begin.length(), end);
			// 分析substring 并且放入缓存列表
			try {
				JSONArray data = new JSONArray(substring);
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonObj = data.getJSONObject(i);
					// 获取每个元素中的缓存列表
					JSONArray cacheItems = jsonObj.getJSONArray(AD_Cache_Item);
					if (cacheItems != null) {
						for (int j = 0; j < cacheItems.length(); j++) {
							// 提取单个缓存文件名
							String resName = cacheItems.getString(j);
							// 如果存在设添加到缓存列表
							if (jsonObj.has(resName)) {
								if (resName.equals(Landingpage)) {
									String landingpage = jsonObj.getString(resName);
									// 包含“{#pid#}”只一次性渲染的，不去缓存
											if (!landingpage.contains("{#pid#}")) {
												txtwaitAdd.add(jsonObj.getString(resName));
											}
								} else {
									txtwaitAdd.add(jsonObj.getString(resName));
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Appends to the caller's builders without clearing them. Each path ends in the 32-character
	 * lowercase MD5 hex of the UTF-8 URL, so the same URL always maps to the same file name. Both
	 * parent directories are created. The method returns false only when MD5 is unavailable.
	 */
	public static boolean generateCacheURLFormSourceURL(MessageDigest msgd, String sourceURL, StringBuilder cacheURL,
			StringBuilder tempURL) {
		try {
			if (msgd == null) {
				msgd = MessageDigest.getInstance("MD5");
				msgd.reset();
			} else {
				// Reset discards any data left in a digest shared by the caller.
				msgd.reset();
			}
			byte[] bs = msgd.digest(EncodingUtils.getBytes(sourceURL, "UTF-8"));
			StringBuilder sb = new StringBuilder(bs.length << 1);
			for (int i = 0; i < bs.length; i++) {
				// Writes each byte as two hex digits, high nibble first. Masking avoids sign
				// extension, so byte 0xAB gives "a" then "b".
				sb.append(Character.forDigit((bs[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(bs[i] & 0xf, 16));
			}
			String knowFileName = sb.toString();
			String state = Environment.getExternalStorageState();
			// Any state outside the listed unusable ones counts as writable external storage.
			if (!Environment.MEDIA_UNMOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)
					&& !Environment.MEDIA_UNMOUNTABLE.equals(state) && !Environment.MEDIA_REMOVED.equals(state)
					&& !Environment.MEDIA_BAD_REMOVAL.equals(state) && !Environment.MEDIA_NOFS.equals(state)
					&& !Environment.MEDIA_SHARED.equals(state)) {
				File sdDir = Environment.getExternalStorageDirectory();
				cacheURL.append(sdDir.getAbsolutePath() + "/SoquAir/Cache/" + knowFileName);
				tempURL.append(sdDir.getAbsolutePath() + "/SoquAir/Temp/" + knowFileName);
			} else {
				cacheURL.append(SoquAirAppInfo.packageCacheDir + "/SoquAir/Cache/" + knowFileName);
				tempURL.append(SoquAirAppInfo.packageCacheDir + "/SoquAir/Temp/" + knowFileName);
			}
			new File(cacheURL.toString()).getParentFile().mkdirs();
			new File(tempURL.toString()).getParentFile().mkdirs();
			return true;
		} catch (NoSuchAlgorithmException e1) {
			return false;
		}
	}

	/**
	 * Parses every file in /SoquAir/Ad into an ad entity. All those files are deleted afterwards,
	 * so each stored ad is returned once.
	 */
	protected static List<SoquAirAdEntity> getAd() {
		List<SoquAirAdEntity> adAry = new ArrayList<SoquAirAdEntity>();
		String ad_cache_dir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/SoquAir/Ad";
		File fary = new File(ad_cache_dir);
		if (fary.isDirectory()) {
			File fins[] = fary.listFiles();
			for (File f : fins) {
				String str = SoquAirFileUtility.readStringFromFile(f);
				SoquAirAdEntity aeAd = new SoquAirAdEntity();
				aeAd.parseAd(str);
				adAry.add(aeAd);
			}
			for (File file : fins) {
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return adAry;
	}

	/**
	 * Writes (or overwrites) /SoquAir/<dir>/<encrypted key> on external storage, creating the
	 * directory first.
	 */
	protected static void saveJSON(String dir, String key, JSONObject jsonData) {
		String file_path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/SoquAir/" + dir + "/" + SoquAirURIUtility.encrypt(key);
		File jsonFile = new File(file_path);
		jsonFile.getParentFile().mkdirs();
		SoquAirFileUtility.writeStringToFile(jsonFile, jsonData.toString());
	}

	/**
	 * Synchronized on the class so concurrent readers and deleters do not overlap. It returns null
	 * when the file cannot be parsed. With delFinished set, the finally block deletes the file
	 * whether or not parsing succeeded.
	 */
	protected synchronized static JSONObject getJSON(String dir, String key, boolean delFinished) {
		String file_path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/SoquAir/" + dir + "/" + SoquAirURIUtility.encrypt(key);
		File jsonFile = new File(file_path);
		String jsonStr = SoquAirFileUtility.readStringFromFile(jsonFile);
		try {
			return new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (delFinished) {
				jsonFile.delete();
			}
		}
		return null;
	}

	/**
	 * On a cache hit, the stored HTML is read back. On a miss, the template is fetched, its
	 * {#platform#} is set to 2, and the result is written to the cache file. An empty or null
	 * template leaves no file and returns null, and so does an unavailable MD5.
	 */
	public static String parserTemplateCacheFromSourceUrl(String url) {
		String strHtml = null;
		File cacheFile = SoquAirAdModuleHelper.generateTemplateCacheUrlFromSourceUrl(null, url);
		if (cacheFile != null){
			if(cacheFile.exists()){
				strHtml = SoquAirFileUtility.readStringFromFile(cacheFile);
			}else{
				String template = SoquAirHtmlUtility.getTemplate(url);
				if (template != null && !template.trim().equals("")){
					strHtml = template.replace("{#platform#}", String.valueOf(2));
					SoquAirFileUtility.writeStringToFile(cacheFile, strHtml);
				} else {
					cacheFile.delete();
				}
			}
		}
		return strHtml;
	}

	/**
	 * Uses the same MD5-hex naming and storage choice as generateCacheURLFormSourceURL, but only
	 * for the Cache path. It returns the File whether or not it exists yet, or null when MD5 is
	 * unavailable.
	 */
	public static File generateTemplateCacheUrlFromSourceUrl(MessageDigest msgd, String sourceURL) {
		try {
			StringBuilder cacheURL = new StringBuilder();
			if (msgd == null) {
				msgd = MessageDigest.getInstance("MD5");
				msgd.reset();
			} else {
				msgd.reset();
			}
			byte[] bs = msgd.digest(EncodingUtils.getBytes(sourceURL, "UTF-8"));
			StringBuilder sb = new StringBuilder(bs.length << 1);
			for (int i = 0; i < bs.length; i++) {
				sb.append(Character.forDigit((bs[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(bs[i] & 0xf, 16));
			}
			String knowFileName = sb.toString();
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_UNMOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)
					&& !Environment.MEDIA_UNMOUNTABLE.equals(state) && !Environment.MEDIA_REMOVED.equals(state)
					&& !Environment.MEDIA_BAD_REMOVAL.equals(state) && !Environment.MEDIA_NOFS.equals(state)
					&& !Environment.MEDIA_SHARED.equals(state)) {
				File sdDir = Environment.getExternalStorageDirectory();
				cacheURL.append(sdDir.getAbsolutePath() + "/SoquAir/Cache/" + knowFileName);
			} else {
				cacheURL.append(SoquAirAppInfo.packageCacheDir + "/SoquAir/Cache/" + knowFileName);
			}
			File file = new File(cacheURL.toString());
			file.getParentFile().mkdirs();
			return file;
		} catch (NoSuchAlgorithmException e1) {
			return null;
		}
	}

}
