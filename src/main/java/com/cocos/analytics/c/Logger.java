/*
 * Writes the library's messages to the Android log under the one tag "CAAgent", which the tests
 * read back through ShadowLog.
 */
package com.cocos.analytics.c;

import android.util.Log;

/**
 * description: 日志
 */
public final class Logger {

  private static final String TAG = "CAAgent";

  public static void error(Throwable t) {
    Log.e(TAG, t.toString(), t);
  }

  public static void error(String msg) {
    Log.e(TAG, msg);
  }

  public static void debug(String msg) {
    Log.d(TAG, msg);
  }

}
