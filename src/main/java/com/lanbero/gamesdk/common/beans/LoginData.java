/*
 * Holds the login answer as public mutable fields with no behaviour; unset booleans read false and
 * ints read 0.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.Map;

/**
 * The data of a login answer.
 */
public class LoginData {
    public boolean isNewUser;
    public Map<String, Object> userInfo;
    public String token;
    public boolean needLogin;
    public int pingDurationSec;
    public boolean openRealName;
    public int loginRealName;
}
