/*
 * Represents a logged-in user built from a response map. The static factory copies each known key
 * into a public field, using a fixed fallback when the key is missing. It also keeps the whole
 * source map in dict, so keys without a field can still be reached there.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.ArrayList;
import java.util.Map;

public class UserInfo {

    /**
     * Sex codes. 0, the unknown value, is also the fallback when userSex is missing.
     */
    public static final int USER_SEX_UNKNOW = 0;
    public static final int USER_SEX_MALE = 1;
    public static final int USER_SEX_FEMALE = 2;

    public UserInfo() {
    }

    /**
     * Returns null instead of throwing if any read fails, so callers must check the result. A
     * missing key on its own only yields that key's fallback.
     */
    public static UserInfo transFormToUserInfo(Map<String, Object> data) {
        try {
            UserInfo userInfo = new UserInfo();
            userInfo.gameId = SafeMap.transformTo(data, "gameId", null);
            userInfo.uniqueId = SafeMap.transformTo(data, "uniqueId", null);
            userInfo.userId = SafeMap.transformTo(data, "userId", 0);
            userInfo.userName = SafeMap.transformTo(data, "userName", null);
            userInfo.userImg = SafeMap.transformTo(data, "userImg", null);
            userInfo.city = SafeMap.transformTo(data, "city", null);
            userInfo.province = SafeMap.transformTo(data, "province", null);
            // The field is named deviceID, but the map key read is deviceId.
            userInfo.deviceID = SafeMap.transformTo(data, "deviceId", null);
            userInfo.loginPlatform = SafeMap.transformTo(data, "loginPlatform", null);
            userInfo.shareCode = SafeMap.transformTo(data, "shareCode", null);
            userInfo.sign = SafeMap.transformTo(data, "sign", null);
            userInfo.userSex = SafeMap.transformTo(data, "userSex", 0);
            userInfo.timestamp = SafeMap.transformTo(data, "timestamp", 0L);
            userInfo.authed = SafeMap.transformTo(data, "authed", false);
            userInfo.selbezaChannel = SafeMap.transformTo(data, "selbezaChannel", null);
            userInfo.isRealName = SafeMap.transformTo(data, "isRealName", false);
            // Unlike CheckRealNameData, a missing birthday here becomes an empty string, not null.
            userInfo.birthday = SafeMap.transformTo(data, "birthday", "");
            // A new empty list is built on every call as the fallback, so each UserInfo gets its
            // own list when the key is absent.
            userInfo.userPlatforms = SafeMap.transformTo(data, "userPlatforms", new ArrayList<>());
            userInfo.qqUnionId = SafeMap.transformTo(data, "qqUnionId", null);
            // Stores the caller's map reference itself, so later changes to that map show through
            // dict.
            userInfo.dict = data;
            return userInfo;
        } catch (Exception e) {
            return null;
        }

    }

    public String gameId;
    public String uniqueId;
    public int userId;
    public String userName;
    public String userImg;
    public String city;
    public String province;
    public String deviceID;
    public String loginPlatform;
    /**
     * Unlike its neighbours, this field is package-private and has no getter, so only code in this
     * package can read the sex code.
     */
    int userSex;
    public String shareCode;
    public String sign;
    public long timestamp;
    public Map<String, Object> dict;
    public String selbezaChannel;
    public boolean authed;
    public boolean isRealName;
    public String birthday;

    public ArrayList<String> userPlatforms;

    public String qqUnionId;

}
