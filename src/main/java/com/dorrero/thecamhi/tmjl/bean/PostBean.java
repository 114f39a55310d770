/*
 * Wraps one string, Package, which is set by the constructor.
 */
package com.dorrero.thecamhi.tmjl.bean;

public class PostBean {
    /**
     * Package has no access modifier, so other classes in this package can read and write it
     * directly without the accessors.
     */
    String Package;

    public PostBean(String aPackage) {
        Package = aPackage;
    }

    public String getPackage() {
        return Package;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    @Override
    public String toString() {
        return "PostBean{" +
                "Package='" + Package + '\'' +
                '}';
    }
}
