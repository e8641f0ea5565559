// Stand-in for the Samsung MultiScreen SDK, which no registry here serves: a small working replacement
// written from SamsungApp's calls, with only the members that it uses (see README.md).
package com.samsung.multiscreen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

// The TV app's channel: a WebSocket on which both sides send {"event": NAME, "data": DATA}. The TV
// sends ms.channel.connect (data: this phone's client), ms.channel.ready, ms.channel.clientConnect
// and ms.channel.clientDisconnect (data: {"id", "isHost"}) and ms.error (data: its text); every other
// event goes to the message listeners of its name. Listeners are called on the main thread.
public class Application {

    final HttpUrl channel;
    final String appId;
    long pingMs;
    WebSocket socket;
    Client me;
    Result<Client> connectResult;
    volatile boolean connected;

    Channel.OnConnectListener onConnect;
    Channel.OnDisconnectListener onDisconnect;
    Channel.OnClientConnectListener onClientConnect;
    Channel.OnClientDisconnectListener onClientDisconnect;
    Channel.OnReadyListener onReady;
    Channel.OnErrorListener onError;
    final Map<String, List<Channel.OnMessageListener>> onMessage = new HashMap<>();

    Application(HttpUrl channel, String appId) {
        this.channel = channel;
        this.appId = appId;
    }

    // The socket's ping interval, 0 for none.
    public void setConnectionTimeout(int ms) {
        pingMs = ms;
    }

    public void setOnConnectListener(Channel.OnConnectListener listener) {
        onConnect = listener;
    }

    public void setOnDisconnectListener(Channel.OnDisconnectListener listener) {
        onDisconnect = listener;
    }

    public void setOnClientConnectListener(Channel.OnClientConnectListener listener) {
        onClientConnect = listener;
    }

    public void setOnClientDisconnectListener(Channel.OnClientDisconnectListener listener) {
        onClientDisconnect = listener;
    }

    public void setOnReadyListener(Channel.OnReadyListener listener) {
        onReady = listener;
    }

    public void setOnErrorListener(Channel.OnErrorListener listener) {
        onError = listener;
    }

    public void addOnMessageListener(String event, Channel.OnMessageListener listener) {
        onMessage.computeIfAbsent(event, e -> new ArrayList<>()).add(listener);
    }

    public void removeAllListeners() {
        onConnect = null;
        onDisconnect = null;
        onClientConnect = null;
        onClientDisconnect = null;
        onReady = null;
        onError = null;
        onMessage.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    // Opens the channel with the app id and the attributes as query parameters; the TV's connect
    // event answers result.
    public void connect(Map<String, String> attributes, Result<Client> result) {
        HttpUrl.Builder url = channel.newBuilder().addQueryParameter("appId", appId);
        for (Map.Entry<String, String> attribute : attributes.entrySet())
            url.addQueryParameter(attribute.getKey(), attribute.getValue());
        connectResult = result;
        socket = Service.http.newBuilder().pingInterval(pingMs, TimeUnit.MILLISECONDS).build()
                .newWebSocket(new Request.Builder().url(url.build()).build(), new Listener());
    }

    public void publish(String event, Object data) {
        Map<String, Object> message = new HashMap<>();
        message.put("event", event);
        message.put("data", data);
        socket.send(new JSONObject(message).toString());
    }

    /**
     * This stub ignores the boolean argument and always just closes the socket, whereas in the SDK
     * that flag says whether the TV application is also stopped when this client disconnects.
     */
    public void disconnect(boolean closeConnection, final Result<Client> result) {
        connected = false;
        socket.close(1000, null);
        Service.post(() -> result.onSuccess(me));
    }

    // On the main thread.
    void receive(String event, Object data) {
        JSONObject client = data instanceof JSONObject ? (JSONObject)data : new JSONObject();
        Client from = new Client(client.optString("id"), client.optBoolean("isHost"));
        switch (event) {
            case "ms.channel.connect":
                me = from;
                connected = true;
                connectResult.onSuccess(me);
                if (onConnect != null)
                    onConnect.onConnect(me);
                break;
            case "ms.channel.ready":
                if (onReady != null)
                    onReady.onReady();
                break;
            case "ms.channel.clientConnect":
                if (onClientConnect != null)
                    onClientConnect.onClientConnect(from);
                break;
            case "ms.channel.clientDisconnect":
                if (onClientDisconnect != null)
                    onClientDisconnect.onClientDisconnect(from);
                break;
            case "ms.error":
                if (onError != null)
                    onError.onError(new Error(String.valueOf(data)));
                break;
            default:
                for (Channel.OnMessageListener listener : onMessage.getOrDefault(event, new ArrayList<>()))
                    listener.onMessage(new Message(data));
        }
    }

    // On the main thread: the socket closed or failed.
    void closed(String why) {
        if (connected) {
            connected = false;
            if (onDisconnect != null)
                onDisconnect.onDisconnect(me);
        } else if (me == null)
            connectResult.onError(new Error(why));
    }

    class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject message = new JSONObject(text);
                String event = message.getString("event");
                Object data = message.opt("data");
                Service.post(() -> receive(event, data));
            } catch (JSONException e) {
                Service.post(() -> receive("ms.error", "not a channel message: " + text));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Service.post(() -> closed("closed: " + code + " " + reason));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Service.post(() -> closed(t.toString()));
        }
    }
}
