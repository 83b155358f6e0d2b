package com.cocos.analytics.a;

import android.content.Context;

import com.cocos.analytics.c.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 心跳事件, 带上应用的包名
 */
public final class e extends c {

  private final String packageName;

  public e(Context context) {
    super("heartbeat");
    this.packageName = context.getPackageName();
  }

  @Override
  public JSONObject b() {
    JSONObject json = super.b();
    try {
      json.put("package", packageName);
    } catch (JSONException e) {
      Logger.error(e);
    }
    return json;
  }

}
