package com.cocos.analytics.b;

/**
 * description: 新事件加入后检查并上传, 与 b 做同样的事
 */
final class e extends b {

  e(EventRecorder recorder) {
    super(recorder);
  }

}
