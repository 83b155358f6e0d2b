/*
 * Test helpers that poll instead of sleeping a fixed time. until checks a condition every 50 ms,
 * up to 200 times or about 10 seconds, and fails the test after that. forLog, forUpload and
 * checkUntil build their conditions on the log, the recorder's uploadTask field and the server's
 * batches. names flattens the received batches into event names.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.shadows.ShadowLog;

/** Waits for the recorder's background tasks, and reads what the collection server took. */
final class Wait {

  static void until(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      if (condition.getAsBoolean()) return;
      Thread.sleep(50);
    }
    fail("timed out");
  }

  /** Waits for the recorder's log to show the given message. */
  static void forLog(String message) throws InterruptedException {
    until(() -> ShadowLog.getLogsForTag("CAAgent").stream().anyMatch(log -> log.msg.contains(message)));
  }

  static void forUpload(EventRecorder recorder) throws InterruptedException {
    // uploadTask is null before the first upload starts, so this also waits for one to begin.
    until(() -> recorder.uploadTask != null && recorder.uploadTask.isDone());
  }

  /**
   * Runs CheckTask each time the last upload has finished, as its 30 s timer would, until the
   * condition holds: records flushed while an upload runs wait for the next check.
   */
  static void checkUntil(EventRecorder recorder, BooleanSupplier condition) throws InterruptedException {
    until(() -> {
      if (condition.getAsBoolean()) return true;
      // A new check starts only when no upload is running, so checks do not pile up while one is
      // in flight.
      if (recorder.uploadTask == null || recorder.uploadTask.isDone()) new CheckTask(recorder).run();
      return false;
    });
  }

  /** The names of the events in the batches, in the order received. */
  static List<String> names(List<String> batches) {
    List<String> names = new ArrayList<>();
    try {
      for (String batch : batches) {
        JSONArray records = new JSONArray(batch);
        for (int i = 0; i < records.length(); i++) {
          // Each record is {"type": ..., "event": {"name": ...}}, as readPending builds it, so a
          // batch holding "open" then "share" adds ["open", "share"].
          names.add(records.getJSONObject(i).getJSONObject("event").getString("name"));
        }
      }
    } catch (JSONException e) {
      // A malformed batch fails the test instead of being skipped.
      throw new AssertionError(e);
    }
    return names;
  }

}
