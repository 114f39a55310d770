/*
 * Holds one boolean, IsExists, which is false until setIsExists is called.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 用户是否存在查询返回的bean
 */
public class UserSearchBack {

    private boolean IsExists;

    public boolean isIsExists() {
        return IsExists;
    }

    public void setIsExists(boolean IsExists) {
        this.IsExists = IsExists;
    }
}
