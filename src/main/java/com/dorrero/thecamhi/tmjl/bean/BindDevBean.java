/*
 * Carries one device's data in eighteen string fields, set in one step by the constructor and then
 * read or changed through a getter and setter per field. DevInfo reuses this type for each entry
 * of its DvInfos list, so the same shape describes a single device here and each listed device
 * there.
 */
package com.dorrero.thecamhi.tmjl.bean;

/**
 * 设备绑定
 */
public class BindDevBean {

    /**
     * No field is checked for null or empty, so any of them may be null after construction or
     * after a setter call.
     */
    private String Token;
    private String UUID;
    private String LoginName;
    private String LoginPwd;
    private String DeviceName;
    private String Brand;
    private String Description;
    private String VideoCode;
    private String AudioCode;
    private String Resolution;
    private String Actions;
    /**
     * Filter0 to Filter5 are six separate fields rather than an array, so each has its own
     * accessor pair. Adding a filter means adding a new field, a constructor parameter and
     * accessors.
     */
    private String Filter0;
    private String Filter1;
    private String Filter2;
    private String Filter3;
    private String Filter4;
    private String Filter5;
    /**
     * Date is a plain string with no format applied or checked here; it is stored exactly as
     * passed.
     */
    private String Date;

    /**
     * All eighteen parameters are Strings, so arguments are matched by position only. Swapping
     * two, such as videoCode and audioCode or two filters, compiles without error and stores the
     * values in the wrong fields.
     */
    public BindDevBean(String token, String UUID, String loginName, String loginPwd, String deviceName, String brand, String description, String videoCode, String audioCode, String resolution, String actions, String filter0, String filter1, String filter2, String filter3, String filter4, String filter5, String date) {
        Token = token;
        // The parameter has the same name as the field, so this. is required. Without it the
        // parameter would be assigned to itself and the field would stay null.
        this.UUID = UUID;
        LoginName = loginName;
        LoginPwd = loginPwd;
        DeviceName = deviceName;
        Brand = brand;
        Description = description;
        VideoCode = videoCode;
        AudioCode = audioCode;
        Resolution = resolution;
        Actions = actions;
        Filter0 = filter0;
        Filter1 = filter1;
        Filter2 = filter2;
        Filter3 = filter3;
        Filter4 = filter4;
        Filter5 = filter5;
        Date = date;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * this. is needed for the same reason as in the constructor: the parameter shadows the field.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }


    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getLoginPwd() {
        return LoginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        LoginPwd = loginPwd;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getVideoCode() {
        return VideoCode;
    }

    public void setVideoCode(String videoCode) {
        VideoCode = videoCode;
    }

    public String getAudioCode() {
        return AudioCode;
    }

    public void setAudioCode(String audioCode) {
        AudioCode = audioCode;
    }

    public String getResolution() {
        return Resolution;
    }

    public void setResolution(String resolution) {
        Resolution = resolution;
    }

    public String getActions() {
        return Actions;
    }

    public void setActions(String actions) {
        Actions = actions;
    }

    public String getFilter0() {
        return Filter0;
    }

    public void setFilter0(String filter0) {
        Filter0 = filter0;
    }

    public String getFilter1() {
        return Filter1;
    }

    public void setFilter1(String filter1) {
        Filter1 = filter1;
    }

    public String getFilter2() {
        return Filter2;
    }

    public void setFilter2(String filter2) {
        Filter2 = filter2;
    }

    public String getFilter3() {
        return Filter3;
    }

    public void setFilter3(String filter3) {
        Filter3 = filter3;
    }

    public String getFilter4() {
        return Filter4;
    }

    public void setFilter4(String filter4) {
        Filter4 = filter4;
    }

    public String getFilter5() {
        return Filter5;
    }

    public void setFilter5(String filter5) {
        Filter5 = filter5;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
