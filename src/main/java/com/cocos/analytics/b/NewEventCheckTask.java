/*
 * Runs exactly as CheckTask and calls checkAndUploadLog; only the type differs.
 */
package com.cocos.analytics.b;

/**
 * description: 新事件加入后检查并上传, 与 CheckTask 做同样的事
 */
final class NewEventCheckTask extends CheckTask {

  NewEventCheckTask(EventRecorder recorder) {
    super(recorder);
  }

}
