/*
 * Static state with no instances, shared by every screen. CrashApplication fills the account
 * fields at start, and the camera and group lists start empty.
 */
package com.dorrero.thecamhi.bean;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据：摄像机列表、分组、当前账号。
 */
public class HiDataValue {

    /**
     * Holds MyCamera objects; MyCamera.deleteInCameraList removes from this list.
     */
    public static List<MyCamera> CameraList = new ArrayList<MyCamera>();
    public static List<MyCamera> CameraList_copy = new ArrayList<MyCamera>();
    public static List<GroupBeanSave> groupListSave = new ArrayList<GroupBeanSave>();
    public static List<GroupBeanUse> groupListUse = new ArrayList<GroupBeanUse>();

    /**
     * 当前登录账号（手机号）及其 md5。
     */
    public static String userAccount_num = "";
    /**
     * Stays "" unless set; CrashApplication sets it only for accounts longer than 10 characters.
     */
    public static String mUsermd5str = "";
    /**
     * 设备分享列表的头，列表形如 mUserheadstr + mUsermd5str + "|" + 号码 + "|"；第一段按 ':' 拆出拥有者的 md5。
     */
    public static String mUserheadstr = "dorrero:";

    public static boolean isDebug = false;
    public static boolean shareIsOpen = false;
    public static String tag = "tedu";
    /**
     * Read once, when the class is first loaded.
     */
    public static int ANDROID_VERSION = Build.VERSION.SDK_INT;
}
