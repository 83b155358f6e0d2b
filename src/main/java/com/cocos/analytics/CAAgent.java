/*
 * Holds the process-wide analytics settings in one eagerly built singleton. init stores the
 * Context and the collection-server address, and RecordStore.open and UploadTask read them back
 * through sharedInstance.
 */
package com.cocos.analytics;

import android.content.Context;

/**
 * description: 统计入口, 保存应用的 Context 与数据收集服务器的地址
 */
public final class CAAgent {

  private static final CAAgent INSTANCE = new CAAgent();

  /**
   * These fields are volatile so that a background task sees what init wrote. Both stay null until
   * init runs, and while the context is null the store stays closed.
   */
  private volatile Context context = null;

  private volatile String serverUrl = null;

  private CAAgent() {
  }

  public static CAAgent sharedInstance() {
    return INSTANCE;
  }

  /**
   * Called once by the app: the Context the local store opens with, and the address the recorded
   * events are POSTed to.
   */
  public void init(Context context, String serverUrl) {
    this.context = context;
    this.serverUrl = serverUrl;
  }

  public Context getContext() {
    return context;
  }

  public String getServerUrl() {
    return serverUrl;
  }

}
