// Stand-in for the WeChat SDK, a billing service that is not here: sendReq logs the request as JSON
// under the tag WXAPI, so a run shows what would go to WeChat, and answers unpaid (false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    /**
     * The context and appId are ignored here, while the SDK binds the API to them.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // This always returns true, whatever the appId and whether WeChat is installed,
                // unlike the SDK, which can return false.
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WXAPI", JSON.toJSONString(req));
                // The SDK instead returns true once the request is handed to WeChat.
                return false;
            }
        };
    }
}
