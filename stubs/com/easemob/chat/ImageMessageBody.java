// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import com.easemob.util.PathUtil;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    String thumbnailUrl;

    ImageMessageBody() {
    }

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    /** Remote address of the picture's thumbnail (the cloud keeps the picture itself as its thumbnail). */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    File receiveDir(PathUtil paths) {
        return paths.getImagePath();
    }

    @Override
    MessageBody copyForReceiver(String msgId) {
        ImageMessageBody copy = fillReceived(new ImageMessageBody(), msgId);
        copy.thumbnailUrl = thumbnailUrl;
        return copy;
    }
}
