package com.cocos.analytics.b;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.Event;
import com.cocos.analytics.a.HeartbeatEvent;
import com.cocos.analytics.c.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * description: 管理记录与存储要检测的事件
 */
public final class EventRecorder {

  private static final Object LOCK = new Object();

  private ScheduledExecutorService scheduler = null;

  ExecutorService uploadExecutor = null;
  Future uploadTask = null;

  private JSONArray cachedEvents = new JSONArray();

  boolean heartbeatEnabled = false;


  public EventRecorder() {
    this.scheduler = Executors.newSingleThreadScheduledExecutor();
    // Fixed delay counts from the end of each run, and the scheduler has a single thread, so
    // CheckTask, HeartbeatTask and every NewEventCheckTask from addEvent run one at a time and never
    // overlap. CheckTask first runs 30 s after construction; HeartbeatTask first runs at 60 s.
    this.scheduler.scheduleWithFixedDelay(new CheckTask(this), 30, 30, TimeUnit.SECONDS); // 30 second
    this.scheduler.scheduleWithFixedDelay(new HeartbeatTask(this), 60, 60, TimeUnit.SECONDS);
    this.uploadExecutor = Executors.newSingleThreadExecutor();
  }

  /**
   * Opens the database if needed, flushes cached events into it and
   * starts an upload task when records are pending and no upload is running.
   */
  static void checkAndUploadLog(EventRecorder recorder) {
    Logger.debug("checkAndUploadLog");
    // If the first check fails, RecordStore.open() is tried once. If the check still fails, the
    // method returns before flushing, so cached events stay in memory.
    if (!RecordStore.isOpen()) {
      RecordStore.open();
    }
    if (!RecordStore.isOpen()) {
      Logger.error("checkAndUploadLog, database is not open!");
      return;
    }
    recorder.flushUserEvents();
    // A new upload is submitted only when none exists or the last one has finished, so at most one
    // is queued or running.
    if (RecordStore.count() != 0 && (recorder.uploadTask == null || recorder.uploadTask.isDone())) {
      recorder.uploadTask = recorder.uploadExecutor.submit(new UploadTask(recorder));
    }
  }

  /**
   * Locks this instance. flushUserEvents takes LOCK first and this lock second; keep that order
   * everywhere to avoid deadlock.
   */
  private synchronized void addRecord(String type, String content) {
    if (!RecordStore.isOpen()) {
      Logger.error("addRecordToDataBase, database init failed!");
      return;
    }
    RecordStore.insert(type, toBytes(content));
  }

  private static byte[] toBytes(String content) {
    byte[] bys = null;
    try {
      // Returns null for null content. The UTF-8 catch cannot fire in practice, because every Java
      // platform supports UTF-8.
      if (content == null) return bys;
      bys = content.getBytes("UTF-8");
    } catch (UnsupportedEncodingException ignored) {
    }
    return bys;
  }

  /**
   * Records a heartbeat event while heartbeats are enabled.
   */
  static void sendHeartbeat(EventRecorder recorder) {
    if (recorder.heartbeatEnabled) {
      Logger.debug("send heartbeat event");
      Context context = CAAgent.sharedInstance().getContext();
      // With no context, the heartbeat is skipped.
      if (context != null) {
        recorder.addEvent(new HeartbeatEvent(context));
      }
    }
  }

  final void flushUserEvents() {
    if (cachedEvents == null) return;
    synchronized (LOCK) {
      for (int i = 0; i < cachedEvents.length(); i++) {
        try {
          addRecord("userEvent", cachedEvents.get(i).toString());
        } catch (JSONException e) {
          Logger.error(e);
        }
      }
      // The array is replaced only after every entry has been tried. An entry that throws is
      // logged and then dropped with the rest.
      cachedEvents = new JSONArray();
    }
  }

  public final void destroy() {
    Logger.debug("destroy...");
    // Writes cached events, then stops the periodic tasks. A running upload is let finish.
    flushUserEvents();
    scheduler.shutdown();
    uploadExecutor.shutdown();
  }

  public final void addEvent(Event event) {
    if (cachedEvents == null) return;
    synchronized (LOCK) {
      // addEvent waits on LOCK while a flush is running, so a new event is never lost to the array
      // swap.
      cachedEvents.put(event.toJson());
      scheduler.execute(new NewEventCheckTask(this));
    }
  }

  public final void stopHeartbeat() {
    heartbeatEnabled = false;
  }

  public final void startHeartbeat() {
    heartbeatEnabled = true;
  }

}
