/*
 * Checks that an event added before CAAgent.init is held by the recorder rather than lost. The
 * recorder logs that the database is not open and the store stays closed; once a context and
 * server address are given, a single check uploads the early event.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.assertFalse;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import collector.CollectionServer;

/** Runs in a JVM of its own, so that CAAgent has no context yet and the store is closed. */
@RunWith(RobolectricTestRunner.class)
public class EventRecorderBeforeContextTest {

  @Test
  public void eventsStayCachedUntilTheFirstCheckAfterTheContextIsGiven() throws Exception {
    EventRecorder recorder = new EventRecorder();
    recorder.addEvent(new Event("early"));
    Wait.forLog("database is not open");
    assertFalse(RecordStore.isOpen());

    CollectionServer server = new CollectionServer(0);
    try {
      CAAgent.sharedInstance().init(RuntimeEnvironment.getApplication(), server.url());
      // One direct run stands in for the timer, and it alone must carry the cached event to the
      // server.
      new CheckTask(recorder).run();
      Wait.until(() -> Wait.names(server.batches()).contains("early"));
    } finally {
      server.stop();
    }
  }

}
