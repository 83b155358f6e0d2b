/*
 * Keeps events waiting for upload in one SQLite table, behind a static handle that every method
 * reaches under the class lock. open must have succeeded before the other methods run, because
 * they use the handle directly. UploadTask reads all rows with readPending and calls deleteUpTo
 * with the returned id only after the server accepts the batch.
 */
package com.cocos.analytics.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 本地 SQLite 存储, 保存等待上传的记录
 */
final class RecordStore {

  private static final String DB_NAME = "cocos_analytics.db";

  private static final String TABLE = "records";

  /**
   * Null until open succeeds, and reset to null if creating the table fails.
   */
  private static SQLiteDatabase db = null;

  /**
   * Opens the store with CAAgent's context. Without a context it stays closed.
   */
  static synchronized void open() {
    Context context = CAAgent.sharedInstance().getContext();
    if (context == null) return;
    try {
      db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
      db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
          + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, content BLOB)");
    } catch (SQLiteException e) {
      Logger.error(e);
      db = null;
    }
  }

  static synchronized boolean isOpen() {
    return db != null && db.isOpen();
  }

  /** Counts the pending records. */
  static synchronized int count() {
    return (int) DatabaseUtils.queryNumEntries(db, TABLE);
  }

  static synchronized void insert(String type, byte[] content) {
    // The id is left for SQLite to assign, and AUTOINCREMENT ids only grow, so a row added later
    // gets a higher id.
    ContentValues values = new ContentValues();
    values.put("type", type);
    values.put("content", content);
    db.insert(TABLE, null, values);
  }

  /**
   * Puts every pending record into batch as {"type": ..., "event": ...} and returns the highest id
   * read, or -1 when none was.
   */
  static synchronized long readPending(JSONArray batch) throws JSONException {
    long lastId = -1;
    // Rows come in id order, so lastId is the highest id read. After reading ids 3, 4 and 5,
    // deleteUpTo(5) keeps a row 6 that was inserted while the upload ran.
    try (Cursor cursor = db.query(TABLE, new String[] {"id", "type", "content"}, null, null, null, null, "id")) {
      while (cursor.moveToNext()) {
        JSONObject record = new JSONObject();
        record.put("type", cursor.getString(1));
        // A blob that is not UTF-8 JSON text throws JSONException out of this method, so nothing
        // from this read is sent.
        record.put("event", new JSONObject(new String(cursor.getBlob(2), StandardCharsets.UTF_8)));
        batch.put(record);
        lastId = cursor.getLong(0);
      }
    }
    return lastId;
  }

  /** Deletes the records up to lastId, once the server has accepted them. */
  static synchronized void deleteUpTo(long lastId) {
    db.delete(TABLE, "id <= ?", new String[] {String.valueOf(lastId)});
  }

}
