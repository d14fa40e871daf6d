/*
 * Makes and finds photo files in one folder under the app's external files dir. createCameraFile
 * gives the camera app an empty target, and getLatestFile later picks the newest file in a folder.
 * To find what the camera wrote, pass it getCameraFolder with the same folder name.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Files for photos taken by the camera app, under the app's external files, in the folder that
 * the FileProvider shares as "camera".
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * A new, empty, uniquely named .jpg in the camera folder, for the camera app to write.
     */
    public static File createCameraFile(Context context, String folder) throws IOException {
        File dir = getCameraFolder(context, folder);
        // mkdirs also creates missing parents; an existing folder is left as is.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // createTempFile puts random characters between the prefix and suffix and creates the
        // file, so two calls never return the same file.
        return File.createTempFile("IMG_", ".jpg", dir);
    }

    public static File getCameraFolder(Context context, String folder) {
        return new File(context.getExternalFilesDir(null), "Pictures/" + folder);
    }

    /**
     * The file of dir modified last, or null when it has none.
     */
    public static File getLatestFile(File dir) {
        File latest = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only plain files count, and only a strictly later time replaces the pick, so on
                // a tie the first listed wins. listFiles gives null for a missing dir, which makes
                // the result null.
                if (file.isFile() && (latest == null || file.lastModified() > latest.lastModified())) {
                    latest = file;
                }
            }
        }
        return latest;
    }
}
