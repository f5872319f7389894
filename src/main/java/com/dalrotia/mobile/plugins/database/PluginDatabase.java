/*
 * Extends SQLiteOpenHelper so that one database file holds a key/value table per name plus the
 * shared plugin_rows table. The current table starts as the database name and changes with
 * useTable; put, get and the row methods use it, while remove and dropTable take a table name.
 * Rows are stored as JSON arrays with their first value copied to its own column, so deleteRow can
 * match without parsing JSON. Every call goes through database(), which uses the handle from
 * open() or asks the helper for a writable one.
 */
package com.dalrotia.mobile.plugins.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrotia.mobile.plugins.exception.PluginException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Key/value storage over SQLite: named tables of (key, value) text rows. useTable selects the
 * table that put, get and the row methods work on, creating it when it is new. A key that was
 * never put reads as "". Rows are value lists kept per table, in the order the map gives them;
 * a row's first value is the one deleteRow matches.
 */
public class PluginDatabase extends SQLiteOpenHelper {
    private static final String ROWS = "plugin_rows";
    private SQLiteDatabase db;
    private String table;

    public PluginDatabase(Context context, String name, int version) {
        super(context, name, null, version);
        // Until useTable runs, put and get aim at a table of this name, and only useTable creates
        // it.
        table = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only plugin_rows is made here; key/value tables are made on demand by useTable.
        db.execSQL("CREATE TABLE " + ROWS + " (tbl TEXT, first TEXT, row TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        super.close();
        // Clearing db makes later calls reopen through getWritableDatabase instead of using the
        // closed handle.
        db = null;
    }

    public void useTable(String name) {
        table = name;
        // Quoting lets a name with spaces or a keyword serve as a table name, and IF NOT EXISTS
        // makes a repeat call only switch the current table.
        database().execSQL("CREATE TABLE IF NOT EXISTS " + quote(name) + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    public void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE swaps out the row of a key already present, so put both adds and
        // overwrites.
        database().insertWithOnConflict(quote(table), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String get(String key) throws PluginException {
        try (Cursor cursor = database().query(quote(table), new String[]{"value"}, "key = ?",
                new String[]{key}, null, null, null)) {
            // A stored null value also reads as "". A missing table surfaces as SQLiteException
            // and is rethrown as PluginException.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } catch (SQLiteException e) {
            throw new PluginException("Cannot read " + key + " from " + table, e);
        }
    }

    public void remove(String key, String tableName) {
        database().delete(quote(tableName), "key = ?", new String[]{key});
    }

    public void dropTable(String name) {
        database().execSQL("DROP TABLE IF EXISTS " + quote(name));
        // The table's rows go too, so a table made again later starts with none.
        database().delete(ROWS, "tbl = ?", new String[]{name});
    }

    public void insertRow(Map<String, String> values) {
        List<String> row = new ArrayList<>(values.values());
        ContentValues content = new ContentValues();
        content.put("tbl", table);
        // An empty map stores a null first, which deleteRow's "first = ?" never matches.
        content.put("first", row.isEmpty() ? null : row.get(0));
        content.put("row", new JSONArray(row).toString());
        database().insert(ROWS, null, content);
    }

    public List<List<String>> getAllRows() {
        List<List<String>> rows = new ArrayList<>();
        try (Cursor cursor = database().query(ROWS, new String[]{"row"}, "tbl = ?",
                new String[]{table}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                JSONArray array = new JSONArray(cursor.getString(0));
                List<String> row = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    row.add(array.getString(i));
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            // One stored array that does not parse fails the whole read; the row is not skipped.
            throw new PluginException("Unreadable row in " + table, e);
        }
        return rows;
    }

    public void deleteRow(String first) {
        // Every row of the current table with this first value goes, so duplicates are deleted
        // together.
        database().delete(ROWS, "tbl = ? AND first = ?", new String[]{table, first});
    }

    private SQLiteDatabase database() {
        // Falling back to the helper's writable database lets every method work even when open()
        // was never called.
        return db != null ? db : getWritableDatabase();
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
