/*
 * Wraps a File for display in a Swing list, showing only its name while keeping the whole file for
 * later use.
 */
package com.melsalix.jdiary.app;

import java.io.File;

/**
 * 文件列表中的一项，显示文件名。
 */
final class FileEntry {

    private final File file;

    FileEntry(File file) {
        this.file = file;
    }

    final File getFile() {
        return file;
    }

    public final String toString() {
        return file.getName();
    }
}
