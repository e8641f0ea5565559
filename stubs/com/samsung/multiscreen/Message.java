// Stand-in for the Samsung MultiScreen SDK, which no registry here serves: a small working replacement
// written from SamsungApp's calls, with only the members that it uses (see README.md).
package com.samsung.multiscreen;

// An event that the TV app sent on the channel.
public class Message {

    final Object data;

    Message(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
