package com.drabelio.stack.lite.aplog.core.utils;

import java.io.File;

public final class FileUtil {

    /**
     * Deletes every file under the folder, at any depth, and keeps the folders.
     */
    public static void deleteFileNotDir(File dir) {
        File[] children = dir.listFiles();
        // listFiles() gives null when dir is not a folder or cannot be read; nothing is deleted
        // then.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFileNotDir(child);
            } else {
                child.delete();
            }
        }
    }
}
