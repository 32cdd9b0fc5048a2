/*
 * Base for ddz-version requests whose parameters are a flat string map: a subclass returns the map
 * from getParam, and this class serializes it as the param JSON.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/*
 * ddz版本使用的网络请求
 */
public abstract class HttpDDZBase extends HttpClientBase {

    public abstract Map<String, String> getParam(); // 得到具体的Map项，是用来填充Param内容的

    @Override
    protected String getParamJson() {
        // The map is copied into a fresh one, so a null from getParam still yields "{}".
        Map<String, String> param = new HashMap<String, String>();

        Map<String, String> customParam = getParam();
        if (customParam != null)
            param.putAll(customParam);

        Gson gson = new Gson();
        String data = gson.toJson(param);
        return data;
    }

    @Override
    protected String getVer() {
        return "ddz";
    };
}
