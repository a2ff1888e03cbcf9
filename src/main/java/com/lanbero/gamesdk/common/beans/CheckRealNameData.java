/*
 * Carries a birthday string and a real-name flag, built from a response map by the static factory.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class CheckRealNameData {
    private String birthday;
    private boolean isRealName;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    /**
     * The fallbacks differ by field: a missing birthday stays null and a missing isRealName is
     * false. The boolean accessors are named isRealName and setRealName.
     */
    public static CheckRealNameData transformToCheckRealNameData(Map<String, Object> data) {
        CheckRealNameData checkRealNameData = new CheckRealNameData();
        checkRealNameData.birthday = SafeMap.transformTo(data, "birthday", null);
        checkRealNameData.isRealName = SafeMap.transformTo(data, "isRealName", false);
        return checkRealNameData;
    }
}
