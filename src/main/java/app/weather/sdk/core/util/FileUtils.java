package app.weather.sdk.core.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.weather.sdk.core.common.ExceptionHandler;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Downloads url to the file at path, creating its folder. The data goes to a temporary file
     * that replaces path only when the whole body arrived, so a failed download leaves no partial
     * file. tag only labels the log line. Returns true on success.
     */
    public static boolean downloadFile(String url, String path, String tag) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        File tmp = new File(path + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, tag + ": HTTP " + code + " for " + url);
                return false;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (file.exists() && !file.delete()) {
                return false;
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            Log.w(TAG, tag + ": " + e);
            ExceptionHandler.report(e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }

    /**
     * Deletes the file at path; a null path or a missing file is ignored.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
