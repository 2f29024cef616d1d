/*
 * Reads a whole file at the given path into one byte array sized from File.length(). It returns
 * null when the path is not a regular file or when reading throws IOException.
 */
package com.jalririo.yingyudiandu.iflytek.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 读取录音文件，交给评测。
 */
public class FucUtil {

    /** 整个文件的内容，读不到时为 null */
    public static byte[] readAudioMp3File(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int read;
            // Stops when the array is full or read returns -1 or 0. If the file got shorter after
            // being measured, the trailing bytes stay zero.
            while (off < data.length && (read = in.read(data, off, data.length - off)) > 0) {
                off += read;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
