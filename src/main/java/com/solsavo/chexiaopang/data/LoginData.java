/*
 * Serializable login bundle: the user, the raw JSON text, friend and filter lists, and city and
 * province ids and names, all as strings, plus two token fields.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;
import java.util.List;

/** 登录返回数据 */
public class LoginData implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserInfoData user;
    public String rawJson;
    public List<UserInfoData> friends;
    public List<CustomFilter> filters;
    public String cityId;
    public String cityName;
    public String provinceId;
    public String provinceName;
    /** 第三方授权的 access token 及其 refresh token/secret (登录应答目前不带, 为 null) */
    public String accessToken;
    public String refreshToken;

    public LoginData() {
    }
}
