/*
 * Stores strings as UTF-8 files, one per key, in a folder under the app cache directory. get makes
 * a new handle on each call, and the folder is created on the first put. Reads return null when
 * the file is missing or cannot be read, and write errors are only printed.
 */
package com.belmebex.cnt.gwc.driver.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A small text cache: one file per key in the "ACache" folder of the context's cache directory.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public synchronized void put(String key, String value) {
        // Created here rather than in get, so reads never create the folder.
        dir.mkdirs();
        // Replaces any earlier value for the key.
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored text, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            // The array is sized from the file length. The loop keeps reading because one read may
            // return fewer bytes, and it stops early if the file turns out shorter.
            byte[] bytes = new byte[(int) f.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when an entry was removed.
     */
    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private File file(String key) {
        try {
            // URL-encoding keeps each key a single file name, e.g. "a/b" becomes "a%2Fb".
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
