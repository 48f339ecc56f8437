/*
 * Accepts only regular files whose name, lower-cased and stripped of a .txt or .html ending,
 * parses as a date in the default locale's medium date format. Directories, other endings and
 * names that fail to parse are rejected.
 */
package com.melsalix.jdiary.app;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;

/**
 * 以日期命名的日记文件的文件过滤器。
 */
final class DateFileFilter implements FilenameFilter {

    /** 日记的日期格式 */
    private DateFormat dateFormat;

    /**
     * 创建文件过滤器。
     */
    DateFileFilter() {
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    /**
     * 检测文件名是否为"日期.txt"或"日期.html"。
     * 
     * @param dir 文件所在的目录。
     * @param name 文件或子目录名称。
     * @return 如果文件名是"日期.txt"或"日期.html"，返回
     *         <code>true</code>，否则返回<code>false</code>。
     */
    public final boolean accept(File dir, String name) {
        // 原文件
        final File origin = new File(dir, name);
        if (!origin.isFile())
            return false;

        // 日期部分
        String day;
        // Lower-casing lets endings such as ".TXT" or ".Html" match; the date part handed to parse
        // is lower-cased as well.
        final String lowerCase = name.toLowerCase();
        if (lowerCase.endsWith(".txt")) {
            // 文本格式
            day = lowerCase.substring(0, lowerCase.length() - 4);
            try {
                // The parsed date is thrown away; only whether parse succeeds decides the answer.
                dateFormat.parse(day);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (lowerCase.endsWith(".html")) {
            // HTML格式
            day = lowerCase.substring(0, lowerCase.length() - 5);
            try {
                dateFormat.parse(day);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
}
