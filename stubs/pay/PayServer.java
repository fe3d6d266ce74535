// Stand-in for the game's pay server: answers get_wxpay with one prepay order whose fields are each
// named after themselves and the posted order_sn, such as "appid":"appid-<order_sn>".
package pay;

import com.alibaba.fastjson.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PayServer extends Dispatcher {
    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String orderSn = HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8()).queryParameter("order_sn");
        JSONObject order = new JSONObject();
        for (String field : new String[]{"appid", "mch_id", "prepay_id", "nonce_str", "time", "sign"}) {
            order.put(field, field + "-" + orderSn);
        }
        return new MockResponse().setBody("{\"data\":[" + order + "]}");
    }
}
