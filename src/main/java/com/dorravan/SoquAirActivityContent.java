/*
 * Screen content opened from an ad notification. init() runs on first creation and on each later
 * intent. It reads "adid", loads that ad's JSON from the "Temp" store, and queues click tracking
 * URLs. It then shows the ad in a SoquAirAdPage web view. Click tracking covers the configured
 * templates, each given the ad's fields, its top count and the seconds since its impression, plus
 * the ad's own click list. The notification for this adid is reposted in two cases, both keyed on
 * the static SoquAirCoreManager.notificationIds list. init() reposts when the adid is absent from
 * that list. onPause() reposts when the page loaded, more than 3 whole seconds have passed, and
 * the adid is still listed. Each repost removes the adid from the list.
 */
package com.dorravan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SoquAirActivityContent extends AsauBaseActivityContent {
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	SoquAirAdWebChromeClient webChromeClient;
	RelativeLayout videoView;

	/**
	 * Serves as the notification id, the intent extra and the key of the stored ad JSON.
	 */
	int adid;
	NotificationManager mNotifMan;
	private SoquAirAdPage mainView;
	final Handler mHandler = new Handler();
	/**
	 * True after recreation from saved state. The next onNewIntent is then absorbed without
	 * calling init again.
	 */
	private boolean mIsRestoreState = false;
	/**
	 * Set by init() and read by onPause() for the minimum-visible-time check.
	 */
	long startTime = 0;
	SoquAirAdEntity ad;
	/**
	 * Becomes true only when the page reports WEBVIEW_LOAD_SUCCESS. onPause() needs it before it
	 * will repost the notification.
	 */
	boolean loadState = false;

	public SoquAirActivityContent( Bundle bundle) {
		super(bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoquAirLog.e(getClass(), "Activity onCreate version:5.1.0");
		// 屏幕初始化
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getActivity().requestWindowFeature(Window.FEATURE_PROGRESS);
		getActivity().setProgressBarIndeterminateVisibility(true);
		getActivity().setProgressBarVisibility(true);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		if (savedInstanceState == null) {
			mIsRestoreState = false;
		} else {
			mIsRestoreState = true;
		}
		this.init(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SoquAirLog.e(getClass(), "onNewIntent");
		if (intent == null) {
			finish();
		}
		// After a restore, the first new intent only clears the flag. Later intents rebuild the
		// page through init().
		if (mIsRestoreState) {
			mIsRestoreState = false;
		} else {
			this.init(intent);
		}
	}

	@SuppressWarnings("unchecked")
	private void init(Intent intent) {
		startTime = System.currentTimeMillis();
		mNotifMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A missing extra gives 0, which is then used as the ad key and the notification id.
		adid = intent.getIntExtra("adid", 0);

		// 发送click track
		ad = new SoquAirAdEntity();
		try {
			SoquAirConfigureModule scm = SoquAirConfigureModule.getInstance();
			String clickUrlStr = scm.getConfigureData("g_config", "g_monitor", "click");
			// Passing false keeps the stored file, so the same ad can be reopened. A null result
			// throws on the next line, which skips all click tracking below. The page is still
			// built afterwards.
			JSONObject jsonObj = SoquAirAdModuleHelper.getJSON("Temp", String.valueOf(adid), false);
			ad.parseAd(jsonObj.toString());
			Map exParams = new HashMap();
			exParams.put("adtype", ad.getAdtype());
			exParams.put("campaignid", String.valueOf(ad.getCampaignid()));
			exParams.put("adgroupid", String.valueOf(ad.getAdgroupid()));
			exParams.put("adcreativeid", String.valueOf(ad.getAdcreativeid()));
			exParams.put("token", ad.getToken());
			exParams.put("action", String.valueOf(ad.getAction()));
			JSONArray clickUrls = new JSONArray(clickUrlStr);
			// 0 when the static map is null or has no entry for this adid.
			int top = 0;
			if (SoquAirCoreManager.notificationTopCount != null
					&& SoquAirCoreManager.notificationTopCount.get(adid) != null) {
				top = SoquAirCoreManager.notificationTopCount.get(adid);
			}
			long clickinterval = 0;
			if (SoquAirCoreManager.notificationImpToClick != null
					&& SoquAirCoreManager.notificationImpToClick.get(adid) != null) {
				// Whole seconds since the recorded impression time. For example, 12500 ms gives
				// 12.
				clickinterval = (System.currentTimeMillis() - SoquAirCoreManager.notificationImpToClick.get(adid)) / 1000;
			}
			for (int i = 0; i < clickUrls.length(); i++) {
				String clickUrl = clickUrls.getString(i);

				// 替换url中的执行参数
				String url = SoquAirDeviceInfo.replaceData(clickUrl, "", "", "", "", "", exParams);
				// The two counters are appended after placeholder substitution, each joined with
				// "&".
				url += "&top=" + top + "&clickinterval=" + clickinterval;

				SoquAirAction action = new SoquAirAction();
				action.params.putString("trackUrl", url);
				SoquAirTrackModule.getInstance().pushSoquAirAction(SoquAirCode.Track_Template_Action, action);
			}
			// A failure in the ad's own click list is swallowed here. The configured click URLs
			// above are already queued by then.
			try {
				for (int i = 0; i < ad.getClickList().length(); i++) {
					String clickUrl = ad.getClickList().getString(i);

					SoquAirAction action = new SoquAirAction();
					action.params.putString("trackUrl", clickUrl);
					SoquAirTrackModule.getInstance().pushSoquAirAction(SoquAirCode.Track_Template_Action, action);
				}
			} catch (Exception e2) {
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		SoquAirLog.e(getClass(), "adid " + adid);

		// The page is built even if tracking failed, so the user still sees the ad.
		mainView = new SoquAirAdPage(getActivity(), adid);
		mainView.setOnPageFinishedListener(new SoquAirAdPage.OnPageFinishedListener() {
			@Override
			public void onPageFinished(int status) {
				Log.e("ydp", "onPageFinished:" + status);
				if (status == SoquAirCode.WEBVIEW_LOAD_SUCCESS) {
					loadState = true;
				}
			}
		});
		webChromeClient = new SoquAirAdWebChromeClient(getActivity());
		mainView.setWebChromeClient(webChromeClient);
		registerForContextMenu(mainView);
		setContentView(mainView);
		AirDownloadManager.createInstance(getActivity());

		// 如果通知栏图标已消失则重新显示
		if (SoquAirCoreManager.notificationIds != null && SoquAirCoreManager.notificationIds.indexOf(adid) == -1) {
			changeNotificationState(ad);
		}
	}

	/**
	 * Builds the notification for this ad and posts it under adid. It then drops adid from
	 * notificationIds.
	 */
	private void changeNotificationState(SoquAirAdEntity ad) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(getActivity(), SoquAirActivity.class);
		intent.putExtra("adid", adid);
		// The ad creative id is the request code. FLAG_UPDATE_CURRENT updates the extras of a
		// pending intent that already exists with the same code.
		PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), ad.getAdcreativeid(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notif = new Notification(android.R.drawable.sym_action_email, ad.getText2(),
				System.currentTimeMillis());
		Bitmap icon = BitmapFactory.decodeFile(ad.getIcon());
		// When the s_displayappname setting is 1, the second line is prefixed with the app name
		// and the recommendation label. Otherwise it shows the ad text alone.
		if (Integer
				.parseInt(SoquAirConfigureModule.getInstance()
						.getConfigureData("s_config", null, "s_displayappname").toString()) == 1) {
			notif.setLatestEventInfo(getActivity(), ad.getTitle() + " " + ad.getText1(), SoquAirAppInfo.appName
					+ "推荐：" + ad.getText2(), pendingIntent);
		} else {
			notif.setLatestEventInfo(getActivity(), ad.getTitle() + " " + ad.getText1(), ad.getText2(), pendingIntent);
		}
		try {
			// Inflates the notification's own layout to find the image view to swap for the ad
			// icon. If that fails, the default icon stays.
			View rv = LayoutInflater.from(getActivity()).inflate(notif.contentView.getLayoutId(), null);
			if (rv != null) {
				ImageView replaceView = SoquReceiverContent.replaceView(rv);
				if (replaceView != null && icon != null) {
					notif.contentView.setImageViewBitmap(replaceView.getId(), icon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posting under an existing id replaces that notification instead of adding a second one.
		mNotifMan.notify(adid, notif);

		// The Integer cast selects remove(Object), so the adid value is removed rather than the
		// element at index adid.
		SoquAirCoreManager.notificationIds.remove((Integer) adid);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes a full-screen custom view, such as video, before it can leave the
			// screen.
			if (webChromeClient != null && webChromeClient.isCustomViewShowing()) {
				webChromeClient.onHideCustomView();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		SoquAirLog.e(getClass(), "onPause");
		if (loadState) {
			long currentTime = System.currentTimeMillis();
			// Integer division means at least 4 whole seconds are needed. For example, 3999 ms
			// gives 3 and does not repost, while 4000 ms gives 4 and does.
			if ((currentTime - startTime) / 1000 > 3) {
				if (ad != null) {
					if (SoquAirCoreManager.notificationIds != null
							&& SoquAirCoreManager.notificationIds.indexOf(adid) != -1) {
						changeNotificationState(ad);
					}
				}
			} else {
				SoquAirLog.e(getClass(), "startTime < 10s");
			}
		} else {
			SoquAirLog.e(getClass(), "loadState:" + loadState);
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SoquAirLog.e(getClass(), "onDestroy");
		super.onDestroy();
	}
}
