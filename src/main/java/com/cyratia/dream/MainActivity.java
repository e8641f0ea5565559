/*
 * Shows the channel list and starts the TV connection when the activity is created. onCreate
 * builds a ListView whose InfoAdapter draws the shared list with config, then reads the TV host
 * from the private preferences and connects a SamsungApp whose callbacks each turn into a short
 * toast.
 */
package com.cyratia.dream;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

// The launcher activity: the list of channels, and the connector to the Samsung smart TV.
public class MainActivity extends Activity {

    // The app's settings, and the one that names the TV's host.
    static final String PREFS = "dream";
    /**
     * Preference key of the host; onCreate falls back to "localhost" when it is unset.
     */
    static final String TV_HOST = "tv_host";

    // Filled by the caller, which then calls adapter.notifyDataSetChanged().
    final List<ServiceInfo> list = new ArrayList<ServiceInfo>();
    final DreamConfig config = new DreamConfig();
    ListView list_view;
    InfoAdapter adapter;
    SamsungApp samsungApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list_view = new ListView(this);
        // TV mode with 2 entries per row: the adapter groups consecutive list entries, so four
        // entries give two rows.
        adapter = new InfoAdapter(this, list_view, config, list, InfoAdapter.DISPLAY_TV, 2);
        list_view.setAdapter(adapter);
        setContentView(list_view);

        String host = getSharedPreferences(PREFS, MODE_PRIVATE).getString(TV_HOST, "localhost");
        samsungApp = new SamsungApp(this, host, SamsungApp.SERVICE_MAC) {
            @Override
            public void connectResultHandler(String client, String status) {
                show_toast("connect: " + client + " " + status);
            }

            @Override
            public void connectChannelHandler(String client, String event) {
                show_toast("channel: " + event + " " + client);
            }

            @Override
            public void serviceHandler(String serviceName, String status) {
                show_toast("TV: " + serviceName + " " + status);
            }

            @Override
            public void messageHandler(String msg, String data) {
                show_toast(msg + ": " + data);
            }

            @Override
            public void show_toast(final String text) {
                // The callbacks can arrive off the UI thread, so the toast is posted to it.
                runOnUiThread(() -> Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show());
            }
        };
        // Returns at once; the outcome arrives later through the handlers above.
        samsungApp.connect();
    }
}
