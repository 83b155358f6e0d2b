/*
 * Receives callbacks from the WeChat Open SDK: onCreate and onNewIntent hand the incoming intent
 * to IWXAPI.handleIntent, which calls back onReq or onResp on this activity. A successful response
 * is saved to a private preferences file, either as a fixed flag or as the current date, and every
 * response then closes the activity.
 */
package com.aldaren.LearnPinyin.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.aldaren.LearnPinyin.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.javascript.Constants;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler  {

    private final static String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * Name of the private SharedPreferences file that both success branches of onResp write to.
     */
    protected static String MAIN_SETTING_PREFS = "BuDingSharedPreferences";

    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        // api must be set here before any intent arrives, because onNewIntent reuses it without
        // checking for null.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(this.getIntent(), this);


        Log.e(TAG, "---------WXEntryActivity onCreate ------------");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.e(TAG, "---------WXEntryActivity onNewIntent ------------");

        // Replaces the stored intent so later getIntent calls return this one rather than the
        // launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged; unlike onResp, nothing here finishes the activity.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Log.e(TAG, "------------COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Log.e(TAG, "------------COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e(TAG, "------------onResp");

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.e(TAG, "------------ERR_OK");

                // The flag is read when the response arrives and decides which key records the
                // success.
                if (Constants.isForcerShare) {
                    SharedPreferences settings = getSharedPreferences(MAIN_SETTING_PREFS, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("forcerShareSuccess", "YES");
                    // commit writes synchronously, so the value is stored before finish runs
                    // below.
                    editor.commit();
                } else {
                    // 获取当前时间
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date(System.currentTimeMillis());
                    // The yyyy-MM-dd pattern yields a day-level tag, so repeated successes on one
                    // day write the same value and a later day overwrites it.
                    String shareDateTag = sdf.format(curDate);

                    // 存储到本地偏好
                    SharedPreferences settings = getSharedPreferences(MAIN_SETTING_PREFS, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("shareDateTag", shareDateTag);
                    editor.commit();
                }
                break;
            // A cancelled or denied share stores nothing.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.e(TAG, "------------ERR_USER_CANCEL");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.e(TAG, "------------ERR_AUTH_DENIED");
                break;
            default:
                break;
        }

        // Reached for every errCode, including unlisted ones, so the activity never stays open
        // after a response.
        this.finish();
    }

}
