package com.melsalix.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 按扩展名过滤文件的文件选择器过滤器，文件夹总是显示。
 */
public final class ExtensionFileFilter extends FileFilter {

    private String extension = "";

    private String description = "";


    public final boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }


    public final String getDescription() {
        return description;
    }


    public final void setExtension(String extension) {
        this.extension = extension;
    }


    public final void setDescription(String description) {
        this.description = description;
    }

}
