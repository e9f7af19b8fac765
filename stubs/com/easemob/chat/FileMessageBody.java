// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

import com.easemob.util.PathUtil;

import java.io.File;

/**
 * A body carrying a file. On the sending side localUrl is the file sent; sending stores a copy in the
 * cloud and sets remoteUrl to it. On the receiving side remoteUrl is the cloud copy and localUrl is where
 * the file is saved once downloaded (HttpFileManager / EMChatManager.asyncFetchMessage).
 */
public abstract class FileMessageBody extends MessageBody {
    String fileName;
    String localUrl;
    String remoteUrl;

    FileMessageBody() {
    }

    FileMessageBody(File file) {
        if (file != null) {
            fileName = file.getName();
            localUrl = file.getAbsolutePath();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** Directory a received file of this kind is saved to. */
    abstract File receiveDir(PathUtil paths);

    /** Fills the receiver's copy with the file fields: same remote, a local path of its own. */
    <T extends FileMessageBody> T fillReceived(T copy, String msgId) {
        copy.fileName = fileName;
        copy.remoteUrl = remoteUrl;
        copy.localUrl = new File(receiveDir(PathUtil.getInstance()), msgId + "_" + fileName).getAbsolutePath();
        return copy;
    }
}
