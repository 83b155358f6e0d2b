/*
 * A Runnable that passes its recorder to EventRecorder.sendHeartbeat on every run.
 */
package com.cocos.analytics.b;

/**
 * description: 每 60 秒发送心跳
 */
final class HeartbeatTask implements Runnable {

  private final EventRecorder recorder;

  HeartbeatTask(EventRecorder recorder) {
    this.recorder = recorder;
  }

  @Override
  public void run() {
    EventRecorder.sendHeartbeat(recorder);
  }

}
