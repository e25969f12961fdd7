/*
 * ensureExternalFolder resolves the name under the external storage root, while ensureFolder takes
 * a full path.
 */
package app.regulator.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Static helpers for storage state and folder creation.
 */
public abstract class StorageUtil {

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static boolean ensureExternalFolder(String folder_name) {
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + folder_name);
        if (!folder.exists()) {
            return folder.mkdirs();
        }
        return true;
    }

    public static boolean ensureFolder(String folder_name) {
        File folder = new File(folder_name);
        if (!folder.exists()) {
            // Returns false only when mkdirs fails. An existing path returns true without creating
            // anything or logging.
            if (!folder.mkdirs()) return false;
            Log.v("", "Create a folder " + folder_name);
        }
        return true;
    }
}
