/*
 * Mutable holder for a real-name flag and a birthday string, which start as false and null.
 */
package com.lanbero.gamesdk.common.beans;

public class RealNameBean {
    //是否实名
    private boolean isRealName;
    //输入生日
    private String birthday;

    public boolean isRealName() {
        return isRealName;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
