/*
 * Holds a group's id, name and four uid slots, which DatabaseManager writes to columns uid0 to
 * uid3.
 */
package com.dorrero.thecamhi.bean;

/**
 * 保存在数据库里的分组：4 个位置，每个位置放一个摄像机 uid（空位为 null）。
 */
public class GroupBeanSave {
    private int groupId;
    private String groupName;
    /**
     * Always length 4, which matches the four uid columns.
     */
    private String[] cameraArray = new String[4];

    public GroupBeanSave(int groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns the array itself, so writing a slot changes this group directly.
     */
    public String[] getCameraArray() {
        return cameraArray;
    }
}
