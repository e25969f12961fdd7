package app.regulator.util;

import java.io.File;

/**
 * Static folder helpers.
 */
public abstract class DirUtils {

    /**
     * Deletes the folder and everything in it; returns false when something could not be deleted.
     */
    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) deleteDirectory(f);
                else f.delete();
            }
        }
        return dir.delete();
    }
}
