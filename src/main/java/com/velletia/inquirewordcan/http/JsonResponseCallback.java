/*
 * Turns an OkHttp reply whose body is a JSON object into a RequestState and routes it to hooks the
 * caller supplies. parseResult copies known top-level keys into RequestState setters.
 * dispatchResult compares the stored status with successCode to choose onSuccess or onFail.
 * handleResponse treats 401 and 420 specially by clearing the session and opening the login or VIP
 * screen, and sends every other status to onFail. Every hook except onLoginRequired runs only
 * while isActive() returns true, and the static LoginActivity.isShowing flag, shared by all
 * instances, makes a burst of rejected replies clear the session once. StringTypeAdapter is a Gson
 * adapter that reads JSON null as an empty string.
 */
package com.velletia.inquirewordcan.http;

import android.content.Intent;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.network.callback.HttpCallback;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.app.CacheCleaner;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP请求回调父类
 */
public abstract class JsonResponseCallback extends HttpCallback<RequestState> {

    /**
     * Kept only so callers can read it back through getTag; nothing in this class uses it to parse
     * or dispatch.
     */
    private String tag = "";


    public static final int HTTP_OK = 200;


    /**
     * Status that dispatchResult treats as success. A caller expecting a created reply passes 201,
     * as EditInfoActivity does, and a reply whose status is 200 then goes to onFail.
     */
    private int successCode = HTTP_OK;


    /**
     * The defaults are successCode 200 and an empty tag.
     */
    public JsonResponseCallback() {

    }


    public JsonResponseCallback(int successCode) {
        this.successCode = successCode;
    }


    public JsonResponseCallback(String tag) {
        this.tag = tag;
        this.successCode = HTTP_OK;
    }


    public JsonResponseCallback(int successCode, String tag) {
        this.tag = tag;
        this.successCode = successCode;
    }

    public String getTag() {
        return tag;
    }


    /**
     * 处理返回的数据
     */
    @Override
    public RequestState parseResult(Response response, int id) {
        // A new state is made for each reply, so nothing carries over between calls. setStatus
        // records the HTTP code before the body is read, so the code survives any parse failure
        // below.
        RequestState requestState = new RequestState();
        requestState.setStatus(response.code());
        // If the body is not valid JSON, or a key has the wrong type, the exception is swallowed.
        // The caller then gets the HTTP status plus any fields set before the failure.
        try {
            // The response body can be read only once, so the raw text is kept here and reused for
            // both logging and parsing.
            String result = response.body().string();
            LogUtils.logDebug(result);
            // A body that is not a JSON object, such as a top-level array or plain text, throws
            // here. The raw body is then not stored either, and only the HTTP code remains.
            JSONObject jsonObject = new JSONObject(result);
            if (result != null) {
                // The whole raw body is kept through setFilePath.
                requestState.setFilePath(result);
            }
            // Keys are read in this fixed order, and getInt or getString throw on a mismatched
            // type, so one bad value stops every key after it. For example, "status":"ok" leaves
            // url, message and data unset.
            if (jsonObject.has("status")) {
                requestState.setSuccessStatus(jsonObject.getInt("status"));
            }
            if (jsonObject.has("url")) {
                requestState.setUrl(jsonObject.getString("url"));
            }
            if (jsonObject.has("casereasons")) {
                requestState.setBody(jsonObject.getString("casereasons"));
            }
            if (jsonObject.has("is_monitor")) {
                requestState.setLoading(jsonObject.getBoolean("is_monitor"));
            }
            if (jsonObject.has("is_part")) {
                requestState.setCancelled(jsonObject.getBoolean("is_part"));
            }
            if (jsonObject.has("province")) {
                requestState.setProvince(jsonObject.getString("province"));
            }
            if (jsonObject.has("time_list")) {
                requestState.setContentType(jsonObject.getString("time_list"));
            }
            if (jsonObject.has("status_list")) {
                requestState.setMessage(jsonObject.getString("status_list"));
            }
            if (jsonObject.has("code_list")) {
                requestState.setHeader(jsonObject.getString("code_list"));
            }
            if (jsonObject.has("total")) {
                requestState.setMaxRetry(jsonObject.getInt("total"));
            }
            if (jsonObject.has("real_total")) {
                requestState.setPageSize(jsonObject.getInt("real_total"));
            }
            if (jsonObject.has("base_url")) {
                requestState.setTag(jsonObject.getString("base_url"));
            }
            if (jsonObject.has("size")) {
                requestState.setSize(jsonObject.getInt("size"));
            }
            if (jsonObject.has("directorCount")) {
                requestState.setTimeout(jsonObject.getInt("directorCount"));
            }
            if (jsonObject.has("memberCount")) {
                requestState.setPageCount(jsonObject.getInt("memberCount"));
            }
            if (jsonObject.has("stockCount")) {
                requestState.setErrorCode(jsonObject.getInt("stockCount"));
            }
            if (jsonObject.has("message")) {
                // optString never throws, so unlike the keys above, a bad "message" value cannot
                // abort the parse.
                requestState.setFileName(jsonObject.optString("message").toString()); //返回提示信息
            }
            if (jsonObject.has("token")) {
                requestState.setLocalPath(jsonObject.optString("token").toString());
            }
            if (jsonObject.has("boss")) {
                // optJSONObject returns null when "boss" is not an object, so setExtra receives
                // null instead of the parse failing. re_dict below behaves the same way.
                requestState.setExtra(jsonObject.optJSONObject("boss"));
            }
            if (jsonObject.has("re_dict")) {
                requestState.setPayload(jsonObject.optJSONObject("re_dict"));
            }
            // "data" is always stored as a string. An object or array is re-serialised, and any
            // other value becomes its string form, for example 5 gives "5". An empty string is
            // stored as "{}" so callers can parse it as an object.
            if (jsonObject.has("data")) {   //判断是否有data数据,有的话取出来
                // The value is tried as an object first, then as an array. For example,
                // "data":[1,2] fails the object check and is stored as the text [1,2].
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                if (dataJsonObject == null) {
                    JSONArray dataJsonArray = jsonObject.optJSONArray("data");
                    if (dataJsonArray != null) {
                        requestState.setData(dataJsonArray.toString());
                    } else {
                        if (!jsonObject.getString("data").equals("")) {
                            requestState.setData(jsonObject.getString("data"));
                        } else {
                            requestState.setData("{}");
                        }
                    }
                } else {
                    requestState.setData(dataJsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestState;
    }


    @Override
    public void handleResponse(Response response, RequestState requestState, int id) {
        // When no login screen is flagged as showing, a 401 clears the cache, saved user data and
        // token, posts an Evenbus event with code 13 and opens the login screen. onLoginRequired
        // runs in both branches and does not wait for isActive.
        if ((requestState != null) && (requestState.getStatus() == 401)) {//判断是否是未登录状态
            if (LoginActivity.isShowing) {
                onLoginRequired();
            } else {
                // The flag is set before the cleanup, so further 401 or 420 replies arriving
                // meanwhile only call onLoginRequired. They do not clear data or open the login
                // screen again.
                LoginActivity.isShowing = true;
                // A cleaning failure is caught so the user data and token are still cleared and
                // the login screen still opens.
                try {
                    CacheCleaner.clearCacheAndNotify(VelleTiaApplication.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPrefsUtil.clearUserData(VelleTiaApplication.getInstance());
                TokenStore.logout(VelleTiaApplication.getInstance());
                // Posted only after user data and the token have been cleared, so subscribers
                // reacting to it already see the logged-out state.
                EventBus.getDefault().post(new Evenbus(13, null, null));
                // The prompt shown is the body's "message" field, which parseResult stored through
                // setFileName.
                LoginActivity.startWithMessage(requestState.getFileName());
                onLoginRequired();
            }
        } else if ((requestState != null) && (requestState.getStatus() == 420)) {
            // A 420 reply with no stored token is handled as a logout, the same as 401. A 420
            // reply with a token opens the VIP screen instead.
            if (TokenStore.getToken().length() == 0) {//Token
                if (LoginActivity.isShowing) {
                    onLoginRequired();
                } else {
                    LoginActivity.isShowing = true;
                    try {
                        CacheCleaner.clearCacheAndNotify(VelleTiaApplication.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SharedPrefsUtil.clearUserData(VelleTiaApplication.getInstance());
                    TokenStore.logout(VelleTiaApplication.getInstance());
                    EventBus.getDefault().post(new Evenbus(13, null, null));
                    LoginActivity.startWithMessage(requestState.getFileName());
                    onLoginRequired();
                }
            } else {
                Intent mIntent = new Intent(VelleTiaApplication.getInstance(), VipActivity.class);
                // Starting an activity from the application context rather than an activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VelleTiaApplication.getInstance().startActivity(mIntent);
                // onLoginRequired also runs on this VIP branch, so every 420 reply reaches the
                // caller through that hook and never through onFail.
                onLoginRequired();
            }

        } else {
            // Callbacks run only while isActive() is true. Otherwise the result is only logged.
            if (isActive()) {
                // Any other status, for example 500, goes to onFail with the given state. A null
                // state also lands here and is passed on as null.
                onFail(requestState);
            } else {
                LogUtils.logInfo("onBefore:onFile");
            }
        }
    }

    @Override
    public void onError(Response response, Call call, Exception e, int id) {
        if (isActive()) {
            // The failed Call and its exception go to the caller; the Response is not passed on.
            onRequestError(call, e, id);
        } else {
            LogUtils.logInfo("onBefore:onError");
        }
    }


    /**
     * 事件分发
     */
    @Override
    public void dispatchResult(RequestState requestState, int id) {

        // An exception thrown by onSuccess or onFail is caught here, and the data log below is
        // then skipped.
        try {
            // getStatus() is the body's "status" when the HTTP code is 200 and the HTTP code
            // otherwise, so a 200 reply whose body reports another status reaches onFail.
            if (requestState.getStatus() == successCode) {
                if (isActive()) {
                    onSuccess(requestState);
                } else {
                    LogUtils.logInfo("onBefore:onSuccess");
                }
            } else {
                if (isActive()) {
                    onFail(requestState);
                } else {
                    LogUtils.logInfo("onBefore:onFile");
                }
            }
            // Logs after dispatch. When the reply had no "data" key, "" + null gives the text
            // "null".
            LogUtils.logTagged("返回Data数据", "" + requestState.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回错误
     */
    public abstract void onRequestError(Call call, Exception e, int id);

    /**
     * 返回状态非成功状态码时
     */
    public abstract void onFail(RequestState requestState);


    /**
     * 请求成功
     */
    public abstract void onSuccess(RequestState requestState);

    /**
     * 判断当前页面是否存活
     */
    public abstract boolean isActive();

    /**
     * 跳转登录
     */
    public abstract void onLoginRequired();


    /**
     * This is an inner class, so an instance can only be created through an enclosing
     * JsonResponseCallback.
     */
    public class StringTypeAdapter extends TypeAdapter<String> {
        /**
         * write and read only delegate, so the null handling lives in writeString and readString.
         */
        @Override
        public void write(JsonWriter out, String value)
                throws IOException {
            writeString(out, value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            return readString(in);
        }


        /**
         * For example, {"name":null} reads as "" and {"name":"a"} reads as "a".
         */
        public String readString(JsonReader in) throws IOException {
            String val = "";
            // A JSON null is read as "", so fields using this adapter never come back null.
            // Writing null still emits a JSON null, so a read-then-write round trip turns null
            // into "".
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                // nextString also accepts number tokens and returns their text. Objects, arrays
                // and booleans make it throw.
                val = in.nextString();
            }
            return val;
        }

        public void writeString(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }

        }
    }
}
