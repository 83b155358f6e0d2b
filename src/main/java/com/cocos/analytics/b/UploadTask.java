/*
 * Sends every pending record in one POST to CAAgent's server address and deletes the records only
 * after a 2xx reply. Any other status, a network failure or an unreadable record leaves the rows
 * for a later run. I/O and JSON errors are only logged.
 */
package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * description: 把待上传的记录以 JSON POST 到数据收集服务器, 服务器接受 (2xx) 后才删除
 */
final class UploadTask implements Runnable {

  private final EventRecorder recorder;

  UploadTask(EventRecorder recorder) {
    this.recorder = recorder;
  }

  @Override
  public void run() {
    try {
      JSONArray batch = new JSONArray();
      long lastId = RecordStore.readPending(batch);
      // With an empty store, no connection is opened.
      if (lastId < 0) return;
      HttpURLConnection connection = (HttpURLConnection) new URL(CAAgent.sharedInstance().getServerUrl()).openConnection();
      try {
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(batch.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        // Integer division buckets the status: 200 or 204 gives 2 and is accepted, while 503 gives
        // 5 and keeps the rows.
        if (status / 100 != 2) {
          Logger.error("upload refused, status " + status + "; the records stay");
          return;
        }
        RecordStore.deleteUpTo(lastId);
        Logger.debug("uploaded " + batch.length() + " records");
      } finally {
        connection.disconnect();
      }
    } catch (IOException | JSONException e) {
      Logger.error(e);
    }
  }

}
