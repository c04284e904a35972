/*
 * Sets up the process: onCreate stores the application context in a static field, resets the file
 * counter and configures the Universal Image Loader singleton. getAppContext and image loading are
 * therefore ready only after the Application has been created. The nested Logger forwards to
 * android.util.Log and to Toast. Classroom holds static fields for the current lesson and stream
 * address.
 */
package com.jalvodor.eduteachercontrols.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.model.Lesson;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AsApp extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static Context m_AppContext;
    /**
     * Reset to 0 in onCreate; getFileIndex pre-increments, so the first call returns 1 and the
     * next returns 2.
     */
    private static int m_nFileIndex;

    // 屏幕信息
    public static int screenWidth;
    public static int screenHeight;
    public static float teacherScreenWidth;
    public static float teacherScreenHeight;


    @Override
    public void onCreate() {

        super.onCreate();

        m_AppContext = getApplicationContext();
        m_nFileIndex = 0;

        initImageLoader(getAppContext());
    }

    public static Context getAppContext(){
		return m_AppContext;
	}


    /**
     * 获取文件索引
     *
     * @return 递增后的文件索引
     */
    public static int getFileIndex() {
        return ++m_nFileIndex;
    }


    /**
     * Only its static fields are used, so one lesson and one stream address are shared across the
     * process.
     */
    public static class Classroom extends Application {
        public static String Rtmp_Address;
        public static Lesson LessonInfo;
    }

    public static class Logger {

        public static void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public static void e(String tag, String msg, Throwable e) {
            Log.e(tag, msg, e);
        }

        public static void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public static void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        /**
         * The message is prefixed with the simple class name of o, so o must not be null.
         */
        public static void d(String tag, String msg, Object o) {
            Log.d(tag, o.getClass().getSimpleName() + " " + msg);
        }

        /**
         * Uses the same prefixing as the d overload that takes an object, so o must not be null
         * here either.
         */
        public static void e(String tag, String msg, Object o) {
            Log.e(tag, o.getClass().getSimpleName() + " " + msg);
        }

        public static void t(final Context context, final String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        public static void t(final Context context, final int strRid) {
            Toast.makeText(context, strRid, Toast.LENGTH_SHORT).show();
        }

        public static void t(final Context context, final int strRid, int length) {
            Toast.makeText(context, strRid, length).show();
        }

        /**
         * Adds a prefix to the message and shows it as a short toast through t.
         */
        public static void te(Context context, String msg) {
            t(context, "Error: " + msg);
        }

        public static void td(Context context, String msg) {
            t(context, "Debug: " + msg);
        }
    }


    /**
     * Uses a pool of 5 threads at normal priority and keeps cached bitmaps at most 100 by 100
     * pixels in memory. The memory cache is capped at 4*1024*1024 = 4,194,304 bytes and evicts the
     * least frequently used images. LIFO ordering loads the newest requests first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY)
                .memoryCacheExtraOptions(100, 100 )
                .threadPoolSize(5 )
                .memoryCache(new UsingFreqLimitedMemoryCache(4 *1024*1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
    }
}
