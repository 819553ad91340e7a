/*
 * Classifies a file by the lowercased text after the last dot of its name, matched against fixed
 * extension lists. Every check goes through one helper, so matching ignores case. A name without a
 * dot gives an empty extension, which no list contains.
 */
package com.telbevex.smartcleaner.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells file kinds apart by the extension of the file name.
 */
public class FileTypes {

    private static final List<String> ARCHIVES = Arrays.asList("zip", "rar", "7z", "tar", "jar");
    private static final List<String> COMPRESSED = Arrays.asList("gz", "tgz", "bz2", "xz", "z");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov",
            "wmv", "flv", "rmvb", "webm", "m4v", "ts");
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp",
            "webp");
    private static final List<String> DOCUMENTS = Arrays.asList("txt", "log", "pdf", "doc",
            "docx", "xls", "xlsx", "ppt", "pptx", "csv", "xml", "html");

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // For example, "Photo.JPG" gives "jpg" and "backup.tar.gz" gives "gz", so that file counts
        // as compressed, not as an archive. "README" and "name." both give "". Locale.US keeps the
        // lowercasing the same whatever the device language is.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isApk(File file) {
        return "apk".equals(extension(file));
    }

    public static boolean isArchive(File file) {
        return ARCHIVES.contains(extension(file));
    }

    public static boolean isCompressed(File file) {
        return COMPRESSED.contains(extension(file));
    }

    public static boolean isVideo(File file) {
        return VIDEOS.contains(extension(file));
    }

    public static boolean isImage(File file) {
        return IMAGES.contains(extension(file));
    }

    /**
     * Text and office documents, and images, which the scan lists with the documents.
     */
    public static boolean isDocument(File file) {
        return DOCUMENTS.contains(extension(file)) || isImage(file);
    }
}
