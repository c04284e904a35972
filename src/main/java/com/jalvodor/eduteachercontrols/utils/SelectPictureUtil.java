/*
 * Starts image capture through the system camera or image selection through ImageSelectActivity,
 * and helps handle what comes back. The request-code constants and extra keys connect each
 * startActivityForResult call here with the caller's onActivityResult. selectPicFromCamera returns
 * the file the camera should write, so the caller can keep it and later pass it to
 * notifySystemScanOneFile. getListData lists one storage folder and keeps only entries that
 * checkIsImageFile accepts by extension.
 */
package com.jalvodor.eduteachercontrols.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.activity.ImageSelectActivity;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.model.ImageInFolder;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>section:手动获取相机和SD卡中照片</p>
 */
public abstract class SelectPictureUtil {

	/**
	 * 拍照图片的存放位置
	 */
	public static final File CAMERA_FOLDER = new File(
			Environment.getExternalStorageDirectory(), AppConst.FilePath.CAMERAIMAGEFILE);

	/**
	 * 相机
	 */
	public static final int SELECT_PIC_FROM_CAMERA = 4765;

	/**
	 * Extra key under which the camera intent also carries the output path as a plain string, next
	 * to MediaStore.EXTRA_OUTPUT.
	 */
	public static final String STR_PATH_EXTRA_OUTPUT = "file_path";

	/**
	 * sd卡
	 */
	public static final int SELECT_PIC_FROM_SD_CARD = 4766;

	/**
	 * sd卡多选图片
	 */
	public static final int SELECT_PIC_FROM_SD_CARD_MULTIPLE = 4767;

	/**
	 * 选择被选中图片
	 */
	public static final int SELECTED_IMAGE_OK = 83921;

	public static final String MULTIPLE_SELECT_VIDEO_KEY = "selected_video_list";

	public static final String MULTIPLE_SELECT_PIC_KEY = "selected_image_list";

	/*** 摄像视频 ***/
	public static final int SELECT_VIDEO_FROM_CAMERA = 5765;

	/**
	 * sd卡多选视频
	 */
	public static final int SELECT_VIDEO_FROM_SD_CARD_MULTIPLE = 5767;

	/**
	 * 从相册中选择图片
	 */
	public static void selectPicFromSdCard(Activity activity,
			ArrayList<ImageInFolder> selectedImages) {
		// Results arrive with request code SELECT_PIC_FROM_SD_CARD_MULTIPLE; any current selection
		// is passed so the picker can show it.
		Intent intent = new Intent(activity, ImageSelectActivity.class);
		// A null or empty list adds no extra at all, so ImageSelectActivity sees no
		// MULTIPLE_SELECT_PIC_KEY entry.
		if (selectedImages != null && selectedImages.size() > 0) {
			intent.putParcelableArrayListExtra(
					SelectPictureUtil.MULTIPLE_SELECT_PIC_KEY, selectedImages);
		}
		activity.startActivityForResult(intent,
				SelectPictureUtil.SELECT_PIC_FROM_SD_CARD_MULTIPLE);
	}

	/**
	 * 拍照
	 * */
	public static File selectPicFromCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File tempFile = null;
		// The name is the current time in milliseconds plus the image extension, so two shots in
		// the same millisecond would get the same name.
		String fileName = System.currentTimeMillis() + AppConst.FilePath.EXT_NAME_IMAGE;
		if (!CAMERA_FOLDER.exists()) {
			// mkdir creates only the last level, so the external storage parent path must already
			// exist.
			CAMERA_FOLDER.mkdir();
		}
		tempFile = new File(CAMERA_FOLDER, fileName);

		//如果在Android7.0以上,使用FileProvider获取Uri
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		} else {
			// API 23 and below take a raw file Uri; later versions get a content Uri from
			// FileProvider, whose authority comes from ComFunction.getFileProviderName.
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(activity,
							ComFunction.getFileProviderName(activity), tempFile));
		}

		intent.putExtra(STR_PATH_EXTRA_OUTPUT, CAMERA_FOLDER + File.separator + fileName);
		activity.startActivityForResult(intent,
				SelectPictureUtil.SELECT_PIC_FROM_CAMERA);
		// Only the path is known here; the file exists once the camera app has written it.
		return tempFile;
	}

	/**
	 * 让系统文件管理刷新
	 * */
	public static void notifySystemScanOneFile(Context context, File tempFile) {
		// A null file is ignored without any message.
		if (null != tempFile) {
			Uri uriLastShotFile = Uri.fromFile(tempFile);
			if (null != uriLastShotFile) {
				// Asks the media scanner to index this one file so it appears in gallery-style
				// listings.
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						uriLastShotFile));
			} else {
				Toast.makeText(context, "相机出错请重新拍照", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 列出存储目录下指定子目录中的图片
	 * */
	public static ArrayList<ImageInFolder> getListData(Context context,
			String path) {
		// The storage directory and path are joined by string concatenation, so any separator must
		// come from one of them.
		File rootFolder = new File(
				ComFunction.getStorageDirectory(context,
						AppConst.Common.ACTIVE_CLASS_APP_NAME) + path);
		if (!rootFolder.exists()) {
			rootFolder.mkdir();
		}

		ArrayList<ImageInFolder> imgArray = new ArrayList<ImageInFolder>();
		// listFiles returns null when the folder is not a directory or cannot be read, which
		// yields an empty list. Subfolders are not searched.
		File[] files = rootFolder.listFiles();
		if (files == null) {
			return imgArray;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (checkIsImageFile(file.getPath())) {
				ImageInFolder item = new ImageInFolder(file.getPath());
				imgArray.add(item);
			}
		}
		return imgArray;
	}

	/**
	 * 按文件名称来判断文件是否是图片
	 * */
	@SuppressLint("DefaultLocale")
	public static boolean checkIsImageFile(String fileName) {
		boolean isImageFile = false;

		// Takes the text after the last dot, lowercased: "a/B.JPG" gives "jpg" and passes. With no
		// dot, lastIndexOf is -1 and the whole name is compared.
		String fileEnd = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase();
		if (fileEnd.equals("jpg") || fileEnd.equals("png")
				|| fileEnd.equals("gif") || fileEnd.equals("jpeg")
				|| fileEnd.equals("bmp")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}
		return isImageFile;
	}

}
