/*
 * Keeps task reminders in the system calendar through the CalendarContract provider.
 * addCalendarEvent picks a calendar, creating a local one when the device has none, inserts the
 * event, and then adds a reminder row tied to the new event's id. deleteCalendarEvent removes
 * events by title. Callers need both calendar permissions first: checkoutPermission checks them
 * and, if either is missing, requests them from the activity.
 */
package com.yd.activity.util.remind;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.TimeZone;

/**
 * Task reminders in the system calendar: one event per title, with an alert at its start.
 */
public class CalendarReminderUtils {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static final String ACCOUNT_NAME = "hd_task";

    /**
     * True when the calendar may be read and written; otherwise asks for it and returns false.
     */
    public static boolean checkoutPermission(FragmentActivity activity) {
        // The loop stops at the first permission that is not granted and requests both at once.
        // The method does not wait for the user's answer, so false only means the request was
        // shown.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 1025);
                return false;
            }
        }
        return true;
    }

    public static int deleteCalendarEvent(Context context, String title) {
        // Matches events with exactly this title in every calendar, not only those added here, and
        // returns the number of rows deleted. The result is 0 when nothing matches.
        return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + "=?", new String[]{title});
    }

    public static boolean addCalendarEvent(Context context, String title, String desc, long beginMillis, long endMillis) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = getCalendarId(resolver);
        // A negative id means no calendar was found and creating one failed, so nothing is
        // written.
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, desc);
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // Begin and end are epoch milliseconds, and the event is stored in the device's default
        // time zone.
        event.put(CalendarContract.Events.DTSTART, beginMillis);
        event.put(CalendarContract.Events.DTEND, endMillis);
        // This flag only marks the event as having reminders; the reminder row inserted below is
        // what raises the alert.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // The provider returns the new event's URI with its id as the last path segment. For
        // example, a URI ending in /events/42 gives the id 42.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        // An offset of 0 minutes makes the alert fire at the event's start.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // If this insert fails, the event is left in the calendar and false is returned.
        return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }

    /**
     * The first calendar of the device, or a local one made for the reminders when there is none.
     */
    private static long getCalendarId(ContentResolver resolver) {
        // Only the first calendar row is used, whichever account it belongs to.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                // The cursor is closed here on the return path as well.
                cursor.close();
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // The provider accepts a new calendar only from a caller acting as a sync adapter, with
        // the account name and type given as query parameters that match the inserted values.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri inserted = resolver.insert(uri, calendar);
        // -1 signals that creating the calendar failed; otherwise the new calendar's id is the
        // URI's last path segment.
        return inserted == null ? -1 : Long.parseLong(inserted.getLastPathSegment());
    }
}
