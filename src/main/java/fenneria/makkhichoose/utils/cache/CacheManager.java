/*
 * Static file store. init must run once with a Context, because put and get return quietly while
 * folder is null. Keys are URL-encoded into file names, and a file's modification time serves as
 * the reply's age, so each put resets the age. IO failures are logged at debug level and
 * swallowed, so a failed read looks like a miss.
 */
package fenneria.makkhichoose.utils.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * Keeps server replies as files in the app's cache folder, one file per key.
 */
public class CacheManager {
    /**
     * Null until init succeeds, and shared by every caller in the process.
     */
    private static File folder;

    public static void init(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "responses");
        // Creates the folder only when it is not already a directory. If mkdirs fails, init throws
        // and folder stays null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        folder = dir;
    }

    public static void put(String key, String value) {
        if (folder == null) {
            return;
        }
        try {
            // FileOutputStream truncates an existing file, so the latest put replaces the value
            // and refreshes lastModified.
            OutputStream out = new FileOutputStream(file(key));
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.d("CacheManager", "put: " + key, e);
        }
    }

    /**
     * The reply kept under key, or null when there is none or it is older than maxAgeMillis.
     */
    public static String get(String key, long maxAgeMillis) {
        if (folder == null) {
            return null;
        }
        try {
            File file = file(key);
            // Age is now minus lastModified. With a limit of 86,400,000, a file written 23 hours
            // ago is returned and one written 25 hours ago gives null.
            if (!file.isFile() || System.currentTimeMillis() - file.lastModified() > maxAgeMillis) {
                return null;
            }
            // Reads the whole file into an array sized from its length, looping because one read
            // call may return fewer bytes.
            byte[] bytes = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < bytes.length) {
                    read += in.read(bytes, read, bytes.length - read);
                }
            } finally {
                in.close();
            }
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            Log.d("CacheManager", "get: " + key, e);
            return null;
        }
    }

    private static File file(String key) throws IOException {
        // URL encoding turns characters such as '/' into escapes like %2F. Each key therefore
        // names one file directly inside folder, and distinct keys give distinct names.
        return new File(folder, URLEncoder.encode(key, "UTF-8"));
    }
}
