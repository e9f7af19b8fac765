package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 待发布记录: 本地车源 carId 由用户 userId 于 createTime ("yyyy-MM-dd HH:mm:ss") 提交, 等待上传发布 */
public class PendingRelease implements Serializable {
    private static final long serialVersionUID = 1L;

    public int carId;
    public int userId;
    public String createTime;

    public PendingRelease() {
    }
}
