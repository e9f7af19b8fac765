/*
 * Chat list entry built on EMContact, whose username lives in the superclass. It adds a type, a
 * nickname, a header, an icon resource and an optional user or group. It is passed around as a
 * Parcelable: writeToParcel writes the fields in a fixed order, and CREATOR reads them back in
 * that same order. Any new field must therefore be added at the same position on both sides, or
 * the following reads get shifted. user and group are written with Java serialization inside the
 * parcel.
 */
package com.solsavo.chexiaopang.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMContact;

/**
 * 聊天对象: 好友(user)或群组(group), 及列表中的功能行。
 * type: 0 好友, 1 "新的朋友"行, -2 刷新行, -1 不可打开的会话; header 为排序用的首字母;
 * logoResource 为功能行的图标资源。
 */
public class TalkUser extends EMContact implements Parcelable {

    private int type;
    private ChatGroupData group;
    private UserInfoData user;
    private String nick;
    private String header;
    private int logoResource;

    public TalkUser() {
        super();
    }

    public TalkUser(String username) {
        super(username);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ChatGroupData getGroup() {
        return group;
    }

    public void setGroup(ChatGroupData group) {
        this.group = group;
    }

    public UserInfoData getUser() {
        return user;
    }

    public void setUser(UserInfoData user) {
        this.user = user;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getLogoResuorce() {
        return logoResource;
    }

    public void setLogoResuorce(int logoResource) {
        this.logoResource = logoResource;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The username goes first because CREATOR hands it to the TalkUser(String) constructor, as
        // the field belongs to EMContact.
        dest.writeString(getUsername());
        dest.writeInt(type);
        dest.writeString(nick);
        dest.writeString(header);
        dest.writeInt(logoResource);
        // writeSerializable accepts null, so an entry with only a user or only a group is rebuilt
        // with the other one null.
        dest.writeSerializable(user);
        dest.writeSerializable(group);
    }

    public static final Parcelable.Creator<TalkUser> CREATOR = new Parcelable.Creator<TalkUser>() {
        @Override
        public TalkUser createFromParcel(Parcel in) {
            // Reads must follow the write order exactly: username, type, nick, header,
            // logoResource, user, group.
            TalkUser talkUser = new TalkUser(in.readString());
            talkUser.type = in.readInt();
            talkUser.nick = in.readString();
            talkUser.header = in.readString();
            talkUser.logoResource = in.readInt();
            // The casts assume the same types that were written; any other object here throws
            // ClassCastException.
            talkUser.user = (UserInfoData) in.readSerializable();
            talkUser.group = (ChatGroupData) in.readSerializable();
            return talkUser;
        }

        @Override
        public TalkUser[] newArray(int size) {
            return new TalkUser[size];
        }
    };
}
