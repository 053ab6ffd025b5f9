/*
 * Cuts a file name off the end of a URL or path by taking the text after the last slash; null or
 * empty input comes back unchanged.
 */
package com.daltedex.coolocationlib.service.cache;

import android.text.TextUtils;

public class FileCacheUtil {

    /**
     * 从 URL中提取出文件字符串
     *
     * @param url 文件URL地址
     * @return 文件字符串
     */
    public static String extractUrlFileName(String url){
        if (TextUtils.isEmpty(url)){
            return url;
        }
        if (url.contains("http://") || url.contains("https://")){
            return url.substring(url.lastIndexOf("/") + 1);
        }
        return url;
    }

    /**
     * 从路径中提取出最后一个路径字符串
     *
     * @param path 文件完整路径字符串
     * @return 文件字符串
     */
    public static String extractLastPathSegment(String path){
        if (TextUtils.isEmpty(path)){
            return path;
        }
        if (path.contains("/")){
            return path.substring(path.lastIndexOf("/") + 1);
        }
        return path;
    }
}
