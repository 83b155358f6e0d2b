/*
 * Builds the JSON for a named event as {"name": ...}, and subclasses add their own fields to the
 * object toJson returns.
 */
package com.cocos.analytics.a;

import com.cocos.analytics.c.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 一个有名字的事件
 */
public class Event {

  private final String name;

  public Event(String name) {
    this.name = name;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("name", name);
    } catch (JSONException e) {
      // A failed put is only logged, and the object comes back without the name.
      Logger.error(e);
    }
    return json;
  }

}
