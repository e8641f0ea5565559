/*
 * Adapts a flat list of ServiceInfo entries into ListView rows for several display modes: TV and
 * radio channel lists, timers, recordings, media files and EPG entries. In TV and radio mode each
 * row groups entries_per_channel consecutive entries, so getCount, getItem, setCurrentPosition and
 * getView convert between row index and list index by multiplying or dividing by that count.
 * getView inflates a layout per mode, fills the title and detail lines, draws a progress bar from
 * the first entry's start time and duration, and highlights the row whose service reference equals
 * currentServiceRef, which setCurrentPosition stores. Every call reads display_mode and
 * entries_per_channel afresh, so changing them takes effect on the next count or row request.
 */
package com.cyratia.dream;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Html;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Subclasses can override onTitleClick and onTouchHandler; in this class both do nothing.
 */
class InfoAdapter extends BaseAdapter {

    static final int DISPLAY_TV = 0;
    static final int DISPLAY_RADIO = 1;
    static final int DISPLAY_TIMER = 2;
    static final int DISPLAY_MOVIES = 3;
    static final int DISPLAY_MOVIES_2 = 4;
    static final int DISPLAY_MEDIA = 5;
    static final int DISPLAY_MEDIA_2 = 6;
    static final int DISPLAY_EPG = 99;


    /**
     * Number of consecutive list entries that make up one channel row in TV and radio mode. Other
     * modes map one entry to one row and ignore it.
     */
    int                 entries_per_channel;
    int                 display_mode;
    /**
     * Row index of the current service, or -1 when none matched. In TV and radio mode this is a
     * row index, not a list index.
     */
    int                 current_pos;
    /**
     * Service reference compared in getView to pick the highlighted row. It can be non-null even
     * when no entry matched.
     */
    String              currentServiceRef;
    ListView            list_view;
    List                list;
    Context             context;
    DreamConfig         config;

    Drawable            hilight_bg;
    GradientDrawable    bg_blue;
    LayerDrawable       progress_blue, progress_white, progress_red;

    public InfoAdapter(Context context, ListView list_view, DreamConfig config,
                       List list, int display_mode, int entries_per_channel)
    {
        this.currentServiceRef = null;
        this.current_pos = -1;
        this.context = context;
        this.config = config;

        this.list_view = list_view;
        this.list = list;
        this.display_mode = display_mode;
        this.entries_per_channel = entries_per_channel;
        // Radio rows always show two entries, whatever count the caller passed.
        if (display_mode == DISPLAY_RADIO)
            this.entries_per_channel = 2;       // force 2 entries for radio

        // Drawables are loaded once here and shared by every row that getView builds.
        hilight_bg = context.getResources().getDrawable(R.drawable.hilight_back);

        bg_blue = (GradientDrawable)this.context.getResources().getDrawable(R.drawable.tv_back_blue1);
        progress_blue  = (LayerDrawable)this.context.getResources().getDrawable(R.drawable.progress_blue);
        progress_white = (LayerDrawable)this.context.getResources().getDrawable(R.drawable.progress_white);
        progress_red   = (LayerDrawable)this.context.getResources().getDrawable(R.drawable.progress_red);
    }

    View touched;


    /****************************************************************************************/
    public View getTouchedView()
    /****************************************************************************************/
    {
        // Returns the touched field as it is currently stored.
        return touched;
    }


    /****************************************************************************************/
    ShapeDrawable createRectDrawable(int color, int thick)
    /****************************************************************************************/
    {
        // Builds an outline-only rectangle: STROKE style paints just the border, with the stroke
        // width in pixels.
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setColor(color);
        shape.getPaint().setStyle(Paint.Style.STROKE);
        shape.getPaint().setStrokeWidth(thick);
        return shape;
    }

    /****************************************************************************************/
    int getDisplayMode()
    /****************************************************************************************/
    {
        return display_mode;
    }

    /****************************************************************************************/
    void setDisplayMode(int display_mode)
    /****************************************************************************************/
    {
        this.display_mode = display_mode;
        // This mirrors the constructor rule. setEntriesPerChannel does not check the mode, so
        // calling it after switching to radio replaces the forced value of 2.
        if (display_mode == DISPLAY_RADIO)
            entries_per_channel = 2;       // force 2 entries for radio
    }

    /****************************************************************************************/
    void setEntriesPerChannel(int epc)
    /****************************************************************************************/
    {
        entries_per_channel = epc;
    }

    /****************************************************************************************/
    int getCurrentPosition()
    /****************************************************************************************/
    {
        return current_pos;
    }

    /****************************************************************************************/
    String getServiceRef(int position)
    /****************************************************************************************/
    {
        // Only the upper bound is checked. The position is a raw list index, not a TV or radio row
        // index, so callers in grouped mode must multiply by entries_per_channel first.
        if (position >= list.size())
            return null;

        return ((ServiceInfo)list.get(position)).serviceRef;
    }

    /****************************************************************************************/
    int setCurrentPosition(String current)
    /****************************************************************************************/
    {
        // The reference is stored even if no entry matches, so getView can still highlight it once
        // the list changes to contain it.
        currentServiceRef = current;
        if (current != null)
        {
            for (int i=0; i<list.size(); i++)
            {
                if (((ServiceInfo)list.get(i)).serviceRef.equals(current))
                {
                    // A list index is turned into a row index in grouped modes. For example, a
                    // match at i=7 with 2 entries per channel gives row 3.
                    if (display_mode == DISPLAY_TV || display_mode == DISPLAY_RADIO)
                        current_pos = i/entries_per_channel;
                    else
                        current_pos = i;

                    return current_pos;
                }
            }
        }

        // Reached for a null reference or when no entry matches.
        current_pos = -1;
        return -1;
    }

    /****************************************************************************************/
    ListView getListView()
    /****************************************************************************************/
    {
        return list_view;
    }

    /****************************************************************************************/
    String formatTime(long timestamp_sec, String format_str)
    /****************************************************************************************/
    {
        // The timestamp is in seconds, and Date-based formatting expects milliseconds, hence the
        // factor 1000. The formatter uses the default locale and time zone.
        return new SimpleDateFormat(format_str).format(timestamp_sec * 1000L);
    }


    /****************************************************************************************/
    String htmlToString(String str)
    /****************************************************************************************/
    {
        // A null string yields the literal text "(null)" instead of failing in fromHtml.
        if (str == null)
            return "(null)";

        // Html.fromHtml drops tags and decodes entities such as &nbsp;, so the row shows plain
        // text.
        return Html.fromHtml(str).toString();
    }

    /****************************************************************************************/
    @Override
    public int getCount()
    /****************************************************************************************/
    {

        // Integer division drops a trailing partial group. For example, 11 entries with 2 per
        // channel give 5 rows.
        if (display_mode == DISPLAY_TV || display_mode == DISPLAY_RADIO)
            return list.size()/entries_per_channel;

        return list.size();
    }

    /****************************************************************************************/
    @Override
    public Object getItem(int position)
    /****************************************************************************************/
    {

        // In grouped modes the item for a row is the first entry of its group.
        if (display_mode == DISPLAY_TV || display_mode == DISPLAY_RADIO)
            return list.get(position*entries_per_channel);

        return list.get(position);
    }

    /****************************************************************************************/
    @Override
    public long getItemId(int position)
    /****************************************************************************************/
    {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }


    /****************************************************************************************/
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent)
    /****************************************************************************************/
    {
        // A recycled convertView is used as is and only filled in, so it must come from the layout
        // of the current display mode.
        View       v = convertView;

        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        long nowMsec = time.toMillis(false);
        // Whole seconds since the epoch, compared below against eventStart to get elapsed event
        // time.
        int  nowSec  = (int)(nowMsec/1000);

        float font_scale = context.getResources().getConfiguration().fontScale;

        // setTextSize(float) takes sp units, which Android multiplies by fontScale. Dividing by
        // fontScale cancels the user's font size setting. For example, with fontScale 1.25 the
        // text gets 16 sp, which renders like 20 sp at scale 1.0.
        final float scaled_epg = (22.0f/font_scale);
        final float scaled_text = (20.0f/font_scale);

        int dur, percent;
        ServiceInfo info0 = null, info1 = null, info2 = null, info3 = null, info4 = null;
        String       dur_str;

        if (display_mode == DISPLAY_TV || display_mode == DISPLAY_RADIO)
        {
            // Index of the first entry of this row's group. Entries first..first+entries_per_channel-1
            // make up one channel row.
            int        first = pos*entries_per_channel;
            if (first < list.size())
            {
                // Slots info1 to info4 beyond entries_per_channel stay null. The line-filling code
                // below reads only the slots that entries_per_channel enables.
                info0 = (ServiceInfo)list.get(first);

                if (entries_per_channel > 1)
                {
                    if (first+1 < list.size())
                        info1 = (ServiceInfo)list.get(first+1);
                }

                if (entries_per_channel > 2)
                {
                    if (first+2 < list.size())
                        info2 = (ServiceInfo)list.get(first+2);
                }

                if (entries_per_channel > 3)
                {
                    if (first+3 < list.size())
                        info3 = (ServiceInfo)list.get(first+3);
                }

                if (entries_per_channel > 4)
                {
                    if (first+4 < list.size())
                        info4 = (ServiceInfo)list.get(first+4);
                }
            }
            else
            {
                // When the row lies past the last full group, every slot gets the last entry or a
                // clone of it, so the line-filling code below has an object to read.
                info0 = (ServiceInfo)list.get(list.size()-1);
                info1 = info0.clone();
                info2 = info0.clone();
                info3 = info0.clone();
                info4 = info0.clone();
            }

        } else
            info0 = (ServiceInfo)list.get(pos);

        if (convertView == null)
        {
            LayoutInflater li = LayoutInflater.from(context);

            // Only the listed modes inflate a layout. Each branch picks the layout whose ids the
            // matching mode block below looks up.
            if (display_mode == DISPLAY_TV || display_mode == DISPLAY_RADIO)
                v = li.inflate(R.layout.list_item_service, null);

            if (display_mode == DISPLAY_TIMER)
                v = li.inflate(R.layout.list_item_timer, null);

            if (display_mode == DISPLAY_MOVIES || display_mode == DISPLAY_MOVIES_2)
                v = li.inflate(R.layout.list_item_movie, null);

            if (display_mode == DISPLAY_EPG)
                v = li.inflate(R.layout.list_item_epg, null);

            if (display_mode == DISPLAY_MEDIA || display_mode == DISPLAY_MEDIA_2)
                v = li.inflate(R.layout.list_item_media, null);
        }

        // A null entry shows a red diagnostic text with the row position and skips all other
        // filling.
        if (info0 == null)
        {
            TextView title = (TextView)v.findViewById(R.id.name);
            title.setTextColor(Color.RED);
            title.setText("Entry: null  pos = " + pos);
            return v;
        }

        dur = info0.eventDuration;
        dur_str = "";

        // Elapsed seconds of the first entry's event, clamped to 0..duration. A future event shows
        // 0 and a finished event shows its full duration.
        int pass = nowSec - info0.eventStart;
        if (pass < 0)
            pass = 0;

        if (pass > dur)
            pass = dur;
        // For example, pass 1800 and dur 3600 give 50.0 + 0.5, truncated to 50. With dur 0 the
        // float division yields NaN or infinity, so the next check overrides the result with 0.
        percent = (int)((100.0f * pass / dur) + 0.5f);
        if (dur <= 0)
            percent = 0;

        int   h0, m0;
        h0 = pass / 3600;
        m0 = (pass / 60) % 60;

        int   h1, m1;
        h1 = dur / 3600;
        m1 = (dur / 60) % 60;

        // For example, 3725 s elapsed of a 5400 s event gives "1:02 / 1:30". Minutes are
        // zero-padded and hours are not.
        dur_str = String.format("%d:%02d / %d:%02d", h0, m0, h1, m1);

        LinearLayout line  = (LinearLayout)v.findViewById(R.id.progress_line);
        ProgressBar  progress = (ProgressBar)v.findViewById(R.id.progress_bar);
        TextView     progress_tv = (TextView) v.findViewById(R.id.progress_tv);

        // Only some layouts contain progress_tv, so it is checked before use here. The TV, radio
        // and timer blocks below use it directly.
        if (progress_tv != null)
        {
            progress_tv.setTextSize(16.0f / font_scale);
        }

        TextView title     = (TextView)v.findViewById(R.id.name);
        TextView line0     = (TextView)v.findViewById(R.id.line0);
        TextView line1     = (TextView)v.findViewById(R.id.line1);
        TextView line2     = (TextView)v.findViewById(R.id.line2);
        TextView line3     = (TextView)v.findViewById(R.id.line3);
        TextView line4     = (TextView)v.findViewById(R.id.line4);
        TextView line5     = (TextView)v.findViewById(R.id.line5);

        Drawable bg = null;

        // Lines missing from the inflated layout come back null and are skipped in this sizing
        // loop.
        TextView text_views[] = { line0, line1, line2, line3, line4, line5 };

        for (int i=0; i<text_views.length; i++)
        {
            TextView tv = text_views[i];
            if (tv != null)
                tv.setTextSize(scaled_text);
        }


        int title_col = Color.WHITE;
        // Channel rows start with a dimmer grey title. The highlighted row below switches back to
        // white.
        if (display_mode == DISPLAY_TV || display_mode == DISPLAY_RADIO)
            title_col = Color.rgb(200, 200, 200);


        int text_col_0 = Color.rgb(180, 180, 180);
        int text_col_1 = Color.rgb(180, 180, 180);
        int zukunft_col = Color.rgb(0xff, 0xff, 0xbb);

        // Highlighting by currentServiceRef applies to every mode except timer and EPG. A null
        // service reference never highlights.
        if (info0.serviceRef != null)
        {
            if (display_mode != DISPLAY_TIMER && display_mode != DISPLAY_EPG)
                if (info0.serviceRef.equals(currentServiceRef))
                {
                    title_col = Color.WHITE;
                    bg = hilight_bg;
                }
        }

        // EPG detail text takes the title colour, which stays white in EPG mode because
        // highlighting is skipped there.
        if (display_mode == DISPLAY_EPG)
            text_col_0 = title_col;

        if (display_mode == DISPLAY_MEDIA  || display_mode == DISPLAY_MEDIA_2 ||
            display_mode == DISPLAY_MOVIES || display_mode == DISPLAY_MOVIES_2)
            title.setSingleLine(false);
        else
            title.setSingleLine(true);

        title.setTextColor(title_col);

        // Channel rows title the row by service name, and other modes by event title.
        if (display_mode == DISPLAY_TV || display_mode == DISPLAY_RADIO)
        {
            String srv_name = info0.serviceName;
            if (config.showStationNumber)
            {
                // Rows 1-9 get extra non-breaking spaces so single-digit numbers line up with
                // two-digit ones. htmlToString then turns &nbsp; into spaces.
                if (pos < 9)
                    srv_name = String.format("&nbsp;&nbsp;%d &nbsp;&nbsp;", pos+1) + srv_name;
                else
                    srv_name = String.format("%d &nbsp;&nbsp;", pos+1) + srv_name;
            }
            title.setText(htmlToString(srv_name));
        } else
            title.setText(htmlToString(info0.eventTitle));

        // line1 shows the first entry of the group, and line2 to line5 show the following entries.
        // The progress bar always reflects info0.
        if (display_mode == DISPLAY_TV || display_mode == DISPLAY_RADIO)
        {
            progress.setMax(100);
            progress.setProgress(percent);
            progress_tv.setTextColor(Color.WHITE);
            progress_tv.setText(dur_str);

            line1.setTextSize(scaled_text);
            line1.setPadding(0, 0, 0, 0);

            // A start time of zero or less gets grey text instead of white.
            if (info0.eventStart <= 0)
                line1.setTextColor(Color.rgb(0x96, 0x96, 0x96));
            else
                line1.setTextColor(Color.WHITE);

            line1.setSingleLine(true);
            line1.setText(info0.eventTimeString() + "  " + htmlToString(info0.eventTitle));

            // Lines beyond the entry count are set GONE, and enabled lines set VISIBLE, because a
            // recycled row may come from a different count.
            if (entries_per_channel < 2)      // Zeile 2
                line2.setVisibility(View.GONE);
            else
            {
                line2.setVisibility(View.VISIBLE);
                line2.setPadding(0, 0, 0, 0);
                line2.setTextSize(scaled_text);
                if (info1.eventStart <= 0)
                    line2.setTextColor(Color.rgb(0x96, 0x96, 0x96));
                else
                    line2.setTextColor(text_col_0);

                line2.setSingleLine(true);
                line2.setText(info1.eventTimeString() + "  " + htmlToString(info1.eventTitle));
            }

            if (entries_per_channel < 3)
                line3.setVisibility(View.GONE);
            else
            {
                line3.setVisibility(View.VISIBLE);
                line3.setPadding(0, 0, 0, 0);
                line3.setTextSize(scaled_text);
                if (info2.eventStart <= 0)
                    line3.setTextColor(Color.rgb(0x96, 0x96, 0x96));
                else
                    line3.setTextColor(text_col_0);

                line3.setSingleLine(true);
                line3.setText(info2.eventTimeString() + "  " + htmlToString(info2.eventTitle));
            }

            if (entries_per_channel < 4)
                line4.setVisibility(View.GONE);
            else
            {
                line4.setVisibility(View.VISIBLE);
                line4.setPadding(0, 0, 0, 0);
                line4.setTextSize(scaled_text);
                if (info3.eventStart <= 0)
                    line4.setTextColor(Color.rgb(0x96, 0x96, 0x96));
                else
                    line4.setTextColor(text_col_0);

                line4.setSingleLine(true);
                line4.setText(info3.eventTimeString() + "  " + htmlToString(info3.eventTitle));
            }

            if (entries_per_channel < 5)
                line5.setVisibility(View.GONE);
            else
            {
                line5.setVisibility(View.VISIBLE);
                line5.setPadding(0, 0, 0, 0);
                line5.setTextSize(scaled_text);
                if (info4.eventStart <= 0)
                    line5.setTextColor(Color.rgb(0x96, 0x96, 0x96));
                else
                    line5.setTextColor(text_col_0);

                line5.setSingleLine(true);
                line5.setText(info4.eventTimeString() + "  " + htmlToString(info4.eventTitle));
            }

            // This pass runs after the base colours are set, so it overrides them. The event's
            // start and end strings are compared lexicographically with "20:19", and a line gets
            // zukunft_col when its start sorts at or before that string and its end at or after
            // it.
            if (entries_per_channel > 0)
            {
                if (info0.eventStartTimeString().compareTo("20:19") <= 0)
                    if (info0.eventEndTimeString().compareTo("20:19") >= 0)
                        line1.setTextColor(zukunft_col);
            }

            if (entries_per_channel > 1)
            {
                if (info1.eventStartTimeString().compareTo("20:19") <= 0)
                    if (info1.eventEndTimeString().compareTo("20:19") >= 0)
                        line2.setTextColor(zukunft_col);
            }

            if (entries_per_channel > 2)
            {
                if (info2.eventStartTimeString().compareTo("20:19") <= 0)
                    if (info2.eventEndTimeString().compareTo("20:19") >= 0)
                        line3.setTextColor(zukunft_col);
            }

            if (entries_per_channel > 3)
            {
                if (info3.eventStartTimeString().compareTo("20:19") <= 0)
                    if (info3.eventEndTimeString().compareTo("20:19") >= 0)
                        line4.setTextColor(zukunft_col);
            }

            if (entries_per_channel > 4)
            {
                if (info4.eventStartTimeString().compareTo("20:19") <= 0)
                    if (info4.eventEndTimeString().compareTo("20:19") >= 0)
                        line5.setTextColor(zukunft_col);
            }
        }

        // The timer state picks one colour used for the title, both detail lines and the progress
        // text. States outside 0 to 3 get dark red.
        if (display_mode == DISPLAY_TIMER)
        {
            int   ti_col;

            if (info0.timerState == 0)
                ti_col = Color.WHITE;
            else
            if (info0.timerState == 1)
                ti_col = Color.rgb(0xc8, 0xff, 0xc8);
            else
            if (info0.timerState == 2)
            {
                // running timer: highlighted background
                ti_col = zukunft_col;
                bg = hilight_bg;
            }
            else
            if (info0.timerState == 3)
                ti_col = Color.GRAY;
            else
                ti_col = Color.rgb(0xaa, 0x00, 0x00);

            // Only state 2 shows the progress line. Other states set it GONE so a recycled row
            // does not keep it.
            if (info0.timerState == 2)
            {
                line.setVisibility(View.VISIBLE);

                progress.setMax(100);
                progress.setProgress(percent);
                progress_tv.setTextColor(ti_col);
                progress_tv.setText(dur_str);
            }
            else
            {
                line.setVisibility(View.GONE);
            }

            title.setTextColor(ti_col);
            title.setTextSize(scaled_epg);
            title.setSingleLine(false);

            line1.setTextSize(scaled_text);
            line1.setTextColor(ti_col);
            line1.setSingleLine(true);
            line1.setText(info0.serviceName);

            line2.setTextSize(scaled_text);
            line2.setTextColor(ti_col);
            line2.setSingleLine(true);
            line2.setText(info0.eventDateString() + "  " + info0.eventTimeString());
        }

        if (display_mode == DISPLAY_MEDIA  || display_mode == DISPLAY_MEDIA_2)
        {
            // Integer division by 1024*1024 floors to whole MiB. For example, 5,242,880 bytes
            // gives 5. Under 1 MiB the result is 0, and line1 is cleared.
            long file_size_MB = info0.movieSize/(1024L*1024L);

            if (file_size_MB > 0)
            {
                line1.setTextSize(scaled_text);
                line1.setSingleLine(true);
                line1.setText(file_size_MB + " MB");
            }
            else
                line1.setText("");
        }

        // EPG rows show the day and time in line0 and the full description, wrapped, in line1.
        // line2 is hidden.
        if (display_mode == DISPLAY_EPG)
        {
            line0.setTextSize(scaled_text);
            line0.setTextColor(title_col);
            line0.setSingleLine(true);
            line0.setText(info0.eventDayTimeString());

            line1.setTextSize(scaled_text);
            line1.setTextColor(text_col_1);
            line1.setSingleLine(false);
            line1.setText(htmlToString(info0.eventDescription));

            line2.setVisibility(View.GONE);
        }

        if (display_mode == DISPLAY_MOVIES  || display_mode == DISPLAY_MOVIES_2)
        {
            // Unlike media mode, sizes under 1 MiB are printed here as "0 MB" instead of being
            // cleared.
            long file_size_MB = info0.movieSize/(1024L*1024L);

            line1.setTextSize(scaled_text);
            line1.setTextColor(text_col_0);
            line1.setText(htmlToString(info0.serviceName) + "    " + info0.eventDateStartString());

            line2.setTextSize(scaled_text);
            line2.setTextColor(text_col_1);
            line2.setText(info0.movieLength + " min    " + file_size_MB + " MB");
        }

        // In channel rows the background goes on the inner list_item view, and in other modes on
        // the whole row. Passing a null bg clears any highlight left on a recycled view.
        if (display_mode == DISPLAY_TV || display_mode == DISPLAY_RADIO)
        {
            View list_item = v.findViewById(R.id.list_item);
            View space     = v.findViewById(R.id.space);

            // Pixels per dp, where 160 dpi is the baseline. At 320 dpi the factor is 2, so the
            // spacer becomes 32 px when highlighted and 8 px otherwise.
            float dpi_factor = (float)context.getResources().getDisplayMetrics().densityDpi/DisplayMetrics.DENSITY_DEFAULT;

            list_item.setBackgroundDrawable(bg);
            if (bg != null)
            {
                title.setBackgroundColor(Color.TRANSPARENT);
                space.getLayoutParams().height = (int)(dpi_factor * 16);
            } else
            {
                title.setBackgroundColor(Color.rgb(0x33, 0x33, 0x44));
                space.getLayoutParams().height = (int)(dpi_factor * 4);
            }
        } else
            v.setBackgroundDrawable(bg);

        // A new listener is set on every bind, replacing the one from a recycled view's earlier
        // row, so the click reports this row's pos and first entry.
        if (display_mode == DISPLAY_TV || display_mode == DISPLAY_RADIO)
        {
            View clickable = v.findViewById(R.id.name);
            
            if (clickable != null)
            {
                final ServiceInfo final_info0 = info0;
                clickable.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onTitleClick(pos, final_info0);
                    }
                });
            }
        }

        return v;
    }


    /**
     * Does nothing here; a subclass can override it to react to a tap on a channel row's title.
     */
    public void onTitleClick(int pos, ServiceInfo info0)
    {
    }

    /**
     * Always returns false in this class; a subclass can override it.
     */
    public boolean onTouchHandler(View v)
    {
        return false;
    }
}
