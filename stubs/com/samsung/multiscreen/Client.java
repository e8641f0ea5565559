// Stand-in for the Samsung MultiScreen SDK, which no registry here serves: a small working replacement
// written from SamsungApp's calls, with only the members that it uses (see README.md).
package com.samsung.multiscreen;

// A party on a channel: a phone, or the TV app itself (the host).
public class Client {

    final String id;
    final boolean host;

    Client(String id, boolean host) {
        this.id = id;
        this.host = host;
    }

    public boolean isHost() {
        return host;
    }

    @Override
    public String toString() {
        return id;
    }
}
