/*
 * Decides whether a file name ends with one of four video suffixes. The check is case-sensitive,
 * so "clip.MP4" returns false.
 */
package com.dorrero.thecamhi.utils;

import android.text.TextUtils;

public class FileUtils {
    /**
     * 判断文件后缀是否为 视频文件
     */
    public static boolean isCamHiLoadFile(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        return filename.endsWith(".mp4")
                || filename.endsWith(".avi")
                || filename.endsWith(".h264")
                || filename.endsWith(".h265");
    }

}
