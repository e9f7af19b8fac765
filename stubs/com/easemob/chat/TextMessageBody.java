// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    MessageBody copyForReceiver(String msgId) {
        return new TextMessageBody(message);
    }
}
