/*
 * Keeps MainActivity running and prints its toasts as they appear. The loop runs the main looper
 * one task at a time and sleeps 20 ms when the looper is idle, so the TV connection's callbacks
 * still get delivered. shown counts the toasts already printed, so each toast is printed once.
 */
package com.cyratia.dream;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

// Starts the app: MainActivity under Robolectric, which stands in for Android here, for
// -Dstart.seconds (30 by default), printing each toast that it shows. Not a test: the README's start
// command runs it.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws InterruptedException {
        // visible() also attaches the activity's window, as on a real launch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        System.out.println("MainActivity started, " + activity.list_view.getCount() + " rows");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        int shown = 0;
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 30);
        while (System.currentTimeMillis() < end) {
            for (; shown < toasts.size(); shown++)
                System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(shown)), "text"));
            if (looper.isIdle())
                Thread.sleep(20);
            else
                looper.runOneTask();
        }
        System.out.println("connected to the TV: " + activity.samsungApp.isConnected());
    }
}
