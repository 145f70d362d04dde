// Stand-in for the file chooser library's FileUtils: the three path helpers the app calls.
package com.ipaulpro.afilechooser.utils;

import java.io.File;

public class FileUtils {

    /** Deletes the file if there is one; a null path does nothing. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** The extension with its dot ("song.mp3" gives ".mp3"), or "" when the name has none. */
    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /** The file's name without folder and extension. */
    public static String getNameWithoutExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
