/*
 * Collects stateless Android helpers for the app version, screen flags, storage paths, a daily
 * append-only log, timed dialogs and toasts, file and byte I/O, drawing-cache screenshots, JPEG
 * encoding and scaling of bitmaps, and hex text. The path helpers return strings ending in a
 * separator so names can be appended directly, and they create the directories as a side effect.
 * Many file helpers report failure through null, zero or a failure toast rather than by throwing;
 * byteSaveToFile lets its exceptions propagate.
 */
package com.jalvodor.eduteachercontrols.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.config.AppConst;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  @ClassName: ComFunction
 *  @package com.jalvodor.eduteachercontrols.utils
 *  @Description: 功能类
 */
public class ComFunction {

    /**
     * 获取应用版本
     *
     * @return
     */
    public static String getVersion(Context context) {
        // Returns an empty string rather than null when the package lookup fails, so callers can
        // concatenate the result without a null check.
        String version = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return version;
    }

    /**
     * 保持屏幕常亮
     */
    public static void keepScreenOn(Window window) {
        // Passing the flag as both value and mask sets only that bit; it takes effect while this
        // window is showing.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 判断SD卡是否被挂载
     */
    public static boolean detectSDCard() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts, so a read-only or removed card returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return (true);
        }
        return (false);
    }


    // 得到缓存文件总目录
    public static String getStorageDirectory(Context context, String fileType) {
        String directory = null;
        // Uses the app's external Pictures directory when the card is mounted, otherwise the
        // internal cache directory; in both cases fileType becomes a subfolder.
        if (detectSDCard()) {
            directory = new ContextWrapper(context).getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        } else {
            directory = context.getCacheDir().getPath();
        }
        // The trailing separator lets callers append a file name directly; for example, fileType
        // "logs" gives a path ending in "/logs/".
        directory += File.separator + fileType + File.separator;
        File f = new File(directory);
        if (!f.exists()) {
            // mkdirs also creates any missing parents; its result is not checked.
            f.mkdirs();
        }
        return directory;
    }

    /**
     * 创建文件存放路径和名称
     *
     * @param context       上下文
     * @param fileType      目录
     * @param dirName       子目录
     * @param exportImgName 文件名称
     * @return
     */
    public static String getImagePath(Context context, String fileType, String dirName, String exportImgName) {
        String imagePath = "";
        String directory = getStorageDirectory(context, fileType);
        // For example, directory ".../img/", dirName "a" and name "b.jpg" give ".../img/a/b.jpg",
        // and folder a is created if it is absent.
        imagePath = directory + dirName + File.separator;
        File f = new File(imagePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        imagePath += exportImgName;
        return imagePath;
    }

    /**
     * 写备赛运行时信息，写入文件
     *
     * @param message 运行时信息
     */
    public static void writeRuntime(Context context, String message) {
        // When the AppConst logging flag is off, the method returns before touching the disk.
        if (!AppConst.SettingMessage.WRITE_LOG) {
            return;
        }
        String basePath = getStorageDirectory(context, AppConst.Common.ACTIVE_CLASS_APP_NAME);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date curDate = new Date();
        // Each day gets its own file, named by the yyyyMMdd stamp plus the text extension, so
        // entries from one day share a file.
        String fileTime = formatter.format(curDate);
        final String fileName = fileTime + AppConst.FilePath.EXT_NAME_TXT;
        SimpleDateFormat formatterTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        // Each entry gets a bracketed date-time prefix taken from the same Date as the file name,
        // so the entry and its file always agree on the day.
        String logTime = formatterTime.format(curDate);
        File file = new File(basePath + fileName);
        try {
            // If createNewFile fails, the write is abandoned and the exception is only printed.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        FileWriter fw = null;
        BufferedWriter bw = null;
        // The FileWriter opens in append mode, so each call adds one line to the day's file
        // instead of replacing it.
        try {
            //建立缓冲流
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.write("[" + logTime + "] " + message);
            bw.newLine();
            bw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error both writers are closed here, because the normal close calls may
            // have been skipped.
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e1) {
                e.printStackTrace();
            }

        }
    }

    /*以窗口形式显示提示信息.
     * @param context       上下文
     * @param message       提示信息.
     */
    public static void MsgBox(Context context, String message) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The dialog body comes from a custom layout whose textViewMsg view receives the message.
        View layout = inflater.inflate(R.layout.activity_alert_dialog, null);
        builder.setView(layout);
        TextView msg = layout.findViewById(R.id.textViewMsg);
        //设置TextView的文本
        msg.setText(message);
        final AlertDialog dialog = builder.create();
        try {
            // If show throws, the method returns without scheduling the dismissal.
            dialog.show();
        } catch (Exception e) {
            return;
        }
        //设置2秒后对话框消失
        Handler handler = new Handler();
        // The Handler binds to the calling thread's Looper, so MsgBox must run on a Looper thread
        // such as the UI thread; the dismissal runs there after MSGBOX_WAITTIME milliseconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            }
        }, AppConst.Common.MSGBOX_WAITTIME);
    }

    /**
     * @param message
     * @param error           异常信息
     */
    public static void showError(Context context, String message, String error) {

        // The message and the error are joined by a newline, so "Save failed" and "disk full" show
        // on two lines.
        String errorMsg = String.format("%s\n%s", message, error);
        MsgBox(context, errorMsg);
    }


    public static void byteSaveToFile(String savePath, byte[] data) throws Exception {
        // Null arguments return without writing; any I/O exception propagates to the caller.
        if (savePath == null || data == null) {
            return;
        }
        File f = new File(savePath);
        // FileOutputStream truncates an existing file, so the data replaces its contents.
        OutputStream op = new FileOutputStream(f);
        op.write(data);
        op.flush();
        op.close();
    }

    public static Bitmap byteToBitmap(byte[] data) {
        if (data == null) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static byte[] loadFromFile(String path) {
        // A null path, a missing file, an open failure and a read failure all return null, so
        // callers cannot tell them apart.
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        InputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len = -1;
        // try-with-resources closes the input stream on every exit; data is copied in 1024-byte
        // chunks until read returns zero or -1.
        try (InputStream input = inStream) {
            while ((len = input.read(buffer)) > 0) {
                outStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            return null;
        }

        return outStream.toByteArray();
    }

    /**
     * 功能：根据本地路径获取文件大小（单位：字节）
     */
    public static long getFileLength(String localPath) {
        // Returns 0 for a null or missing path, which is the same value an empty file gives.
        if (localPath == null) {
            return 0;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            return 0;
        }

        return file.length();
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     */
    public static void delFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted; a directory or a missing path is ignored, and the result
        // of delete is not checked.
        if (file.isFile()) {
            file.delete();
        }
    }

    // Delete the picture to quickly update the local picture
    public static void delImageFile(String filePath, Context context) {
        // Deletes the MediaStore image rows whose DATA column equals the path, so the media index
        // loses its entry; a null or empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{filePath});
        }
    }

    /**
     * Delete the entire folder
     *
     * @param dirName
     */
    public static void deleteDir(String dirName) {
        File dir = new File(dirName);
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // File.listFiles returns null on an I/O error, and in that case the method goes straight
        // to deleting the directory itself.
        if (dir.listFiles() == null) {
            dir.delete();
            return;
        }
        // Children are removed first, with subfolders handled recursively depth-first, because
        // File.delete cannot remove a non-empty directory.
        if (dir.listFiles().length != 0) {
            // 删除子文件
            for (File file : dir.listFiles()) {
                if (file.isFile())
                    file.delete();
                else if (file.isDirectory())
                    deleteDir(file.getPath());// 递归的方式删除文件夹
            }
        }
        dir.delete();
    }

    /**
     * @param activity
     * @param x        X坐标
     * @param y        Y坐标
     * @param w        截图宽
     * @param h        截图高
     * @return
     */
    public static Bitmap getScreenSnap(Activity activity, int x, int y, int w, int h) {
        // Reads the decor view's drawing cache, which covers the whole window, then crops the
        // requested rectangle; Bitmap.createBitmap throws IllegalArgumentException if x+w or y+h
        // goes past the cache size.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();

        if (drawingCache == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(drawingCache, x, y, w, h);
        view.destroyDrawingCache();
        return bitmap;
    }

    public static Bitmap getScreenSnap(Activity activity, int w, int h) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        if (drawingCache == null) {
            return null;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is used as the status bar height. The crop starts below it
        // and is that many rows shorter: h 1920 with top 72 gives a bitmap w wide and 1848 high,
        // starting at row 72.
        int statusBarHeight = frame.top;
        Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, w, h - statusBarHeight);
        view.destroyDrawingCache();
        return bitmap;
    }

    public static void ScreenSnap(Context context, Activity activity, String filePath, int w, int h) {
        Bitmap bp = getScreenSnap(activity, w, h);
        if (bp == null) {
            return;
        }
        // After savePicture has written the JPEG, the bitmap is recycled and must not be used
        // again.
        savePicture(context, bp, filePath);
        bp.recycle();
    }

    public static void savePicture(Context context, Bitmap bp, String filePath) {
        if (bp == null || filePath == null) {
            return;
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(filePath);
            // Writes a JPEG at quality 90 over filePath. Both success and failure are reported by
            // toast, so the context must be able to show one.
            bp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            Toast.makeText(context, context.getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public static void saveTxt(Context context, String content, String filePath) {

        if (content == null || filePath == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // The text is encoded as UTF-8 and replaces any existing file content.
            byte[] bytes = content.getBytes("utf-8");
            fos.write(bytes);
            fos.close();
            Toast.makeText(context, context.getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isPad(Context context) {
        // Masks the screen size bits and treats both large and extra-large layouts as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获得文件提供者名称
     *
     * @param context 上下文
     * @return
     */
    public static String getFileProviderName(Context context) {
        // Appends ".provider" to the package name, so package com.example.app gives
        // com.example.app.provider.
        return context.getPackageName() + ".provider";
    }

    /**
     * 功能：获取要上传的图片二进制数据
     *
     * @return 二进制数据
     */
    public static byte[] getImageData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        // Images wider than 1280 pixels are encoded at quality 60 instead of 90; width 1920 gives
        // 60, while width 1280 keeps 90.
        int q = 90;
        //如果宽度大于1280,压缩质量.
        if (width > 1280) {
            q = 60;
        }
        byte[] imageBytes = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, outputStream);
        imageBytes = outputStream.toByteArray();
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
        }
        return imageBytes;
    }

    /**
     * 功能：按比例缩放图片
     *
     * @param bitmap 图片
     * @param val    缩放后的最大边长
     * @return bitmap 图片
     */
    public static Bitmap scaleImage(Bitmap bitmap, int val) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //等比缩放
        float scaleRate = 0;
        // The scale comes from the longer side so that side ends up equal to val, and square
        // images use the height. For example, 4000x3000 with val 1000 gives 0.25 and a 1000x750
        // result. A val larger than the longer side enlarges the image.
        if (width > height) {
            scaleRate = (float) val / width;
        } else {
            scaleRate = (float) val / height;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRate, scaleRate); //长和宽放大缩小的比例
        // The true flag turns on filtering while the bitmap is scaled.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 功能：获得当前ImageView显示图片的高宽
     *
     * @return Point 包含图片的宽高的point
     */
    public static Point getImageViewSize(ImageView imageView) {
        // Requires the view to have a drawable; its bounds give the size before the view's matrix
        // is applied.
        int dw = imageView.getDrawable().getBounds().width();
        int dh = imageView.getDrawable().getBounds().height();

        Matrix m = imageView.getImageMatrix();
        float[] values = new float[10];
        m.getValues(values);
        // Indices 0 and 4 of the 3x3 matrix values are the x and y scale, and translation is
        // ignored. Bounds of 200x100 at scale 1.5 give 300x150, with products truncated toward
        // zero.
        float sx = values[0];
        float sy = values[4];

        Point point = new Point();
        point.set((int) (dw * sx), (int) (dh * sy));

        return point;
    }


    /**
     * 功能：显示Toast消息框.
     *
     * @param message 消息内容
     */
    public static void showToastTips(Context context, String message) {

        // The short toast duration is fixed, and the context must be able to show a toast.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

    }

    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Each byte becomes two uppercase hex digits, high nibble first, so bytes 0x1F and
            // 0xA0 give "1FA0". Masking with 0xFF keeps negative bytes from producing negative
            // indexes.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
