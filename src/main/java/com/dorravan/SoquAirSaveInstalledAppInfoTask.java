/*
 * Records a package install attributed to an ad. The constructor parses the ad entity looked up by
 * package name. run collects a timestamp, the ad ids and token, and the MD5 of a matching APK in
 * the download directory. It serializes them to JSON and stores them in the "alive_perference"
 * SharedPreferences, keyed by ad creative id.
 */
package com.dorravan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorravan.dl.DownLoadConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存安装app信息的任务类
 */
public class SoquAirSaveInstalledAppInfoTask extends SoquAirTask {

	private Context context;
	private String packageName;
	private SoquAirAdEntity ad;
	private InstalledApp app;

	public SoquAirSaveInstalledAppInfoTask(String packageName, Context context) {
		this.packageName = packageName;
		this.context = context;
		this.ad = new SoquAirAdEntity();
		// The ad is parsed once at construction, so run uses the values looked up when the task
		// was created.
		ad.parseAd(SoquAirAdModuleHelper.getJSON("Pack", packageName, false).toString());
	}

	/**
	 * 任务的核心代码
	 */
	@Override
	public void run() {
		super.run();
		// Formats local time as a 14-digit string: year, month, day, hour, minute, second.
		String date = getFormatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
		int adid = ad.getAdcreativeid();
		String token = ad.getToken();
		String dMd5 = getDMd5ofAPkByPackageName(packageName);
		int adgroupid = ad.getAdgroupid();
		int campid = ad.getCampaignid();
		// Install status -1 and uit "-1" are stored as given; the other fields come from the ad
		// entity and the APK scan.
		app = new InstalledApp(packageName, date, adid, -1, "-1", dMd5, token, adgroupid , campid);
		saveIntalledAppInfo(app);
	}

	/**
	 * sharedPreferences 保存安装的app信息
	 *
	 * @param app
	 */
	private synchronized void saveIntalledAppInfo(InstalledApp app) {
		// Mode 0 is private mode. The key is the ad creative id as text, so a second install
		// recorded for the same id replaces the first; commit writes synchronously.
		SharedPreferences.Editor editor = context.getSharedPreferences("alive_perference", 0)
				.edit();
		String key = app.getAdid() + "";
		String value = appInfo2JsonStr(app);
		editor.putString(key, value);
		editor.commit();
		SoquAirLog.d(SoquAirSaveInstalledAppInfoTask.class, "savainstallAppInfo====" + value);
	}

	/**
	 * 封装一些信息为Json字符串
	 *
	 * @param app
	 * @return
	 */

	private synchronized String appInfo2JsonStr(InstalledApp app) {
		// A null app yields "{}". A JSONException stops at the failing key and keeps the keys
		// already added. Android's JSONObject.put with a null value removes the key, so a missing
		// dMd5 leaves out "dmd5".
		JSONObject jo = new JSONObject();
		if (app != null) {
			try {
				jo.put("packagename", app.getPackageName());
				jo.put("installtime", app.getIntsallTime());
				jo.put("adid", app.getAdid());
				jo.put("installstatue", app.getInstallstatue());
				jo.put("dmd5", app.getdMd5());
				jo.put("uit", app.getUit());
				jo.put("token", app.getToken());
				jo.put("adgroupid", app.getAdgroupId());
				jo.put("campid", app.getCampid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jo.toString();
	}

	/**
	 * Plain value holder whose fields map one to one onto the JSON keys written by
	 * appInfo2JsonStr.
	 */
	class InstalledApp {
		private String packageName;
		private String intsallTime;
		private int adid;
		private int installstatue;
		private String uit;
		private String dMd5;
		private String token;
		private int adgroupId;
		private int campid;

		public InstalledApp(String packageName, String intsallTime, int adid,
		                    int installstatue, String uit, String dMd5, String token, int adgroupId, int campid) {
			super();
			this.packageName = packageName;
			this.intsallTime = intsallTime;
			this.adid = adid;
			this.installstatue = installstatue;
			this.uit = uit;
			this.dMd5 = dMd5;
			this.token = token;
			this.adgroupId = adgroupId;
			this.campid = campid;
		}

		public String getIntsallTime() {
			return intsallTime;
		}

		public void setIntsallTime(String intsallTime) {
			this.intsallTime = intsallTime;
		}

		public int getAdid() {
			return adid;
		}

		public void setAdid(int adid) {
			this.adid = adid;
		}

		public int getInstallstatue() {
			return installstatue;
		}

		public void setInstallstatue(int installstatue) {
			this.installstatue = installstatue;
		}

		public String getUit() {
			return uit;
		}

		public void setUit(String uit) {
			this.uit = uit;
		}

		public String getdMd5() {
			return dMd5;
		}

		public void setdMd5(String dMd5) {
			this.dMd5 = dMd5;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public int getAdgroupId() {
			return adgroupId;
		}

		public void setAdgroupId(int adgroupId) {
			this.adgroupId = adgroupId;
		}

		public int getCampid() {
			return campid;
		}

		public void setCampid(int campid) {
			this.campid = campid;
		}
	}

	/**
	 * 获取安装APP的Md5
	 *
	 * @param packageName
	 * @return
	 */
	public synchronized String getDMd5ofAPkByPackageName(String packageName) {
		File file = new File(DownLoadConfig.FILE_ROOT);
		String dMd5 = null;
		if (file.isDirectory()) {
			PackageManager pm = context.getPackageManager();
			for (File apkFile : file.listFiles()) {
				String fileName = apkFile.getName();
				// With no dot in the name, lastIndexOf gives -1 and the whole name is compared.
				// The match is case-sensitive, so ".APK" files are skipped.
				String extension = fileName.substring(
						fileName.lastIndexOf(".") + 1, fileName.length());
				if (extension.equals("apk")) {
					PackageInfo info = pm.getPackageArchiveInfo(
							apkFile.getAbsolutePath(), 0);
					// getPackageArchiveInfo returns null for files that cannot be parsed as
					// packages; those files are skipped.
					ApplicationInfo appInfo = info == null ? null : info.applicationInfo;
					if (info != null
							&& appInfo.packageName.equals(packageName)) {
						try {
							// On an IOException dMd5 keeps whatever an earlier match set, or null.
							dMd5 = AsauFileUtility.getFileMD5String(apkFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		SoquAirLog.d(SoquAirSaveInstalledAppInfoTask.class, "pn-->" + packageName + ";dmd5--->" + dMd5);
		return dMd5;
	}

	/**
	 * 获取当前时间的字符串
	 *
	 * @param time
	 *            待获取的时间
	 * @param formatStr
	 *            时间的格式
	 * @return 时间字符串
	 */
	@SuppressLint("SimpleDateFormat")
	private synchronized String getFormatTime(long time, String formatStr) {
		// A new formatter is built per call and uses the device's default locale and time zone.
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		return format.format(date);
	}

}
