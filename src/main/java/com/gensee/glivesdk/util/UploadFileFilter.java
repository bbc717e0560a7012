package com.gensee.glivesdk.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Passes folders, so they can be searched, and the documents that can be uploaded.
 */
public class UploadFileFilter implements FileFilter {
    private static final String[] EXTS = {".ppt", ".pptx", ".doc", ".docx", ".pdf"};

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String ext : EXTS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
