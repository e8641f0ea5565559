/*
 * Each test opens a fresh StandInTv before building the activity and closes it afterwards, so the
 * port is free again. The activity's onCreate connects at once to "localhost", because the test
 * preferences hold no host. Handler calls and toasts arrive through the main looper, so every wait
 * goes through until(). Toast checks only ask whether a text was ever shown, so a row of
 * untilToast calls proves that each toast appeared, not their order.
 */
package com.cyratia.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.StandInTv;

// MainActivity's SamsungApp against the stand-in TV on localhost:8001, read from the toasts that the
// app shows and from what the stand-in TV received.
@RunWith(RobolectricTestRunner.class)
public class SamsungAppTest {

    StandInTv tv;
    SamsungApp samsungApp;

    @Before
    public void startTv() throws IOException {
        tv = new StandInTv("Living Room", 8001, 0);
        // Points the wake-up packet at the TV's own port; it is set before any test starts the
        // app.
        System.setProperty("multiscreen.wol.port", String.valueOf(tv.wakeOnLanPort()));
    }

    @After
    public void stopTv() throws IOException {
        tv.stop();
    }

    void startApp() {
        samsungApp = Robolectric.buildActivity(MainActivity.class).setup().get().samsungApp;
    }

    // Runs the main looper until the condition holds, for 10 s at the most.
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            // Fails the test after 10 s rather than hanging.
            assertTrue("timed out", System.nanoTime() < end);
            // Delivers what the socket threads posted to the main thread; the short sleep gives
            // them time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void untilToast(String text) throws InterruptedException {
        until(() -> ShadowToast.showedToast(text));
    }

    void untilReceived(String line) throws InterruptedException {
        until(() -> tv.received.contains(line));
    }

    @Test
    public void connectShowsTvNameAndJoinsTheChannel() throws InterruptedException {
        startApp();
        untilToast("TV: Living Room ok");
        untilToast("connect: 1 null");
        untilToast("channel: connect 1");
        untilToast("channel: ready null");
        assertTrue(samsungApp.isConnected());
        String connect = tv.received.get(0);
        // The first line the TV received is the connect request, carrying the app's query
        // parameters.
        assertTrue(connect, connect.contains("appId=YOUR_APP_ID") && connect.contains("client=1.23")
                            && connect.contains("name=unknown host"));
    }

    @Test
    public void commandWaitsForTheChannelThenGoesAtOnce() throws InterruptedException {
        startApp();
        until(samsungApp::isConnected);
        // After a disconnect, the next command must open the channel again and go out once it is
        // ready.
        samsungApp.disconnect();
        samsungApp.sendCommand("key", "KEY_MUTE");
        untilReceived("key KEY_MUTE");
        untilToast("channel: ready: cmd = key KEY_MUTE null");
        samsungApp.sendCommand("key", "KEY_VOLUP");
        untilReceived("key KEY_VOLUP");
    }

    @Test
    public void secondCommandBeforeTheChannelConnectsKeepsOneConnection() throws InterruptedException {
        startApp();
        until(samsungApp::isConnected);
        samsungApp.disconnect();
        samsungApp.sendCommand("key", "KEY_MUTE");
        // msApplication is set once the reconnect has begun, so the second command comes while it
        // may still be connecting.
        until(() -> samsungApp.msApplication != null);
        samsungApp.sendCommand("key", "KEY_VOLUP");
        untilToast("channel: ready: cmd = key KEY_VOLUP null");
        long end = System.nanoTime() + 1_000_000_000L;
        // Waits one more second so that a stray third connection would have time to arrive before
        // the count.
        until(() -> System.nanoTime() >= end);
        // Two connect lines: the one from startApp() and a single reconnect shared by both
        // commands.
        assertEquals(2, tv.received.stream().filter(line -> line.startsWith("connect ")).count());
    }

    @Test
    public void messagesFromTheTvAppReachMessageHandler() throws InterruptedException {
        startApp();
        until(samsungApp::isConnected);
        for (String name : new String[] { "channel", "video", "event" })
            tv.send(name, name + " data");
        untilToast("channel: channel data");
        untilToast("video: video data");
        untilToast("event: event data");
        tv.send("other", "dropped");
        // Events on one socket arrive in order, so once "last" is shown, "other" has been handled
        // too, and its absence means it was dropped.
        tv.send("video", "last");
        untilToast("video: last");
        assertFalse(ShadowToast.showedToast("other: dropped"));
    }

    @Test
    public void exitShowsTextThenExitsTheTvApp() throws InterruptedException {
        startApp();
        until(samsungApp::isConnected);
        long start = System.nanoTime();
        samsungApp.exit();
        untilReceived("text Exit");
        untilReceived("exit ");
        // "Exit" is shown on the TV first, at least 2.5 s before the exit line, which must come
        // right after it.
        assertTrue(System.nanoTime() - start >= 2_500_000_000L);
        assertEquals(tv.received.indexOf("text Exit") + 1, tv.received.indexOf("exit "));
        untilToast("channel: client_diconnect host");
    }

    @Test
    public void disconnectSendsUnconnectAndCloses() throws InterruptedException {
        startApp();
        until(samsungApp::isConnected);
        samsungApp.disconnect();
        // isConnected turns false at once, before the TV has answered.
        assertFalse(samsungApp.isConnected());
        untilReceived("unconnect ");
    }

    @Test
    public void wakeUpSendsMagicPacketThenConnects() throws InterruptedException {
        startApp();
        until(samsungApp::isConnected);
        samsungApp.disconnect();
        long start = System.nanoTime();
        samsungApp.wakeUp();
        // The packet carries SERVICE_MAC. The app is still unconnected right after it and connects
        // again later, no sooner than 4 s after wakeUp().
        until(() -> tv.wakeUps.contains(SamsungApp.SERVICE_MAC));
        assertFalse(samsungApp.isConnected());
        until(samsungApp::isConnected);
        assertTrue(System.nanoTime() - start >= 4_000_000_000L);
    }

    @Test
    public void noTvReportsServiceError() throws IOException, InterruptedException {
        tv.stop();
        startApp();
        until(() -> ShadowToast.shownToastCount() > 0);
        // With no TV, the service handler reports a null name and an error status.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("TV: null "));
        assertFalse(samsungApp.isConnected());
    }
}
