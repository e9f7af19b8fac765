/*
 * Serializable chat group record. The int fields and the time strings are stored as received,
 * without any checks.
 */
package com.solsavo.chexiaopang.data;

import java.io.Serializable;

/** 聊天群组 */
public class ChatGroupData implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String groupname;
    /**
     * The group is identified by this String as well as by the numeric id field.
     */
    public String groupid;
    public int t;
    public String pyindex;
    public int cid;
    public int ispublic;
    public int isapproval;
    public int groupowner;
    public String imageurl;
    public int maxusers;
    public String info;
    public String inserttime;
    public String updatetime;
    public int state;

    public ChatGroupData() {
    }
}
