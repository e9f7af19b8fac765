// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One chat message. A message made with createSendMessage is sent when it is added to a conversation
 * (EMConversation.addMessage): the cloud then puts a copy into the recipient's conversation.
 */
public class EMMessage {

    /** Keep this order: callers compare ordinal() values. */
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000L);

    private final Type type;
    String msgId;
    String from;
    String to;
    long msgTime;
    ChatType chatType = ChatType.Chat;
    MessageBody body;
    final Map<String, Object> attributes = new HashMap<String, Object>();

    /** SEND for a message this side wrote, RECEIVE for one the cloud delivered. */
    public Direct direct;
    /** CREATE until sent; then SUCCESS, or FAIL when the cloud refused it. */
    public Status status = Status.CREATE;
    /** Set when the cloud has put the message into the recipient's conversation. */
    public boolean isDelivered;
    /** A received message stays unread until read through its conversation. */
    public boolean unread;

    EMMessage(Type type) {
        this.type = type;
        this.msgId = Long.toString(SEQ.incrementAndGet());
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.direct = Direct.SEND;
        message.from = InProcessCloud.currentUser();
        return message;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** Who the message goes to: a user name, or a group id for a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, Integer.valueOf(value));
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, Boolean.valueOf(value));
    }

    /** An int attribute; the default when it is missing or not an int. */
    public int getIntAttribute(String name, int defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
    }

    /** A String attribute; the default when it is missing or not a String. */
    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** The copy the recipient's conversation holds: same id, time, sender and content. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.body = body == null ? null : body.copyForReceiver(msgId);
        copy.attributes.putAll(attributes);
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    @Override
    public String toString() {
        return "EMMessage[" + msgId + " " + type + " " + from + "->" + to + "]";
    }
}
