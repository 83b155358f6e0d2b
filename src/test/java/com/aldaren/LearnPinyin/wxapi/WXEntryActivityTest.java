/*
 * Drives WXEntryActivity under Robolectric by having the WeChatApp stub start it with an
 * OpenSDK-built intent, then checks what it writes to the BuDingSharedPreferences file and whether
 * it finishes. A successful share stores today's date under shareDateTag, or "YES" under
 * forcerShareSuccess when Constants.isForcerShare is set. A cancel stores nothing. A WeChat
 * request is logged and leaves the activity open. An intent without WeChat's token is refused
 * until onNewIntent brings a real one. Each test builds the activity itself from the intent the
 * stub started, so setup() runs onCreate on it.
 */
package com.aldaren.LearnPinyin.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.javascript.Constants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // The flag is static and outlives a test, so it is cleared here to keep one test's forced
    // share from steering the next.
    Constants.isForcerShare = false;
  }

  /**
   * Lets the stub start the activity, then takes that started intent from the shadow application
   * instead of launching it, so the caller builds the activity.
   */
  private Intent respIntent(int errCode) {
    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
    resp.errCode = errCode;
    WeChatApp.sendResp(app, resp);
    return shadowOf(app).getNextStartedActivity();
  }

  private SharedPreferences prefs() {
    // The activity is expected to write into this file name and mode, and the emptiness checks
    // below rely on it holding nothing at the start of a test.
    return app.getSharedPreferences("BuDingSharedPreferences", Context.MODE_PRIVATE);
  }

  @Test
  public void successfulShareStoresTodaysDateAndFinishes() {
    Intent intent = respIntent(BaseResp.ErrCode.ERR_OK);
    // Confirms that the stub's intent targets WXEntryActivity before the activity is built from
    // it.
    assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
    WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    // The expected value is today's date as yyyy-MM-dd, computed at the moment of the assertion.
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs().getString("shareDateTag", null));
    assertNull(prefs().getString("forcerShareSuccess", null));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void forcedShareStoresSuccessFlagAndFinishes() {
    // Set before the response arrives, as the app's share code does.
    Constants.isForcerShare = true;
    WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, respIntent(BaseResp.ErrCode.ERR_OK)).setup().get();
    assertEquals("YES", prefs().getString("forcerShareSuccess", null));
    // A forced share takes the other branch and stores no date.
    assertNull(prefs().getString("shareDateTag", null));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void cancelledShareStoresNothingAndFinishes() {
    WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, respIntent(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
    // ERR_USER_CANCEL must leave the file without any key at all.
    assertTrue(prefs().getAll().isEmpty());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void requestFromWeChatReachesOnReqAndActivityStaysOpen() {
    ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
    // An empty WXMediaMessage is enough for the request to reach onReq.
    req.message = new WXMediaMessage();
    WeChatApp.sendReq(app, req);
    Intent intent = shadowOf(app).getNextStartedActivity();
    WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    // The request is detected only through onReq's log under the WXEntryActivity tag, which must
    // name COMMAND_SHOWMESSAGE_FROM_WX.
    assertTrue(ShadowLog.getLogsForTag("WXEntryActivity").stream()
        .anyMatch(log -> log.msg.contains("COMMAND_SHOWMESSAGE_FROM_WX")));
    // Unlike a response, a request must not close the activity.
    assertFalse(activity.isFinishing());
  }

  @Test
  public void intentNotFromWeChatIsRefusedAndReusedActivityTakesResponseInOnNewIntent() {
    // A successful response, but not sent the way WeChat sends it.
    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
    resp.errCode = BaseResp.ErrCode.ERR_OK;
    Bundle extras = new Bundle();
    // The bundle holds the same fields the stub sends, but it lacks the wx_token_key the stub
    // adds.
    resp.toBundle(extras);
    Intent forged = new Intent(app, WXEntryActivity.class).putExtras(extras);
    // setup() runs onCreate with the forged intent, after which nothing may be stored and the
    // activity must stay open.
    ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, forged).setup();
    assertTrue(prefs().getAll().isEmpty());
    assertFalse(controller.get().isFinishing());

    // newIntent hands a real response to the same instance through onNewIntent, which must store
    // the date and finish just as onCreate would.
    controller.newIntent(respIntent(BaseResp.ErrCode.ERR_OK));
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs().getString("shareDateTag", null));
    assertTrue(controller.get().isFinishing());
  }

}
