/*
 * Robolectric tests that press each MainActivity pay action against a MockWebServer answered by
 * PayServer. Each test then checks the form posted to the pay URL and the PayReq JSON that the
 * WeChat stub logs. setUp points the pay.url system property at the mock server before it builds
 * the activity.
 */
package com.evrolor.ninjatower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import pay.PayServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new PayServer());
        System.setProperty("pay.url", server.url("/get_wxpay").toString());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Each action posts its own price: zhifu1 posts 1, zhifu2 posts 7 and removeAD posts 9.
     */
    @Test
    public void zhifu1PaysOne() throws Exception {
        pay(activity::zhifu1, "1");
    }

    @Test
    public void zhifu2PaysSeven() throws Exception {
        pay(activity::zhifu2, "7");
    }

    @Test
    public void removeADPaysNine() throws Exception {
        pay(activity::removeAD, "9");
    }

    @Test
    public void unreachablePayServerShowsRequestFailed() throws Exception {
        // With the server shut down first, the POST cannot connect, and the activity must then
        // show the 请求失败 toast.
        server.shutdown();
        activity.zhifu1();
        idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void pay(Runnable button, String price) throws Exception {
        button.run();
        // The action shows a toast reading 订单号：<order_sn>. Stripping the prefix leaves the order
        // number that must come back in both the form and the reply.
        String o = ShadowToast.getTextOfLatestToast().replace("订单号：", "");
        // Polls until the WXAPI stub has logged, which happens only after the server's reply has
        // been handled.
        idleUntil(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
        // With o=42 and price 7, the expected body is order_sn=42&goods_price=7&body= followed by
        // 游戏充值 URL-encoded as UTF-8.
        assertEquals("order_sn=" + o + "&goods_price=" + price + "&body=" + URLEncoder.encode("游戏充值", "UTF-8"),
                server.takeRequest().getBody().readUtf8());
        // fastjson writes keys in alphabetical order, which fixes the order of this string; each
        // value is PayServer's field name, a dash, then o.
        assertEquals("{\"appId\":\"appid-" + o + "\",\"nonceStr\":\"nonce_str-" + o + "\",\"packageValue\":\"Sign=WXPay\","
                + "\"partnerId\":\"mch_id-" + o + "\",\"prepayId\":\"prepay_id-" + o + "\",\"sign\":\"sign-" + o
                + "\",\"timeStamp\":\"time-" + o + "\"}", ShadowLog.getLogsForTag("WXAPI").get(0).msg);
    }

    /**
     * Checks done every 20 ms and runs pending main-looper tasks between checks, so posted
     * callbacks such as toasts can happen; it fails after 10 s.
     */
    private void idleUntil(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
