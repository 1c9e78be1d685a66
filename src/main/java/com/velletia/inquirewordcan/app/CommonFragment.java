/*
 * Base fragment with helpers that subclasses call directly: attach-state tracking, toasts,
 * dialing, clipboard copy, login checks, RecyclerView setup, keyword highlighting and JSON
 * conversion. Attach state lives in attachInfo, which onAttach sets and onDetach clears. The
 * Activity-based helpers depend on getActivity() being non-null. Every JSON helper goes through
 * one lazily built Gson held in gson, which writes null fields and reads a JSON null String as a
 * default string; initGson can replace that Gson at any time. highlightMatches builds HTML by
 * recursion, appending into the caller's StringBuffer.
 */
package com.velletia.inquirewordcan.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends Fragment {

    //添加跟踪信息
    public String attachInfo = "";

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call itself.
     */
    public void dialPhone(String phone) {

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(dial);
    }


    public boolean isLoggedIn() {
        // Reads a stored boolean flag that is false when unset; it is separate from the token
        // checked by ensureLoggedIn.
        return (boolean) SharedPrefsUtil.getValue(getActivity(), MainActivity.KEY_IS_VIP, false);
    }

    /**
     * attachInfo starts as an empty string and only onDetach sets it to null, so this returns true
     * before onAttach as well as while attached.
     */
    public boolean isAttached() {
        return attachInfo != null;
    }

    public boolean isPageAlive() {
        return isAttached();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.logTagged("onBefore:","onAttach Activity");
        attachInfo = "onAttach Activity";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachInfo = null;
    }

    /**
     * 显示 Toast
     *
     * @param msg 文本，不能为空
     */

    public void showToast(@Size(min = 1) String msg) {

        // Returns silently when detached, since getActivity() is then null.
        if (getActivity() == null) return;
        ToastUtils.showToast(getActivity(), msg);
    }

    /**
     * Replaces any existing layout manager with a vertical, non-reversed grid of the given column
     * count.
     */
    public void setGridColumns(RecyclerView recyclerView, int columns) {

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columns, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置 LinearLayoutManager 样式
     */
    public void setLinearLayout(RecyclerView recyclerView) {
        //1.创建LinearLayoutManager
        mRvLayoutManager layoutManager = new mRvLayoutManager(getActivity());
        //2.横向还是竖向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //3.设置显示效果
        recyclerView.setLayoutManager(layoutManager);
    }

    public void initRecyclerView(RecyclerView recyclerView) {
        setLinearLayout(recyclerView);
    }

    public void configureRecyclerView(RecyclerView recyclerView) {
        configureRecycler(recyclerView);
    }

    /**
     * 配置 recyclerView
     */
    public void configureRecycler(RecyclerView recyclerView) {
        //固定尺寸
        recyclerView.setHasFixedSize(true);

        //禁用嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);
    }


    /**
     * 高亮匹配
     */
    public StringBuffer highlightMatches(String s, List<String> keys, StringBuffer stringBuffer) {

        // Scans keys from last to first so that removing a key does not skip the next one. Keys
        // absent from s are removed from the caller's list, the earliest match wins, and ties go
        // to the key later in the list because the comparison is strict. Example: s="abca" with
        // keys ["b","c","x"]: "x" is removed, "c" sets minIndex to 2 and "b" lowers it to 1, so
        // "a" is appended, "b" is wrapped in the red font tag, and "ca" is processed next with
        // ["b","c"].
        int minIndex = s.length();
        String key = "";
        for (int i = keys.size() - 1; i >= 0; i--) {

            int index = s.indexOf(keys.get(i));
            if (index == -1) keys.remove(i);
            else {

                if (index < minIndex) {
                    minIndex = index;
                    key = keys.get(i);
                }
            }
        }

        //minIndex 为最前的匹配位置，有匹配则高亮后递归处理剩余部分
        if (minIndex == s.length()) {

            // No key matched, so the rest of the text is appended unchanged and the recursion ends
            // here.
            stringBuffer.append(s);
        } else {
            stringBuffer.append(s.substring(0, minIndex));

            //设置高亮
            stringBuffer.append("<font color='#FF0000'>" +
                    s.substring(minIndex, minIndex + key.length()) + "</font>");
            // Recurses on the text after the match, using the already pruned key list.
            this.highlightMatches(s.substring(minIndex + key.length(), s.length()), keys, stringBuffer);
        }

        return stringBuffer;
    }

    /**
     * Builds a Gson that writes null fields and substitutes defaultString for a JSON null String
     * value; calling this again replaces the instance used by every JSON helper here.
     */
    public void initGson(String defaultString) {
        if (defaultString == null) {
            defaultString = "";
        }
        gson = new GsonBuilder().serializeNulls().registerTypeAdapterFactory(new NullStringAdapterFactory<>(defaultString)).create();
    }

    private Gson gson;

    /**
     * Builds the instance lazily, with an empty default, on first use.
     */
    private Gson getGson() {
        if (gson == null) {
            initGson("");
        }
        return gson;
    }

    public String toJson3(Object s) {
        if (s == null) {
            // null becomes an empty string rather than the text null.
            return "";
        }
        return getGson().toJson(s);
    }

    public String toJson(Object s) {
        return toJson3(s);
    }

    public String serializeList(Object list) {
        return toJson3(list);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson3(json, classOfT);
    }

    public <T> T fromJson3(String json, Class<T> classOfT) {
        if (json == null) {
            // Gson returns null for empty input, so a null json yields null instead of an
            // exception.
            json = "";
        }
        return getGson().fromJson(json, classOfT);
    }

    public <T> List<T> parseList(String jsonArray, Class<T> c) {
        if (jsonArray == null) {
            jsonArray = "[]";
        }
        List<T> lst = new ArrayList<>();
        JsonParser jsonParser = new JsonParser();
        // Throws IllegalStateException when the top level is not an array; null input gives an
        // empty list.
        JsonArray jsonParserArray = jsonParser.parse(jsonArray).getAsJsonArray();
        for (int i = 0; i < jsonParserArray.size(); i++) {
            lst.add(getGson().fromJson(jsonParserArray.get(i), c));
        }
        return lst;
    }

    /**
     * Parses like parseList but skips element conversion; a top level that is not an array throws
     * IllegalStateException.
     */
    public JsonArray parseJsonArray(String jsonArray) {
        if (jsonArray == null) {
            jsonArray = "[]";
        }
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(jsonArray).getAsJsonArray();
    }

    public void copyToClipboard(String copyString, String copyTitle) {

        // Null or empty text copies nothing and shows no toast.
        if (copyString == null || copyString.length() == 0) return;
        if (copyTitle == null) {
            copyTitle = "";
        }
        if (copyString == null || copyString.length() == 0) return;

        // getActivity() must be non-null here; the text is trimmed before copying and the toast
        // names copyTitle.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(copyString.trim());
        this.showToast("已复制" + copyTitle + "到剪切板");
    }

    public boolean ensureLoggedIn() {
        return ensureLoggedIn(true);
    }

    public boolean ensureLoggedIn(boolean enableJumpLogin) {

        // An empty token means not logged in; when enableJumpLogin is true the login screen opens,
        // and false is returned either way.
        if (TokenStore.getToken().length() == 0) {
            if (enableJumpLogin) {
                LoginActivity.start(getActivity(), true);
            }
            return false;
        }
        return true;
    }
}
