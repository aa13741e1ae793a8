package com.arcsoft.videoeditorlite.util;

import java.io.File;

/**
 * File checks on full paths, and a recursive listing of a folder.
 */
public class FileManager {
    private static final String SEPARATOR = "\n";

    /**
     * A path is valid when it is not empty and holds none of the invalid characters.
     */
    public static boolean isValidFile(String path, String invalidChars) {
        // invalidChars must not be null. An empty invalidChars accepts every non-empty path.
        if (path == null || path.length() <= 0)
            return false;
        for (int i = 0; i < invalidChars.length(); i++) {
            if (path.indexOf(invalidChars.charAt(i)) >= 0)
                return false;
        }
        return true;
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static long getFileSize(String path) {
        // This also gives 0 for a missing file, so a size of 0 does not show that the file exists.
        return path == null ? 0 : new File(path).length();
    }

    /**
     * Creates the folder and its parents; true when the folder is there afterwards.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // mkdirs returns false when the folder already exists, so isDirectory is checked first. A
        // plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public String getSeparator() {
        return SEPARATOR;
    }

    /**
     * Every file below dir, joined by getSeparator(); null when dir is no folder.
     */
    public StringBuilder retriveAllFile(String dir) {
        File root = new File(dir);
        if (!root.isDirectory())
            return null;
        StringBuilder list = new StringBuilder();
        appendFiles(root, list);
        return list;
    }

    private void appendFiles(File dir, StringBuilder list) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder, which is then skipped without any error.
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                appendFiles(file, list);
            } else {
                // The separator goes only between entries, so there is no leading or trailing one.
                // A folder with no files gives an empty builder, not null.
                if (list.length() > 0)
                    list.append(SEPARATOR);
                list.append(file.getAbsolutePath());
            }
        }
    }
}
