// Stand-in TV: a plain program that plays a Samsung smart TV and its app on this machine, for the
// MultiScreen replacement in stubs/com/samsung/multiscreen to talk to (see README.md). Not a TV.
//   GET /api/v2/                a JSON device named "[TV] NAME"
//   /api/v2/channels/ID         the app's channel, as a WebSocket: {"event": NAME, "data": DATA}
//   UDP (port 9 by default)     Wake-on-LAN magic packets; prints the MAC of each
// Start: java standin.StandInTv [NAME [PORT [WOL_PORT]]]; each line typed, "EVENT DATA", goes to
// every phone as that event.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInTv extends okhttp3.mockwebserver.Dispatcher {

    final String name;
    final MockWebServer server = new MockWebServer();
    final DatagramSocket wakeOnLan;
    final Map<String, WebSocket> phones = new ConcurrentHashMap<>();
    final AtomicInteger lastId = new AtomicInteger();
    // "connect QUERY" of each phone and "EVENT DATA" of each event that it sent, and the MAC of each
    // magic packet, in order.
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final List<String> wakeUps = new CopyOnWriteArrayList<>();

    public StandInTv(String name, int port, int wakeOnLanPort) throws IOException {
        this.name = name;
        // The socket is bound to loopback only, so magic packets broadcast on the network never
        // reach it, while a real TV is woken by packets on its network.
        wakeOnLan = new DatagramSocket(wakeOnLanPort, InetAddress.getLoopbackAddress());
        server.setDispatcher(this);
        server.start(port);
        Thread thread = new Thread(this::receiveWakeUps);
        thread.setDaemon(true);
        thread.start();
    }

    public int wakeOnLanPort() {
        return wakeOnLan.getLocalPort();
    }

    public void stop() throws IOException {
        wakeOnLan.close();
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/api/v2/channels/"))
            return new MockResponse().withWebSocketUpgrade(new Phone(request.getRequestUrl().query()));
        if (path.equals("/api/v2/"))
            return new MockResponse().setBody("{\"device\":{\"name\":" + JSONObject.quote("[TV] " + name) + "}}");
        return new MockResponse().setResponseCode(404);
    }

    // Sends every phone the event, with a text as its data.
    public void send(String event, String text) {
        sendAll(event, JSONObject.quote(text));
    }

    void sendAll(String event, String json) {
        for (WebSocket phone : phones.values())
            send(phone, event, json);
    }

    static void send(WebSocket phone, String event, String json) {
        phone.send("{\"event\":" + JSONObject.quote(event) + ",\"data\":" + json + "}");
    }

    static String client(String id, boolean host) {
        return "{\"id\":" + JSONObject.quote(id) + ",\"isHost\":" + host + "}";
    }

    class Phone extends WebSocketListener {
        final String query;
        String id;

        Phone(String query) {
            this.query = query;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            id = String.valueOf(lastId.incrementAndGet());
            sendAll("ms.channel.clientConnect", client(id, false));
            phones.put(id, webSocket);
            send(webSocket, "ms.channel.connect", client(id, false));
            send(webSocket, "ms.channel.ready", "\"\"");
            received.add("connect " + query);
            System.out.println("phone " + id + " connected: " + query);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject message = new JSONObject(text);
                String event = message.getString("event");
                received.add(event + " " + message.opt("data"));
                System.out.println("phone " + id + ": " + event + " " + message.opt("data"));
                // The TV app leaves: every phone is told that the host client is gone.
                if (event.equals("exit"))
                    sendAll("ms.channel.clientDisconnect", client("host", true));
            } catch (JSONException e) {
                send(webSocket, "ms.error", JSONObject.quote("not a channel message: " + text));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            leave();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            leave();
        }

        void leave() {
            if (id != null && phones.remove(id) != null) {
                System.out.println("phone " + id + " left");
                sendAll("ms.channel.clientDisconnect", client(id, false));
            }
        }
    }

    void receiveWakeUps() {
        byte[] packet = new byte[6 + 16 * 6];
        while (true) {
            DatagramPacket datagram = new DatagramPacket(packet, packet.length);
            try {
                wakeOnLan.receive(datagram);
            } catch (IOException e) {
                return;
            }
            boolean magic = datagram.getLength() == packet.length;
            for (int i = 0; i < packet.length && magic; i++)
                magic = packet[i] == (i < 6 ? (byte)0xff : packet[6 + (i - 6) % 6]);
            if (!magic)
                continue;
            StringBuilder mac = new StringBuilder();
            for (int i = 6; i < 12; i++)
                mac.append(i > 6 ? ":" : "").append(String.format("%02X", packet[i]));
            wakeUps.add(mac.toString());
            System.out.println("wake up: " + mac);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInTv tv = new StandInTv(args.length > 0 ? args[0] : "Stand-in",
                args.length > 1 ? Integer.parseInt(args[1]) : 8001, args.length > 2 ? Integer.parseInt(args[2]) : 9);
        System.out.println("stand-in TV \"" + tv.name + "\" on port " + tv.server.getPort()
                + ", wake-on-LAN port " + tv.wakeOnLanPort() + "; type EVENT DATA to send");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            if (!words[0].isEmpty())
                tv.send(words[0], words.length > 1 ? words[1] : "");
        }
        tv.stop();
    }
}
