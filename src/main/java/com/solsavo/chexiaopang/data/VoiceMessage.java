/*
 * Serializable holder for one voice message: its text, voice reference, time added, area, province
 * and the sending user's data.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 语音消息 */
public class VoiceMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String info;
    public String voice;
    public String addTime;
    public String area;
    public String province;
    public UserInfoData user;

    public VoiceMessage() {
    }
}
