package com.cocos.analytics.c;

import android.util.Log;

/**
 * description: 日志
 */
public final class b {

  private static final String TAG = "CAAgent";

  public static void a(Throwable t) {
    Log.e(TAG, t.toString(), t);
  }

  public static void b(String msg) {
    Log.e(TAG, msg);
  }

  public static void c(String msg) {
    Log.d(TAG, msg);
  }

}
