/*
 * Checks how InfoAdapter turns MainActivity's list into rows in each display mode: how many rows
 * there are, which entries each row takes, and the rows' text, colours, backgrounds and
 * visibility. Every test gets a fresh activity in UTC, appends entries with add() and draws one
 * row at a time with row(). Rows take consecutive entries, two per row in TV mode unless a test
 * changes that. Texts are read with no-break spaces turned into plain ones, so the expected
 * strings use ordinary spaces.
 */
package com.cyratia.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.text.format.Time;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

// The rows of MainActivity's list, as InfoAdapter.getView draws them.
@RunWith(RobolectricTestRunner.class)
public class InfoAdapterTest {

    static final int GREY = Color.rgb(0x96, 0x96, 0x96);
    /**
     * The highlight colour expected both for lines around 20:19 and for a running timer's title.
     */
    static final int TINT = Color.rgb(0xff, 0xff, 0xbb);

    MainActivity activity;
    InfoAdapter adapter;

    @Before
    public void start() {
        // Set before the activity and the at() times are built, so dates and "HH:mm" texts come
        // out the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        adapter = activity.adapter;
    }

    // Seconds of 1 March 2030 at hour:minute.
    static int at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so at() always gives whole minutes; at(20,
        // 15) is 1 March 2030 20:15 UTC.
        calendar.clear();
        calendar.set(2030, Calendar.MARCH, 1, hour, minute);
        return (int)(calendar.getTimeInMillis() / 1000);
    }

    ServiceInfo add(String ref, String name, int start, int duration, String title) {
        ServiceInfo info = new ServiceInfo();
        info.serviceRef = ref;
        info.serviceName = name;
        info.eventStart = start;
        info.eventDuration = duration;
        info.eventTitle = title;
        activity.list.add(info);
        return info;
    }

    View row(int pos) {
        // add() only changes the list, so the adapter is told before each draw; passing null as
        // convertView makes it inflate a new row.
        adapter.notifyDataSetChanged();
        return adapter.getView(pos, null, activity.list_view);
    }

    static TextView view(View row, int id) {
        return (TextView)row.findViewById(id);
    }

    static String text(View row, int id) {
        return view(row, id).getText().toString().replace('\u00a0', ' ');
    }

    @Test
    public void tvRowShowsChannelProgressAndOneLinePerEntry() {
        activity.config.showStationNumber = true;
        Time time = new Time(Time.getCurrentTimezone());   // the clock that getView reads
        time.setToNow();
        // Taken from that clock so that the first entry is exactly half over: 1800 s of 3600 gives
        // progress 50 and "0:30 / 1:00".
        int now = (int)(time.toMillis(false) / 1000);
        add("ref:1", "Das Erste", now - 1800, 3600, "Tagesschau");
        add("ref:1", "Das Erste", now + 1800, 5400, "Tatort");
        add("ref:2", "ZDF", now, 3600, "heute");
        add("ref:2", "ZDF", now + 3600, 3600, "Krimi");

        assertEquals(2, adapter.getCount());
        View row = row(1);
        assertEquals("  2   ZDF", text(row, R.id.name));
        row = row(0);
        assertEquals(50, ((ProgressBar)row.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("0:30 / 1:00", text(row, R.id.progress_tv));
        ServiceInfo first = activity.list.get(0), second = activity.list.get(1);
        assertEquals(first.eventTimeString() + "  Tagesschau", text(row, R.id.line1));
        assertEquals(second.eventTimeString() + "  Tatort", text(row, R.id.line2));
        assertEquals(View.GONE, row.findViewById(R.id.line3).getVisibility());
    }

    @Test
    public void linesAreGreyWithoutStartAndTintedWhenSpanning2019() {
        add("ref:1", "A", 0, 0, "no start");
        add("ref:1", "A", at(20, 0), 3600, "spans 20:19");
        add("ref:2", "B", at(20, 19), 60, "starts 20:19");
        add("ref:2", "B", at(9, 0), 3600, "morning");
        add("ref:3", "C", at(20, 20), 60, "after");
        add("ref:3", "C", at(19, 0), 4740, "ends 20:19");

        View row = row(0);
        // A start of 0 is drawn as "00:00 - 00:00" in UTC and greyed. The other lines are tinted
        // when their event covers 20:19, both ends included.
        assertEquals("00:00 - 00:00  no start", text(row, R.id.line1));
        assertEquals(GREY, view(row, R.id.line1).getCurrentTextColor());
        assertEquals(TINT, view(row, R.id.line2).getCurrentTextColor());
        row = row(1);
        assertEquals(TINT, view(row, R.id.line1).getCurrentTextColor());
        // An untinted first line is white, but an untinted second line is rgb(180, 180, 180).
        assertEquals(Color.rgb(180, 180, 180), view(row, R.id.line2).getCurrentTextColor());
        row = row(2);
        assertEquals(Color.WHITE, view(row, R.id.line1).getCurrentTextColor());
        assertEquals(TINT, view(row, R.id.line2).getCurrentTextColor());
    }

    @Test
    public void radioShowsTwoEntriesPerChannelWhateverWasSet() {
        for (int i = 0; i < 6; i++)
            add("ref:" + i / 3, "Radio", at(8, i), 60, "Song " + i);
        adapter.setEntriesPerChannel(3);
        // After setEntriesPerChannel(3), radio mode still puts two entries in a row and pairs them
        // by index, not by ref: row 1 holds songs 2 and 3, which belong to ref:0 and ref:1.
        adapter.setDisplayMode(InfoAdapter.DISPLAY_RADIO);

        assertEquals(3, adapter.getCount());
        View row = row(1);
        assertEquals("08:02 - 08:03  Song 2", text(row, R.id.line1));
        assertEquals("08:03 - 08:04  Song 3", text(row, R.id.line2));
        assertEquals(View.GONE, row.findViewById(R.id.line3).getVisibility());
    }

    @Test
    public void timerRowsColourTheirStateAndShowProgressWhileRunning() {
        add(null, "Das Erste", at(20, 15), 5400, "Tatort").timerState = 2;
        add(null, "ZDF", at(21, 45), 1800, "heute journal").timerState = 1;
        add(null, "arte", at(22, 0), 1800, "Doku").timerState = 7;
        adapter.setDisplayMode(InfoAdapter.DISPLAY_TIMER);

        View running = row(0);
        assertEquals("Tatort", text(running, R.id.name));
        assertEquals(TINT, view(running, R.id.name).getCurrentTextColor());
        assertEquals("Das Erste", text(running, R.id.line1));
        assertEquals("01.03.2030  20:15 - 21:45", text(running, R.id.line2));
        // timerState 2 gets the highlight background and the progress line; timerState 1 gets
        // neither, as the next row shows.
        assertSame(adapter.hilight_bg, running.getBackground());
        assertEquals(View.VISIBLE, running.findViewById(R.id.progress_line).getVisibility());
        View waiting = row(1);
        assertEquals(Color.rgb(0xc8, 0xff, 0xc8), view(waiting, R.id.line1).getCurrentTextColor());
        assertNull(waiting.getBackground());
        assertEquals(View.GONE, waiting.findViewById(R.id.progress_line).getVisibility());
        assertEquals(Color.rgb(0xaa, 0x00, 0x00), view(row(2), R.id.name).getCurrentTextColor());
    }

    @Test
    public void movieRowShowsServiceDateLengthAndSize() {
        ServiceInfo movie = add("rec:1", "Das Erste", at(20, 15), 5400, "Tatort");
        movie.movieLength = 90;
        movie.movieSize = 5L * 1024 * 1024 + 1000;
        adapter.setDisplayMode(InfoAdapter.DISPLAY_MOVIES_2);

        View row = row(0);
        assertEquals("Tatort", text(row, R.id.name));
        assertEquals("Das Erste    01.03.2030 20:15", text(row, R.id.line1));
        assertEquals("90 min    5 MB", text(row, R.id.line2));
    }

    @Test
    public void mediaRowShowsSizeFromOneMegabyte() {
        add(null, null, 0, 0, "big.ts").movieSize = 3L * 1024 * 1024;
        add(null, null, 0, 0, "small.txt").movieSize = 1024 * 1024 - 1;
        adapter.setDisplayMode(InfoAdapter.DISPLAY_MEDIA);

        assertEquals("big.ts", text(row(0), R.id.name));
        assertEquals("3 MB", text(row(0), R.id.line1));
        assertEquals("", text(row(1), R.id.line1));
    }

    @Test
    public void epgRowShowsDayTimeAndDescriptionAsText() {
        add(null, "ZDF", at(20, 15), 2700, "Krimi").eventDescription = "<b>Mord</b> &amp; Totschlag";
        adapter.setDisplayMode(InfoAdapter.DISPLAY_EPG);

        View row = row(0);
        assertEquals("Krimi", text(row, R.id.name));
        assertEquals(activity.list.get(0).eventDayTimeString(), text(row, R.id.line0));
        // The description is HTML: its tags are dropped and &amp; becomes &.
        assertEquals("Mord & Totschlag", text(row, R.id.line1));
        assertEquals(View.GONE, row.findViewById(R.id.line2).getVisibility());
    }

    @Test
    public void currentServiceGivesItsRowAndIsHighlighted() {
        for (int i = 0; i < 6; i++)
            add("ref:" + i / 2, "S" + i / 2, at(8, 0), 60, "E" + i);

        // The returned position is the row that holds the ref: 1 in TV mode, and -1 when no entry
        // has it.
        assertEquals(1, adapter.setCurrentPosition("ref:1"));
        assertSame(adapter.hilight_bg, row(1).findViewById(R.id.list_item).getBackground());
        assertEquals(Color.WHITE, view(row(1), R.id.name).getCurrentTextColor());
        assertNull(row(0).findViewById(R.id.list_item).getBackground());
        assertEquals(-1, adapter.setCurrentPosition("ref:9"));
        // getServiceRef counts list entries, not rows: entry 5 is ref:2, and 6, past the end,
        // gives null.
        assertEquals("ref:2", adapter.getServiceRef(5));
        assertNull(adapter.getServiceRef(6));

        adapter.setDisplayMode(InfoAdapter.DISPLAY_MOVIES);
        // In movie mode each entry is a row. ref:1 first appears at entry 2, and every row with
        // it, here 3 too, takes the highlight on the row view itself.
        assertEquals(2, adapter.setCurrentPosition("ref:1"));
        assertSame(adapter.hilight_bg, row(3).getBackground());
        assertNull(row(4).getBackground());
    }

    @Test
    public void switchingModeAndEntriesChangesTheRows() {
        for (int i = 0; i < 6; i++)
            add("ref:" + i / 3, "S" + i / 3, at(8, i), 60, "E" + i);

        // Three per row puts entries 0-2 in row 0 and 3-5 in row 1, so row 1's third line is E5 at
        // 08:05.
        adapter.setEntriesPerChannel(3);
        assertEquals(2, adapter.getCount());
        assertEquals("08:05 - 08:06  E5", text(row(1), R.id.line3));
        adapter.setDisplayMode(InfoAdapter.DISPLAY_MEDIA);
        assertEquals(6, adapter.getCount());
        assertEquals("E4", text(row(4), R.id.name));
        adapter.setDisplayMode(InfoAdapter.DISPLAY_TV);
        // Back in TV mode the count of 3 still holds, so row 1's item is its first entry, list
        // index 3.
        assertSame(activity.list.get(3), adapter.getItem(1));
    }

    @Test
    public void titleClickCallsHookWithRowAndFirstEntry() {
        final Object[] clicked = new Object[2];
        // Its own adapter with onTitleClick overridden, set on the list view. The entries are
        // added afterwards, and getView is called without a notify.
        InfoAdapter adapter = new InfoAdapter(activity, activity.list_view, activity.config, activity.list,
                                              InfoAdapter.DISPLAY_TV, 2) {
            @Override
            public void onTitleClick(int pos, ServiceInfo info0) {
                clicked[0] = pos;
                clicked[1] = info0;
            }
        };
        activity.list_view.setAdapter(adapter);
        for (int i = 0; i < 4; i++)
            add("ref:" + i / 2, "S", at(8, 0), 60, "E" + i);

        // Clicking the name view of row 1 should report the row and its first entry, list index 2.
        adapter.getView(1, null, activity.list_view).findViewById(R.id.name).performClick();
        assertEquals(1, clicked[0]);
        assertSame(activity.list.get(2), clicked[1]);
    }

    @Test
    public void nullEntryAndNullTextShowInsteadOfFailing() {
        activity.list.add(null);
        activity.list.add(null);
        add("ref:1", "S", at(8, 0), 60, null);
        add("ref:1", "S", at(9, 0), 60, "E");

        TextView title = view(row(0), R.id.name);
        // A null first entry turns the title into an error text with the row number, shown in red,
        // instead of throwing.
        assertEquals("Entry: null  pos = 0", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals("08:00 - 08:01  (null)", text(row(1), R.id.line1));
    }
}
