/*
 * A Runnable that hands its recorder to EventRecorder.checkAndUploadLog each time it runs.
 */
package com.cocos.analytics.b;

/**
 * description: 每 30 秒检查并上传
 */
class CheckTask implements Runnable {

  private final EventRecorder recorder;

  CheckTask(EventRecorder recorder) {
    this.recorder = recorder;
  }

  @Override
  public void run() {
    EventRecorder.checkAndUploadLog(recorder);
  }

}
