/*
 * Holds the server endpoint for uploading crash reports, built from one shared host prefix.
 */
package com.evveno.o2o.staff.common;

/**
 * URL常量类
 *
 */

public class UrlConstant {

    private static final String HOST = "http://app-api.example/";


    // 用户反馈异常信息(异常上传接口)
    public static final String REPORTS_CRASHES_URL = HOST + "appapi.php?g=Index&c=Storestaff&a=crashReport&type=android";


}
