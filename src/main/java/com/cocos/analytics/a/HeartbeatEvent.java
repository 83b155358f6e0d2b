/*
 * Builds the heartbeat event, whose JSON also carries the app's package name, read once from the
 * Context given at construction.
 */
package com.cocos.analytics.a;

import android.content.Context;

import com.cocos.analytics.c.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 心跳事件, 带上应用的包名
 */
public final class HeartbeatEvent extends Event {

  private final String packageName;

  public HeartbeatEvent(Context context) {
    super("heartbeat");
    this.packageName = context.getPackageName();
  }

  @Override
  public JSONObject toJson() {
    // Extending the parent's object gives {"name": "heartbeat", "package": ...}.
    JSONObject json = super.toJson();
    try {
      json.put("package", packageName);
    } catch (JSONException e) {
      Logger.error(e);
    }
    return json;
  }

}
