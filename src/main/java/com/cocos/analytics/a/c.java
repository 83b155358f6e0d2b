package com.cocos.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 一个有名字的事件
 */
public class c {

  private final String name;

  public c(String name) {
    this.name = name;
  }

  public JSONObject b() {
    JSONObject json = new JSONObject();
    try {
      json.put("name", name);
    } catch (JSONException e) {
      com.cocos.analytics.c.b.a(e);
    }
    return json;
  }

}
