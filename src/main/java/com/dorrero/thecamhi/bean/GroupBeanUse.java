/*
 * Holds four camera slots; getCameraList returns the array itself for callers to fill.
 */
package com.dorrero.thecamhi.bean;

/**
 * 使用中的分组：4 个位置，每个位置放一个摄像机（空位为 null）。
 */
public class GroupBeanUse {
    private MyCamera[] cameraList = new MyCamera[4];

    public MyCamera[] getCameraList() {
        return cameraList;
    }
}
