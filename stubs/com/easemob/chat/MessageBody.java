// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.chat;

/** Content of a message; each message type has its own body class. */
public abstract class MessageBody {

    /** The body as the receiving side gets it (file bodies point at the cloud copy). */
    abstract MessageBody copyForReceiver(String msgId);
}
