package com.cocos.analytics.a;

import com.cocos.analytics.c.Logger;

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
      Logger.error(e);
    }
    return json;
  }

}
