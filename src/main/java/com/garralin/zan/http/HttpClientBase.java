/*
 * Base for the request classes here: a subclass supplies the action and parameter JSON, may
 * override the version, method and POST body, and then calls execute. execute builds four
 * parameters (action, ver, a transformed param string and a transformed device/user key) and sends
 * them with a 20-second timeout. The shared handler unwraps the server's ret/data/desc envelope
 * before calling onPostExecute. A subclass sees only a string: the unwrapped data, the raw body
 * when unwrapping fails, or "" on any failure.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.http.key.Key;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.util.LogUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/*
 * 网络请求的基类，其中封装了网络请求的参数，返回值的转换细节等
 */
public abstract class HttpClientBase extends AsyncHttpClient {

    /**
     * Default endpoint; execute lets the zan.api system property replace it.
     */
    private static final String API_REQUEST = "http://api.example/api.php";

    protected abstract String getParamJson(); // 获取请求参数的json

    protected abstract String getAction(); // 获取请求的action

    protected String getVer() {
        return "gq";
    }; // 默认是gq 版本，部分模块走ddz版本

    protected WAY_TO_REQUEST wayToRequest() {
        return WAY_TO_REQUEST.GET;
    } // 这个接口请求方式是什么 get or post，

    protected HttpEntity getPostEntity() {
        return null;
    }; // 若是post请求的话，需要提供post请求的内容

    // 请求完成后回调，失败时传入空字符串
    protected abstract void onPostExecute(String result);

    /**
     * One handler per request object, used by both the GET and the POST branch of execute.
     */
    protected AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset.
            String data = new String(responseBody);
            try {
                Gson gson = new Gson();
                // If the envelope has data, it is passed through Key.getJsonData; otherwise the
                // whole body text is kept. An empty or unparsable body throws into the catch
                // below, so the raw text is forwarded rather than nothing.
                HttpResult responseJson = gson.fromJson(data, HttpResult.class);
                if (responseJson.data != null) {
                    data = Key.getJsonData(responseJson.data);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            LogUtils.i("Http response : " + data);
            onPostExecute(data);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Status code, headers, body and error are all ignored; callers must treat "" as the
            // failure signal.
            onPostExecute("");
        }
    };

    protected RequestParams getRequestParam() {
        RequestParams requestParam = new RequestParams();

        // 添加action和ver
        requestParam.put("action", getAction());
        requestParam.put("ver", getVer());

        // 获取加密混合后的数据
        String data = getParamJson();
        // Both the param and the key values go through Key.getBuildedParams before being sent.
        String buildedData = Key.getBuildedParams(data);
        requestParam.put("param", buildedData);

        // 将手机ver_code，mac，imei等作为key数据
        final XHCApplication globalApp = XHCApplication.getInstance();
        KeyInfo key = new KeyInfo();
        // Device fields are read from the shared Pay.phoneInfo, so it must already be set when any
        // request is built.
        key.vercode = String.valueOf(Pay.phoneInfo.ver_code);
        key.vername = Pay.phoneInfo.ver_name;
        key.android_id = Pay.phoneInfo.android_id;
        key.ua = Pay.phoneInfo.ua;
        key.imei = Pay.phoneInfo.imei;
        key.imsi = Pay.phoneInfo.imsi;
        key.cid = Pay.phoneInfo.cid;
        key.channel = Pay.phoneInfo.channel;
        key.mac = Pay.phoneInfo.mac;
        key.packname = Pay.phoneInfo.package_name;
        key.nettype = Pay.phoneInfo.getNetType();
        key.is_sim = Pay.phoneInfo.is_sim;

        key.skey = XHCApplication.SKEY;
        // Without a logged-in user, the request still carries a numeric uid of 0.
        if (globalApp.getLoginUser() != null) {
            key.uid = globalApp.getLoginUid();
        }
        else {
            key.uid = 0;
        }

        Gson gson = new Gson();
        String keyJson = gson.toJson(key);
        String keyBuilded = Key.getBuildedParams(keyJson);
        requestParam.put("key", keyBuilded);

        return requestParam;
    }

    public void execute() {
        RequestParams params = getRequestParam();
        String api = System.getProperty("zan.api", API_REQUEST); // 测试时指向服务端替身
        // 默认是GET请求
        String requestStr = getUrlWithQueryString(true, api, params);
        LogUtils.i("http request: " + requestStr);

        // 20000 ms, i.e. 20 seconds, set on this client before each send.
        setTimeout(20000);

        // Any value other than GET, PUT included, takes the POST branch with the subclass's
        // entity.
        if (wayToRequest() == WAY_TO_REQUEST.GET) {
            get(api, params, asyncHttpResponseHandler);
        }
        else {
            post(XHCApplication.getInstance(), requestStr, getPostEntity(),
                    "application/x-www-form-urlencoded; charset=utf-8", asyncHttpResponseHandler);
        }
    }

    // 请求方式的枚举
    public static enum WAY_TO_REQUEST {
        GET,
        POST,
        PUT
    };

    /**
     * Serialized by Gson into the key parameter; field names become the JSON keys.
     */
    public static class KeyInfo {
        public String vercode; // 程序版本号
        public String vername;
        public String android_id;
        public String ua;
        public String cid;
        public String imei; // imei 是国际移动电话用户识别码 (International Mobile Telephone Equipment
                            // Identity)
        public String imsi; // 该编号在SIM 卡插入 时被读取
        public String channel; // 渠道号
        public String mac; // mac 地址
        public int uid; // 用户id
        public String skey;
        public String packname; // 包名
        public String nettype; // 网络类型
        public int is_sim;
    }

    /**
     * Envelope of every reply; only data is read in onSuccess.
     */
    public static class HttpResult {
        public int ret;
        public String data;
        public String desc;
    }

}
