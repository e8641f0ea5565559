// Stand-in for the Samsung MultiScreen SDK, which no registry here serves: a small working replacement
// written from SamsungApp's calls, with only the members that it uses (see README.md).
package com.samsung.multiscreen;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// A TV found at its REST address, http://HOST:PORT/api/v2/, which answers with a JSON device.
public class Service {

    static final OkHttpClient http = new OkHttpClient();

    final Uri uri;
    final Device device;

    Service(Uri uri, JSONObject answer) throws JSONException {
        this.uri = uri;
        this.device = new Device(answer.getJSONObject("device").getString("name"));
    }

    // Callbacks come on the main thread, as the callers expect.
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void getByURI(final Uri uri, long timeout, final Result<Service> result) {
        OkHttpClient client = http.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build();
        client.newCall(new Request.Builder().url(uri.toString()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> result.onError(new Error(e.toString())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful())
                        throw new IOException("HTTP " + answer.code() + " from " + uri);
                    Service service = new Service(uri, new JSONObject(answer.body().string()));
                    post(() -> result.onSuccess(service));
                } catch (IOException | JSONException e) {
                    post(() -> result.onError(new Error(e.toString())));
                }
            }
        });
    }

    /**
     * The device posted back is the one read when the service was found, with no new request; the
     * SDK's getDeviceInfo asks the TV again over REST.
     */
    public void getDeviceInfo(final Result<Device> result) {
        post(() -> result.onSuccess(device));
    }

    // The TV app's channel, ws://HOST:PORT/api/v2/channels/CHANNEL.
    public Application createApplication(String appId, String channelId) {
        HttpUrl channel = HttpUrl.get(uri.toString()).newBuilder()
                .addPathSegment("channels").addPathSegment(channelId).build();
        return new Application(channel, appId);
    }

    // The Wake-on-LAN magic packet: 6 bytes 0xFF, then the MAC's 6 bytes 16 times, over UDP to the
    // host and port of the system properties multiscreen.wol.host and multiscreen.wol.port, this
    // machine's loopback and port 9 by default.
    public static void WakeOnWirelessLan(String mac) {
        String[] hex = mac.split("[:-]");
        byte[] packet = new byte[6 + 16 * 6];
        for (int i = 0; i < packet.length; i++)
            packet[i] = i < 6 ? (byte)0xff : (byte)Integer.parseInt(hex[(i - 6) % 6], 16);
        try (DatagramSocket socket = new DatagramSocket()) {
            String host = System.getProperty("multiscreen.wol.host");
            // With no host property set the packet goes to loopback, where the SDK broadcasts it
            // to the local network, so by default only a listener on this machine, such as
            // StandInTv, hears it.
            InetAddress to = host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
            socket.send(new DatagramPacket(packet, packet.length, to, Integer.getInteger("multiscreen.wol.port", 9)));
        } catch (IOException e) {
            Log.w("Service", "wake on LAN: " + e);
        }
    }
}
