package com.jalvodor.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * 文件工具类
 * <p/>
 * 说明:
 * 此类提供的关闭资源方法均不抛出异常；
 */
public class IOUtility {

    /**
     * 关闭输入流
     * 说明:
     * 使用该方法之后，异常已经close，不抛出异常
     *
     * @param input 输入流
     */
    public static void closeInputStream(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (Exception e) {
                // 对异常不作处理
            }
        }
    }

    /**
     * 关闭输出流
     * 说明:
     * 使用该方法之后，异常已经close，不抛出异常
     *
     * @param output 输出流
     */
    public static void closeOutputStream(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (Exception e) {
                // 对异常不作处理
            }
        }
    }

    /**
     * 关闭随机访问文件
     * 说明:
     * 使用该方法之后，异常已经close，不抛出异常
     *
     * @param randomFile 随机访问文件
     */
    public static void closeRandomAccessFile(RandomAccessFile randomFile) {
        if (randomFile != null) {
            try {
                randomFile.close();
            } catch (Exception e) {
                // 对异常不作处理
            }
        }
    }

    /**
     * 清空文件夹
     *
     * @param dir 文件目录
     * @return true:清空成功
     */
    public static boolean cleanFolder(final File dir) {
        if (dir == null) {
            return true;//如果指定的目录为空,直接返回true
        }

        if (!dir.exists() || !dir.isDirectory()) {
            // 如果文件目录不存在,直接返回true
            // 如果文件存在，不处理返回true
            return true;
        }

        // list returns null when the directory cannot be read, which is treated as nothing to
        // clean.
        String[] children = dir.list();
        if (children == null) {
            return true;
        }

        for (int index = 0; index < children.length; index++) {
            File child = new File(dir.getPath() + File.separator + children[index]);
            boolean flag = true;
            // A directory's contents are removed first, because delete removes only empty
            // directories.
            if (child.isDirectory()) {
                // 文件目录先递归删除其子目录
                flag = cleanFolder(child);
            }

            // 文件或者空目录直接删除和递归删除下的空目录删除
            if (!flag || !child.delete()) {
                // Stops at the first failure. Entries already removed stay removed and the rest
                // are left in place.
                return false;
            }
        }

        return true;

    }

    /**
     * 清空指定文件夹
     *
     * @param dir 指定的文件夹
     * @return 清空是否成功
     */
    public static boolean cleanFolder(final String dir) {
        // A null string throws from the File constructor rather than returning true as the File
        // overload does.
        return cleanFolder(new File(dir));
    }

    /**
     * 删除文件夹及文件夹下所有文件
     *
     * @param dir 指定的文件夹
     * @return 删除是否成功
     */
    public static boolean deleteFolder(File dir) {
        if (dir == null) {
            return true;//如果指定的目录为空,直接返回true
        }

        if (!dir.exists() || !dir.isDirectory()) {
            // 如果文件目录不存在,直接返回true
            // 如果文件存在，不处理返回true
            return true;
        }

        // cleanFolder removes only the contents. The folder itself is deleted here once it is
        // empty.
        if (!cleanFolder(dir)) {
            return false;
        }

        // 删除空文件夹
        return dir.delete();
    }

    /**
     * 删除文件夹及文件夹下所有文件
     *
     * @param dir 指定的文件夹
     * @return 删除是否成功
     */
    public static boolean deleteFolder(final String dir) {
        // A null string throws from the File constructor rather than returning true.
        return deleteFolder(new File(dir));
    }

    /**
     * 复制文件
     *
     * @param src 源文件
     * @param dest 目标文件
     * @throws IOException 若源文件不存在或目标文件不能创建，抛出该异常
     */
    public static void copyFile(File src, File dest) throws IOException {
        FileInputStream inputStream = null;
        FileChannel inChannel = null;
        FileOutputStream outputStream = null;
        FileChannel outChannel = null;

        try {
            // The source is opened before the target, so if it cannot be opened nothing is created
            // or truncated at dest.
            inputStream = new FileInputStream(src);
            inChannel = inputStream.getChannel();
            // Opening the output creates dest or truncates it. A missing parent directory makes
            // this throw.
            outputStream = new FileOutputStream(dest);
            outChannel = outputStream.getChannel();
            // The size is taken once, so bytes appended to src after this point are not copied.
            // A transfer may move fewer bytes than asked, so it goes on from where it stopped.
            long size = inChannel.size();
            long position = 0;
            long count;
            while (position < size && (count = inChannel.transferTo(position, size - position, outChannel)) > 0) {
                position += count;
            }
        } finally {
            // Close errors are ignored so one failure does not stop the others from closing or
            // hide an exception thrown by the copy.
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (Exception ignored) {
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }

            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (Exception ignored) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
