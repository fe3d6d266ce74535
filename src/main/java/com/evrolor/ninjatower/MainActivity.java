/*
 * Starts in-game purchases through WeChat Pay from a Unity player activity. Each public purchase
 * method picks a random order number, posts it to a pay server through OkHttp together with a
 * fixed price string, and shows the number in a toast. The server's JSON reply is parsed with
 * fastjson on the UI thread. The first data entry of that reply fills a PayReq, which goes to the
 * WeChat client.
 */
package com.evrolor.ninjatower;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evrolor.ninjatower.bean.FanXingResultCode;
import com.evrolor.ninjatower.bean.WeiXinPayResultBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Shared by all purchase methods; nextInt(1000001) yields order numbers from 0 to 1000000
     * inclusive.
     */
    private static final SecureRandom ORDER_RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Purchase with price string "1"; zhifu2 and removeAD differ only in the price string they
     * pass.
     */
    public void zhifu1() {
        //微信支付的方法

        String order_sn = ORDER_RANDOM.nextInt(1000001) + "";
        weixin_pay(order_sn, "1");
        // Shown right after the request is queued, so it appears before the server has answered.
        Toast.makeText(getApplicationContext(), "订单号：" + order_sn, Toast.LENGTH_SHORT).show();
    }

    public void zhifu2() {
        //微信支付的方法
        String order_sn = ORDER_RANDOM.nextInt(1000001) + "";
        weixin_pay(order_sn, "7");
        Toast.makeText(getApplicationContext(), "订单号：" + order_sn, Toast.LENGTH_SHORT).show();
    }

    public void removeAD() {
        String order_sn = ORDER_RANDOM.nextInt(1000001) + "";
        weixin_pay(order_sn, "9");
        Toast.makeText(getApplicationContext(), "订单号：" + order_sn, Toast.LENGTH_SHORT).show();
    }



//微信支付的方法
    private void weixin_pay(String order_sn, String goods_price) {

        OkHttpClient httpClient = new OkHttpClient();

        // Form 表单格式的参数传递
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        //order_sn、body、goods_price
        formBodyBuilder.add("order_sn", order_sn);
        formBodyBuilder.add("goods_price", goods_price);
        formBodyBuilder.add("body", "游戏充值");
        // The endpoint can be replaced through the pay.url system property; otherwise the built-in
        // address is used.
        Request request = new Request.Builder()
                .url(System.getProperty("pay.url", "https://pay.example/index.php/Android/WxpayNew/get_wxpay"))
                .post(formBodyBuilder.build())
                .build();
        Call call = httpClient.newCall(request);
        // enqueue returns at once, and OkHttp runs these callbacks on a background thread, which
        // is why each one switches to the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 回到主线程显示提示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread, because string() does I/O and a
                // body can be read only once.
                final String res = response.body().string();
                // 回到主线程处理 UI 控件

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is expected to wrap a list of pay results; only element 0 of
                        // that list is read below.
                        FanXingResultCode<WeiXinPayResultBean> result = JSON.parseObject(res,
                                new TypeReference<FanXingResultCode<WeiXinPayResultBean>>() {
                                });

                        // The app is registered with the WeChat API before sendReq is called on
                        // the same instance.
                        IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, null);
                        // 将该app注册到微信
                        api.registerApp("YOUR_WECHAT_APP_ID");

                        PayReq request = new PayReq();

                        Log.e("prepayId", result.getData().get(0).getPrepay_id());
                        request.appId = result.getData().get(0).getAppid();
                        request.partnerId = result.getData().get(0).getMch_id();
                        request.prepayId = result.getData().get(0).getPrepay_id();
                        // A fixed value that the WeChat SDK expects for app payments, unlike the
                        // other fields, which come from the server.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = result.getData().get(0).getNonce_str();
                        request.timeStamp = result.getData().get(0).getTime();
                        request.sign = result.getData().get(0).getSign();
                        api.sendReq(request);

                    }

                });
            }
        });
    }


}
