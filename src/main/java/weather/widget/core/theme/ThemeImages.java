/*
 * Downloads, verifies and unpacks theme image packs, and serves their images to widgets. getTask
 * keeps one WidgetTask per theme in the shared tasks map. start runs that task on the app
 * executor. run streams the zip to disk while updating progress and an MD5 digest, rejects it
 * unless both byte count and digest match, flattens its entries into the theme directory and then
 * writes a ".complete" marker. That marker, not the in-memory task, is what makes getProgress
 * report 100, so a theme unpacked in an earlier process still reads as done; getBitmap then reads
 * files from that directory.
 */
package weather.widget.core.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import weather.widget.core.WidgetApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Images of the downloadable widget themes. A theme pack is a zip of images, fetched from the
 * address in the "packUrl" setting (preferences "ThemeImages") plus "<theme>.zip", checked against
 * its size and MD5 and unpacked under files/cowtheme/<theme>.
 */
public class ThemeImages {

    /**
     * Keyed by theme name and written only in getTask, which holds the class lock.
     */
    public static final HashMap<String, WidgetTask> tasks = new HashMap<>();

    /**
     * True while a widget shows a theme that is not unpacked yet.
     */
    public static volatile boolean loading;

    public static void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    public static File getThemeDir(String theme) {
        return new File(WidgetApp.getContext().getFilesDir(), "cowtheme/" + theme);
    }

    /**
     * The named image of an unpacked theme, or null when it is not there.
     */
    public static Bitmap getBitmap(String name, String theme) {
        File dir = getThemeDir(theme);
        // Tries "<name>.png" first and falls back to the bare name, so packs may store images with
        // or without the extension.
        File file = new File(dir, name + ".png");
        if (!file.exists()) {
            file = new File(dir, name);
        }
        if (!file.exists()) {
            return null;
        }
        // decodeFile also returns null when the file exists but can't be decoded as an image.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static synchronized WidgetTask getTask(String theme, String md5, long size) {
        // Only the first call for a theme creates the task; later calls get that same task even if
        // they pass a different md5 or size.
        WidgetTask task = tasks.get(theme);
        if (task == null) {
            task = new WidgetTask(theme, md5, size);
            tasks.put(theme, task);
        }
        return task;
    }

    public static class WidgetTask implements Runnable {
        public final String theme;
        public final String md5;
        public final long size;
        public volatile int progress;
        public volatile boolean running;

        public WidgetTask(String theme, String md5, long size) {
            this.theme = theme;
            this.md5 = md5;
            this.size = size;
        }

        public int getProgress() {
            // This is the marker a successful run writes last; checking the disk lets completion
            // outlive this object and the map.
            if (new File(getThemeDir(theme), ".complete").exists()) {
                return 100;
            }
            return progress;
        }

        public boolean isRunning() {
            return running;
        }

        public synchronized void start() {
            // The task's lock covers this check, so two callers can't queue the same task twice,
            // and a finished theme is not fetched again.
            if (running || getProgress() == 100) {
                return;
            }
            running = true;
            WidgetApp.getExecutor().execute(this);
        }

        @Override
        public void run() {
            File dir = getThemeDir(theme);
            // The zip sits beside the theme directory, e.g. files/cowtheme/rain.zip next to
            // files/cowtheme/rain.
            File zip = new File(dir.getParentFile(), theme + ".zip");
            try {
                String base = WidgetApp.getContext().getSharedPreferences("ThemeImages", Context.MODE_PRIVATE).getString("packUrl", "");
                // An empty or missing setting ends the run through the catch below, which leaves
                // progress at 0.
                if (TextUtils.isEmpty(base)) {
                    throw new IllegalStateException("no theme pack address set");
                }
                // mkdirs also creates the cowtheme parent, which must exist before the zip file is
                // opened for writing.
                dir.mkdirs();
                MessageDigest digest = MessageDigest.getInstance("MD5");
                HttpURLConnection connection = (HttpURLConnection) new URL(base + theme + ".zip").openConnection();
                long count = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        digest.update(buffer, 0, n);
                        count += n;
                        // Capped at 99 so that 100 appears only after unpacking; e.g. 500 of 1000
                        // bytes gives 500 * 99 / 1000 = 49.
                        progress = (int) Math.min(99, count * 99 / size);
                    }
                } finally {
                    connection.disconnect();
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // Two upper-case hex digits per byte; the comparison below ignores case, so
                    // the expected md5 may be lower case.
                    hex.append(String.format(Locale.US, "%02X", b));
                }
                // Both checks are needed: a truncated download fails the count, and a corrupt one
                // of the right size fails the digest.
                if (count != size || !hex.toString().equalsIgnoreCase(md5)) {
                    throw new IllegalStateException("theme pack does not match");
                }
                try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                    ZipEntry entry;
                    byte[] buffer = new byte[8192];
                    while ((entry = in.getNextEntry()) != null) {
                        // Only the last path segment of each entry name is kept, so every image
                        // lands directly in the theme directory, and entries with the same name
                        // from different folders overwrite each other.
                        File file = new File(dir, new File(entry.getName()).getName());
                        if (entry.isDirectory()) {
                            continue;
                        }
                        try (OutputStream out = new FileOutputStream(file)) {
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        }
                    }
                }
                // Written only after every entry is unpacked, so getProgress reports 100 only for
                // a whole pack.
                new File(dir, ".complete").createNewFile();
                progress = 100;
            } catch (Exception e) {
                // A pack that can't be fetched goes back to "not downloaded".
                progress = 0;
            } finally {
                // Runs on success and on failure: the zip is never kept, and clearing running lets
                // start try again after a failed run.
                zip.delete();
                running = false;
            }
            // Outside the try, so widgets are redrawn with the new progress however the run ended.
            WidgetApp.updateWidgets();
        }
    }
}
