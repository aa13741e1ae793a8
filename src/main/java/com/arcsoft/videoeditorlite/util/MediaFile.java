/*
 * Classifies a path as image, audio, video or unknown by comparing its lower-cased extension with
 * three fixed lists, which are checked in that order.
 */
package com.arcsoft.videoeditorlite.util;

import java.util.Locale;

/**
 * Media type of a file, Constants.TYPE_*, from its extension.
 */
public class MediaFile {
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "aac", "amr", "awb", "m4a", "wav", "ogg", "mid", "wma"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "wmv", "avi", "mkv", "asf"};

    public static int getFileMediaType(String path) {
        if (path == null)
            return Constants.TYPE_UNKNOWN;
        // Takes everything after the last dot. With no dot, lastIndexOf gives -1, so the whole
        // path is compared, and "/a.b/clip" yields "b/clip"; both cases end as TYPE_UNKNOWN.
        // Locale.US keeps the lower-casing independent of the device language.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (contains(IMAGE_EXTENSIONS, extension))
            return Constants.TYPE_IMAGE;
        if (contains(AUDIO_EXTENSIONS, extension))
            return Constants.TYPE_AUDIO;
        if (contains(VIDEO_EXTENSIONS, extension))
            return Constants.TYPE_VIDEO;
        return Constants.TYPE_UNKNOWN;
    }

    /**
     * Linear, exact and case-sensitive search; the caller passes an extension that is already
     * lower-cased.
     */
    private static boolean contains(String[] extensions, String extension) {
        for (String e : extensions) {
            if (e.equals(extension))
                return true;
        }
        return false;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType == Constants.TYPE_IMAGE;
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType == Constants.TYPE_AUDIO;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType == Constants.TYPE_VIDEO;
    }
}
