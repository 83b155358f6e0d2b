/*
 * Checks that destroy moves events cached while the store was closed into the store. The event is
 * added before init, so it is only cached, and the store is then opened by hand with a null server
 * address.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.assertEquals;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs in a JVM of its own, so that the event is cached while the store is closed. */
@RunWith(RobolectricTestRunner.class)
public class EventRecorderDestroyTest {

  @Test
  public void destroyWritesCachedEventsToTheStore() throws Exception {
    EventRecorder recorder = new EventRecorder();
    recorder.addEvent(new Event("cached"));
    Wait.forLog("database is not open");

    CAAgent.sharedInstance().init(RuntimeEnvironment.getApplication(), null);
    RecordStore.open();
    // Opening the store does not flush the cache, so the table stays empty until destroy.
    assertEquals(0, RecordStore.count());
    recorder.destroy();
    assertEquals(1, RecordStore.count());
  }

}
