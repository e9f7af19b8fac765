/*
 * Serializable user profile with an int id, contact and company strings, int level, state and
 * certification fields, a sessionid string, and hx_username and hx_password strings.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 用户信息 */
public class UserInfoData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mobile;
    public String realname;
    public int id;
    public String pic;
    public int sex;
    public String company;
    public int cid;
    /**
     * Every field, including this one, is written out whenever the object is serialized.
     */
    public String sessionid;
    public int level;
    public int goldcoin;
    public String hx_username;
    public String hx_password;
    public int state;
    public int certification_person;
    public int certification_company;
    public int creditlevel;
    public int tradecars;
    /**
     * rate is a String, not a number.
     */
    public String rate;
    public String cityname;

    public UserInfoData() {
    }
}
