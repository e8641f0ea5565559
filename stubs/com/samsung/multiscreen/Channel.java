// Stand-in for the Samsung MultiScreen SDK, which no registry here serves: a small working replacement
// written from SamsungApp's calls, with only the members that it uses (see README.md).
package com.samsung.multiscreen;

// The listeners of a channel's events; Application calls them on the main thread.
public interface Channel {

    interface OnConnectListener {
        void onConnect(Client client);
    }

    interface OnDisconnectListener {
        void onDisconnect(Client client);
    }

    interface OnClientConnectListener {
        void onClientConnect(Client client);
    }

    interface OnClientDisconnectListener {
        void onClientDisconnect(Client client);
    }

    interface OnReadyListener {
        void onReady();
    }

    interface OnErrorListener {
        void onError(Error error);
    }

    interface OnMessageListener {
        void onMessage(Message message);
    }
}
