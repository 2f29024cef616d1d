/*
 * Each get() returns a new instance over the same folder, so instances share files. Text is
 * written and read as UTF-8, one file per key, and clear() empties the whole folder at once.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small file cache for server answers (shown again when the network fails). One file per key
 * and value type under the app's cache folder.
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // Runs on every get(); its result is ignored, so a failure shows up later as failed writes
        // or missing files.
        cacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key, String type) {
        // Only the key's hash goes into the file name. E.g. key "a" (hash 97) with type "String"
        // maps to "String_61", and put always uses the type "String".
        return new File(cacheDir, type + "_" + Integer.toHexString(key.hashCode()));
    }

    public boolean isExist(String key, String type) {
        return file(key, type).exists();
    }

    public void put(String key, String value) {
        File f = file(key, "String");
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Deleting the file after a failed write means a later read finds nothing rather than
            // part of a value.
            f.delete();
        }
    }

    /** The stored text, or null when there is none. */
    public String getAsString(String key) {
        File f = file(key, "String");
        if (!f.exists()) return null;
        try (InputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length. The loop reads until full, because one
            // read may return fewer bytes. If the stream ends early, only the n bytes read are
            // decoded.
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            // Only the entries directly inside the folder are deleted; the folder itself stays.
            for (File f : files) f.delete();
        }
    }
}
