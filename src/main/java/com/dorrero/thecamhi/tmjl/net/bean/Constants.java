/*
 * Network constants: a server base URL for mainland China and one for overseas, the HTTP cache
 * subfolder name, and the JSON media type.
 */
package com.dorrero.thecamhi.tmjl.net.bean;

import okhttp3.MediaType;

public class Constants {
    //中国
    public static final String BASE_URL_CN = "http://api-cn.example/hxapi/";

    //海外
    public static final String BASE_URL_EN = "http://203.0.113.10/hxapi/";

    public static final String CACHE = "/app_http";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}
