/*
 * Default filter that tracks only hosts listed in NpServerRegion and turns a JSON response body
 * into an NpServerResult carrying error_code and msg.
 */
package com.lannera.tool.netperform.filter;

import android.text.TextUtils;

import com.lannera.tool.netperform.bean.NpServerRegion;
import com.lannera.tool.netperform.bean.NpServerResult;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class NpDefaultHttpFilterImpl implements NpHttpFilter {

    @Override
    public boolean accepts(HttpUrl url) {
        // 只取我们自己的接口的地址耗时打点
        return NpServerRegion.withAddress(url.host()) != null;
    }

    @Override
    public NpServerResult parseResult(HttpUrl url, String bodyContent) {
        NpServerResult result = new NpServerResult();
        // -1 marks an unknown error and remains when the body is empty or is not valid JSON.
        result.setErrorCode(-1); //默认不知道错误吗给-1
        if (!TextUtils.isEmpty(bodyContent)) {
            try {
                JSONObject json = new JSONObject(bodyContent);
                result.setErrorCode(json.getInt("error_code"));
                // If error_code parses but msg is missing, getString throws after the code is set,
                // leaving the code filled and msg unset.
                result.setMsg(json.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
