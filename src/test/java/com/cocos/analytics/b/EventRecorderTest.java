/*
 * Runs the recorder against a local CollectionServer with CAAgent initialised before each test,
 * and checks the upload cycle end to end. Events reach the server and leave the store; records
 * survive a refusing or stopped server and go out once a new server is given; heartbeats are
 * recorded only between startHeartbeat and stopHeartbeat. Checks are driven by hand through Wait
 * instead of by timers.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.Event;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import collector.CollectionServer;

@RunWith(RobolectricTestRunner.class)
public class EventRecorderTest {

  private CollectionServer server;

  private EventRecorder recorder;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port, and url() reports the one it chose.
    server = new CollectionServer(0);
    CAAgent.sharedInstance().init(RuntimeEnvironment.getApplication(), server.url());
    recorder = new EventRecorder();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void eventsAreStoredThenUploadedAndDeleted() throws Exception {
    recorder.addEvent(new Event("open"));
    recorder.addEvent(new Event("share"));
    Wait.checkUntil(recorder, () -> Wait.names(server.batches()).containsAll(Arrays.asList("open", "share")) && RecordStore.count() == 0);
  }

  @Test
  public void recordsStayWhileServerRefusesOrIsDown() throws Exception {
    server.setRefusing(true);
    recorder.addEvent(new Event("kept"));
    // The 503 reply must leave the record in the store once the upload has finished.
    Wait.forUpload(recorder);
    assertTrue(RecordStore.count() > 0);

    // With the server stopped the POST cannot connect, so the IOException is logged and the rows
    // stay.
    server.stop();
    new CheckTask(recorder).run();
    Wait.forUpload(recorder);
    assertTrue(RecordStore.count() > 0);
    assertTrue(server.batches().isEmpty());

    server = new CollectionServer(0);
    // The new server has a new port, so CAAgent is initialised again for uploads to reach it.
    CAAgent.sharedInstance().init(RuntimeEnvironment.getApplication(), server.url());
    Wait.checkUntil(recorder, () -> Wait.names(server.batches()).contains("kept") && RecordStore.count() == 0);
  }

  @Test
  public void heartbeatIsRecordedOnlyWhileStarted() throws Exception {
    // Only the run between startHeartbeat and stopHeartbeat may record a heartbeat, which is why
    // exactly one is expected.
    new HeartbeatTask(recorder).run();
    recorder.startHeartbeat();
    new HeartbeatTask(recorder).run();
    recorder.stopHeartbeat();
    new HeartbeatTask(recorder).run();
    // The marker gives a known event to wait for before the heartbeats are counted.
    recorder.addEvent(new Event("marker"));
    Wait.checkUntil(recorder, () -> Wait.names(server.batches()).contains("marker"));
    assertEquals(1, Collections.frequency(Wait.names(server.batches()), "heartbeat"));
  }

}
