/*
 * Holds one list entry as plain fields and formats its times for display. All times are Unix
 * seconds shown in the default time zone. clone() gives an independent copy, since every field is
 * a primitive or an immutable String.
 */
package com.cyratia.dream;

import java.text.SimpleDateFormat;

// One entry of the lists: a channel's event, a timer, a recording or a media file.
class ServiceInfo implements Cloneable {

    String serviceRef;
    String serviceName;
    String eventTitle;
    String eventDescription;
    int    eventStart;          // seconds since 1970
    int    eventDuration;       // seconds
    int    timerState;
    int    movieLength;         // minutes
    long   movieSize;           // bytes

    @Override
    public ServiceInfo clone() {
        try {
            return (ServiceInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    // Formatted in the default time zone; "HH:mm" stays zero-padded, as InfoAdapter compares it as a string.
    String format(long timestamp_sec, String format_str) {
        // Seconds become milliseconds as a long. A new formatter is made on each call, as
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(format_str).format(timestamp_sec * 1000L);
    }

    String eventStartTimeString() {
        return format(eventStart, "HH:mm");
    }

    String eventEndTimeString() {
        // Widened before adding so that a large start plus duration cannot overflow int; 20:00
        // plus 3600 s gives "21:00".
        return format((long)eventStart + eventDuration, "HH:mm");
    }

    String eventTimeString() {
        return eventStartTimeString() + " - " + eventEndTimeString();
    }

    String eventDateString() {
        return format(eventStart, "dd.MM.yyyy");
    }

    String eventDayTimeString() {
        return format(eventStart, "EEE") + "  " + eventTimeString();
    }

    String eventDateStartString() {
        return format(eventStart, "dd.MM.yyyy HH:mm");
    }
}
