/*
 * Starts the system package installer for a downloaded APK file.
 */
package com.jalvodor.eduteachercontrols.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.jalvodor.eduteachercontrols.utils.ComFunction;

import java.io.File;

/**
 * Hands a downloaded file on to the system.
 */
public class NetworkFileUtil {

	/**
	 * Opens the package installer for apk, through a content URI of the app's FileProvider.
	 */
	public static void installApk(Context context, File apk) {
		// Builds a content URI under the authority ComFunction gives; the file must lie in a path
		// that this provider shares.
		Uri uri = FileProvider.getUriForFile(context, ComFunction.getFileProviderName(context), apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity Context start the installer, and the read grant lets the
		// installer open the URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
