/*
 * Helpers for creating, writing and deleting files and for formatting byte counts. The saveFile
 * overloads all lead to the File-based writers, which first create missing parent directories
 * through createParentDirs. The stream writer copies in 8 KB chunks, and the byte writer writes
 * nothing for null or empty data. deleteDirectory removes a tree depth first, recursing into
 * itself and calling deleteFile for plain files.
 */
package com.galreza.uitls;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static boolean isFileExist(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        return file.exists();
    }

    public static File createFile(String path, String name) {

        // The path is resolved under the root of external storage; only the folders are made, and
        // the returned File is not created on disk.
        File folder = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/" + path);
        folder.mkdirs();
        File file = new File(folder, name);
        return file;
    }

    public static void saveFile(String filePath, String fileName, InputStream in)
            throws IOException {
        File file = new File(filePath, fileName);
        saveFile(file, in);
    }

    public static void saveFile(File file, InputStream in) throws IOException {
        createParentDirs(file);

        int count = -1;
        byte[] buffer = new byte[1024 * 8];
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // read returns -1 at end of stream, and the loop also stops on a read of 0; each chunk
            // is flushed as it is written.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                out.flush();
            }
        } catch (IOException e) {
            throw e;
        } finally {
            // Only the output stream is closed; the caller owns in and must close it.
            if (out != null)
                out.close();
        }
    }

    public static void saveFile(File file, byte[] data) throws IOException {
        createParentDirs(file);

        if (data != null && data.length > 0) {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        }
    }

    public static void saveFile(String filePath, String fileName, byte[] data)
            throws IOException {
        // For null or empty data this returns before saveFile(File, byte[]), so no parent
        // directories are created either.
        if (data != null && data.length > 0) {
            File file = new File(filePath, fileName);
            saveFile(file, data);
        }
    }

    public static void deleteFile(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean deleteDirectory(String sPath) {
        boolean flag = false;
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            // Turns "a/b" into "a/b/"; File drops the trailing separator, so both name the same
            // directory.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // The first file or subdirectory that fails to delete stops the loop, and the method
        // returns false with the remaining entries left in place.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param sPath
     *            要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * 创建目录
     *
     * @param file
     */
    public static void createParentDirs(File file) {
        File folder = file.getParentFile();
        // mkdirs creates the whole missing chain of parent directories.
        if (!folder.exists() && !folder.isDirectory()) {
            file.getParentFile().mkdirs();
        }
    }

    /**
     * 创建文件大小提示字符串
     *
     * @param size
     */
    public static String createFileSize(long size) {
        String fileSize;
        // Sizes below 1 GB plus 180 MB stay in MB: 1200 MB gives "1200MB", while 1536 MB gives
        // "1GB". Integer division truncates every unit, so 1023 bytes is "1023B" and 1536 bytes is
        // "1KB".
        if (size >= 1024 * 1024 * 1024 + 180 * 1024 * 1024) {
            fileSize = size / 1024 / 1024 / 1024 + "GB";
        } else if (size >= 1024 * 1024) {
            fileSize = size / 1024 / 1024 + "MB";
        } else if (size >= 1024) {
            fileSize = (size / 1024) + "KB";
        } else {
            fileSize = size + "B";
        }

        return fileSize;
    }
}
