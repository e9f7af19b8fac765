// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import com.easemob.util.PathUtil;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
    int length;

    VoiceMessageBody() {
    }

    /** @param length recording length in seconds */
    public VoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    File receiveDir(PathUtil paths) {
        return paths.getVoicePath();
    }

    @Override
    MessageBody copyForReceiver(String msgId) {
        VoiceMessageBody copy = fillReceived(new VoiceMessageBody(), msgId);
        copy.length = length;
        return copy;
    }
}
