// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import com.easemob.util.PathUtil;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    int length;
    String localThumb;
    String thumbnailUrl;

    VideoMessageBody() {
    }

    /**
     * @param thumbPath local picture shown for the video
     * @param length    duration in seconds
     * @param size      file size in bytes
     */
    public VideoMessageBody(File videoFile, String thumbPath, int length, long size) {
        super(videoFile);
        this.localThumb = thumbPath;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    File receiveDir(PathUtil paths) {
        return paths.getVideoPath();
    }

    @Override
    MessageBody copyForReceiver(String msgId) {
        VideoMessageBody copy = fillReceived(new VideoMessageBody(), msgId);
        copy.length = length;
        copy.thumbnailUrl = thumbnailUrl;
        copy.localThumb = new File(PathUtil.getInstance().getImagePath(), msgId + "_thumb.jpg").getAbsolutePath();
        return copy;
    }
}
