/*
 * Main launcher screen for the teacher controls app. On creation it requests runtime permissions,
 * deletes cached image and blackboard-writing folders, makes sure an Rtmp number is saved, shows
 * the version and starts an update check. The two image buttons open either a scan screen, chosen
 * by device type, or the preset selection screen. For updates, checkVersion fills three shared
 * fields from a JSON response. If the server version differs from the installed one, a dialog's OK
 * button calls downloadApk, which downloads with ApkDownloadCallback posting progress, checks
 * signatures with isSignedLikeThisApp and then installs the package.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvodor.common.StringUtility;
import com.jalvodor.data.JsonMap;
import com.jalvodor.data.JsonResolver;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.HttpUtil;
import com.jalvodor.eduteachercontrols.data.BizDataAsyncTask;
import com.jalvodor.eduteachercontrols.data.BizFailure;
import com.jalvodor.eduteachercontrols.data.NetworkFileUtil;
import com.jalvodor.eduteachercontrols.data.ToastUtil;
import com.jalvodor.eduteachercontrols.data.ZYException;
import com.jalvodor.eduteachercontrols.dialog.ConfirmCancelDialog;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.utils.permission.MPermission;
import com.jalvodor.eduteachercontrols.utils.permission.PermissionFailed;
import com.jalvodor.eduteachercontrols.utils.permission.PermissionSuccess;
import com.jalvodor.net.WebHttpClient;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.CaptureActivityMobile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

public class MainActivity extends BaseReceiveActivity implements View.OnClickListener {
	private ImageView m_RelativeLayoutClassroomTeaching, m_RelativeLayoutClassroomyuzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so it happens ahead of the base class setup.
		initScreenSize();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_newnew);
		m_RelativeLayoutClassroomTeaching = (ImageView) findViewById(R.id.RelativeLayoutClassroomTeaching);
		m_RelativeLayoutClassroomTeaching.setOnClickListener(this);
		m_RelativeLayoutClassroomyuzhi = (ImageView) findViewById(R.id.RelativeLayoutClassroomyuzhi);
		m_RelativeLayoutClassroomyuzhi.setOnClickListener(this);
		// Request code 200 ties this request to the @PermissionSuccess and @PermissionFailed
		// handlers below; the results reach them through onRequestPermissionsResult.
		MPermission.needPermission(this, 200, Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.READ_PHONE_STATE);
		// Clear cached images and blackboard writings from earlier sessions
		String strImagesPath=ComFunction.getStorageDirectory(this, AppConst.Common.ACTIVE_CLASS_APP_NAME);
		ComFunction.deleteDir(strImagesPath+AppConst.FilePath.IMAGES);
		ComFunction.deleteDir(strImagesPath+AppConst.FilePath.BLACKBOARD_WRITING);
		// A unique id is generated and saved only while the stored value is empty, so later
		// launches keep reusing the same number.
		if(AppConfig.getRtmp_Number().equals("")){
			String strId=StringUtility.getUniqueId();
			AppConfig.saveRtmp_Number(strId);
		}
		TextView textViewVersion = (TextView) findViewById(R.id.textviewversion);
		// Builds the label from the installed version plus a fixed suffix, e.g. version 1.2 shows
		// "V1.2(0612)".
		textViewVersion.setText("V" + ComFunction.getVersion(this)+"(0612)");
		checkVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.RelativeLayoutClassroomTeaching:
				// Tablets get CaptureActivity and other devices get CaptureActivityMobile; both
				// branches fall through to the same break.
				if (ComFunction.isPad(MainActivity.this)) {
					MainActivity.this.startActivity(new Intent(MainActivity.this, CaptureActivity.class));
				} else {
					MainActivity.this.startActivity(new Intent(MainActivity.this, CaptureActivityMobile.class));
				}

				break;
			case R.id.RelativeLayoutClassroomyuzhi:
				MainActivity.this.startActivity(new Intent(MainActivity.this, SelectPresetActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * Nothing extra is needed once every permission is granted.
	 */
	@PermissionSuccess(requestCode = 200)
	public void requestPermissionSuccess() {

	}

	@PermissionFailed(requestCode = 200)
	public void requestPermissionFailed() {
		// Shown when MPermission reports that request 200 was not fully granted.
		Toast.makeText(this, "有未开启的权限，可以在设置里开启权限", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to MPermission, which calls the annotated method matching the request
		// code.
		MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If exitPrompt returns false, the key is reported as unhandled and the superclass never
		// sees it. Otherwise exit(true) runs first and default handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean result = exitPrompt();
			if (!result) {
				return false;
			}
			exit(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCallback(Intent intent) {
		// Only the class-over broadcast action is acted on; every other action is ignored.
		if (intent.getAction().equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.TeacherMsgType.CLASSOVER)) {
			ComFunction.showError(MainActivity.this, getResources().getString(R.string.classover), "");
		}
	}

	/**
	 * Written by the background step, then read by the result step and by the dialog's OK click.
	 */
	private String m_strVersion = null;
	private String m_strDownloadUrl;
	private String m_strMessage = null;

	// Fetches the latest version info and offers to download it when it differs from the installed one
	private void checkVersion() {
		new EasyThread<Object>() {

			@Override
			protected Object doBackground() {
				// Exceptions are returned rather than thrown, so the result step can tell a failed
				// check from a successful one.
				WebHttpClient httpClient = new WebHttpClient("application/json", "UTF-8");
				httpClient.setHttpMethod("GET");
				try {
					String strAddress = "http://updates.example/hdkt_teacher_controls_android_pad.php";
					httpClient.setAddress(strAddress);
					httpClient.execute();
				} catch (Exception ex) {
					return ex;
				}

				String strJson = httpClient.getResponseString();
				JsonMap jsonMap = JsonResolver.decodeJsonMap(strJson);
				try {
					// A missing key ends the check the same way a network error does.
					m_strVersion = jsonMap.getString("version");
					m_strDownloadUrl = jsonMap.getString("url");
					m_strMessage = jsonMap.getString("message");
				} catch (Exception ex) {
					return ex;
				}
				return null;
			}

			@Override
			protected void onExecuteResult(Object result) {
				// Any non-null result means the request or parsing failed, and the check ends
				// quietly with no dialog.
				if (result != null) {
					return;
				} else {
					String strInstalledVersion = ComFunction.getVersion(MainActivity.this);
					// Any difference triggers the prompt, not only a newer version; for example,
					// an installed 1.3 against a server 1.2 still prompts.
					if (!strInstalledVersion.equals(m_strVersion)) {
						String strOk = MainActivity.this.getString(R.string.ok);
						String strCancel = MainActivity.this.getString(R.string.cancel);

						ConfirmCancelDialog downCancelDialog = new ConfirmCancelDialog(MainActivity.this) {
							@Override
							protected void onOkClick() {
								downloadApk(m_strDownloadUrl);
							}

							@Override
							protected void onCancelClick() {

							}
						};
						// The server-provided message becomes the dialog body.
						downCancelDialog.show(m_strMessage, strOk, strCancel);

					}
				}
			}
		};
	}

	private BizDataAsyncTask<File> apkDownloadTask;

	private void downloadApk(String newApkUrl) {
		apkDownloadTask = new BizDataAsyncTask<File>() {
			@Override
			protected void onExecuteSucceeded(File f) {
				NetworkFileUtil.installApk(m_Context, f);
			}

			@Override
			protected void onExecuteException(ZYException exception) {
				ToastUtil.showShortToast(m_Context, R.string.setting_msg_new_version_detect_exception);
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				ToastUtil.showShortToast(m_Context, R.string.setting_msg_new_version_detect_exception);
			}

			@Override
			protected File doExecute() throws ZYException, BizFailure {
				// Creates the cache directory first so the download has somewhere to write.
				File filePath = new File(AppConfig.EXT_STORAGE_ROOT + File.separator + AppConfig.CACHE_ROOT_NAME);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				// A fixed file name means each download overwrites the previous package.
				File f = new File(AppConfig.EXT_STORAGE_ROOT + File.separator + AppConfig.CACHE_ROOT_NAME, AppConfig.APK_NAME_FOR_UPGRADE);
				try {
					HttpUtil.downloadFile(newApkUrl, f, new ApkDownloadCallback());
				} catch (IOException e) {
					// I/O errors become ZYException, which the task reports through
					// onExecuteException as a toast.
					throw new ZYException("download apk failure");
				}
				// An unverified file is deleted before failing, so installApk is reached only with
				// a package that passed the signature check.
				if (!isSignedLikeThisApp(f)) {
					f.delete();
					throw new ZYException("download apk failure");
				}
				return f;
			}
		};
		apkDownloadTask.execute();
	}

	// The downloaded package must be this app, signed with the same certificates as the installed one
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = MainActivity.this.getPackageManager();
		String strPackageName = MainActivity.this.getPackageName();
		// Reads the package name and signatures from the archive without installing it.
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// A missing archive info, no signatures or a different package name each reject the file.
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !strPackageName.equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(strPackageName, PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			// Compares the two signatures as sets, so order does not matter but membership must
			// match exactly; an archive signed with {A} fails against an installed {A, B}.
			return new HashSet<>(Arrays.asList(installedInfo.signatures))
					.equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			// Failing to look up the app's own package also counts as a mismatch.
			return false;
		}
	}

	/**
	 * Reports download progress as a system notification with id 0, so each post replaces the
	 * previous one.
	 */
	private class ApkDownloadCallback implements HttpUtil.IDownloadCallback {
		private NotificationManager updateNotificationManager = null;
		private Notification updateNotification = null;
		private Intent updateIntent = null;
		private PendingIntent updatePendingIntent = null;

		/**
		 * m_nProgress holds the last percentage posted, and m_bFirst makes the very first callback
		 * post whatever its value.
		 */
		private int m_nProgress = 0;
		private boolean m_bFirst = true;

		@Override
		public void onProgress(long bytesDone, long bytesTotal) {
			updateNotificationManager = (NotificationManager) m_Context.getSystemService(NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			updateIntent = new Intent(Intent.ACTION_VIEW);
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			updateIntent.setType("application/vnd.android.package-archive");
			updatePendingIntent = PendingIntent.getActivity(m_Context, 0, updateIntent, 0);

			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB) {
				updateNotification.contentIntent = updatePendingIntent;
			}
			updateNotification.icon = R.mipmap.ic_icon;
			updateNotification.tickerText = "开始下载";
			Notification.Builder builder = new Notification.Builder(MainActivity.this);
			builder.setSmallIcon(R.drawable.icon);
			builder.setTicker("开始下载");
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_icon));
			builder.setWhen(System.currentTimeMillis());

			if (bytesDone != bytesTotal) {
				builder.setContentTitle("正在下载");
				// Multiplying before dividing keeps the percentage exact in long arithmetic; for
				// example, 512 of 2048 bytes gives 25.
				int nProgress = (int) (bytesDone * 100 / bytesTotal);
				builder.setContentText(nProgress + "%");
			} else {
				// Reaching the full byte count switches the text to the finished state at 100%.
				builder.setContentTitle("下载完成");
				builder.setContentText("100%");
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
			}

			Notification notification = builder.build();

			// Only re-post the notification when the percentage has advanced
			if (m_bFirst) {
				m_bFirst = false;
				updateNotificationManager.notify(0, notification);
			} else {
				int nProgress = (int) (bytesDone * 100 / bytesTotal);
				// Re-posts only when the percentage rises; for example, 25 after 25 is skipped and
				// 26 is posted. The final 100% is therefore still shown.
				if (nProgress > m_nProgress) {
					m_nProgress = nProgress;
					updateNotificationManager.notify(0, notification);
				}
			}
		}
	}
}
