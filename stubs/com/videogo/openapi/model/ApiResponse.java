// Stand-in for the camera-cloud SDK's reply parser: a JSON reply whose "code" 200 means success.
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public Object parse(String response) throws BaseException, JSONException {
        parseCode(response);
        return new JSONObject(response).opt("data");
    }

    public boolean parseCode(String response) throws BaseException {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code", -1);
            if (code != 200) {
                throw new BaseException(json.optString("msg"), code);
            }
            return true;
        } catch (JSONException e) {
            throw new BaseException("bad reply", 400030);
        }
    }
}
