package wechat;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat app, which can't be had here. It does what WeChat does when it answers
 * the app: builds the intent for the app's .wxapi.WXEntryActivity with the OpenSDK's own classes
 * and starts it from the given context.
 */
public final class WeChatApp {

  /** The token WeChat puts into every intent it sends; handleIntent refuses one without it. */
  private static final String TOKEN = "com.tencent.mm.openapi.token";

  private WeChatApp() {
  }

  /** Answers a share the app asked for (errCode ERR_OK, ERR_USER_CANCEL, ...). */
  public static void sendResp(Context context, BaseResp resp) {
    Bundle bundle = new Bundle();
    resp.toBundle(bundle);
    send(context, bundle);
  }

  /** Sends a request of WeChat's own to the app. */
  public static void sendReq(Context context, BaseReq req) {
    Bundle bundle = new Bundle();
    req.toBundle(bundle);
    send(context, bundle);
  }

  private static void send(Context context, Bundle bundle) {
    bundle.putString("wx_token_key", TOKEN);
    MMessageActV2.Args args = new MMessageActV2.Args();
    args.targetPkgName = context.getPackageName();
    args.bundle = bundle;
    MMessageActV2.send(context, args);
  }

}
