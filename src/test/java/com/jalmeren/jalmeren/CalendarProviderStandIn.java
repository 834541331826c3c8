/*
 * Answers calendar content-provider calls from an in-memory SQLite database that holds a calendars
 * table and an events table. The first path segment of each URI picks the table, and every
 * operation goes straight to SQLite with the caller's selection. Deleting calendars also deletes
 * the events whose calendar_id belongs to them.
 */
package com.jalmeren.jalmeren;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's calendar provider, which the host has and Robolectric lacks: the
 * calendars and events tables in memory; removing a calendar removes its events.
 */
public class CalendarProviderStandIn extends ContentProvider {

	/**
	 * Created in onCreate, so it exists only for this provider instance and starts empty each
	 * time.
	 */
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives a database that lives only in memory, so nothing persists between
		// tests.
		db = SQLiteDatabase.create(null);
		// Columns are untyped, so values are stored with whatever type the caller passes. Only _id
		// is an auto-assigned integer key.
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name, account_type, name,"
				+ " calendar_displayName, calendar_color, calendar_access_level, ownerAccount, sync_events, visible)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, rrule, dtstart, dtend, title,"
				+ " duration, description, eventTimezone)");
		return true;
	}

	private static String table(Uri uri) {
		// For example, a URI whose path is /events selects the events table. Any further segments,
		// such as an id, are ignored.
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The query is cleared before the new row id is appended, so the returned URI is the bare
		// table URI plus the id that db.insert returned.
		return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (table(uri).equals("calendars")) {
			// This must run before the calendars delete. The subquery finds the calendars through
			// the same selection, and once they are gone it matches nothing.
			db.delete("events", "calendar_id IN (SELECT _id FROM calendars WHERE " + selection + ")", selectionArgs);
		}
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
