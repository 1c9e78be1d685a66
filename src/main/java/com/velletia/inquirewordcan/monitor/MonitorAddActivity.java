/*
 * Lets the user pick companies (type 1) or people (type 2) to monitor, and posts the chosen
 * entries to the server. On creation it requests both hot lists into the companyList and bossList
 * caches, and updateForType copies the cache for the current type into shownList. An IME search
 * replaces that list with keyword results, and clearing the text brings the cached list back.
 * shownList is the very list the adapter renders, so it is only ever cleared and refilled in
 * place. The type and keyword fields decide what updateForType shows, and every network callback
 * checks them again to drop replies that arrive after the user has moved on.
 */
package com.velletia.inquirewordcan.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.mycode.bean.BossListBean;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.bean.MonitorBean;
import android.support.mycode.bean.MyMonitorAddBean;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.dialog.AddTypeDialog;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MonitorAddActivity extends TitleBarActivity {

    private ImageView backButton;
    private ImageView arrowImage;
    private RecyclerView resultRv;
    private LinearLayout typeSwitchLayout;
    private BaseQuickAdapter adapter;
    private TextView pageTitle;
    private TextView saveText;
    private TextView hotText;
    private View topBar;
    private SearchEditText searchEdit;
    /**
     * 1 selects companies and 2 selects people; updateForType handles only these two values, and
     * submitMonitor sends "boss" for anything that isn't 1.
     */
    private int type = 1;
    /**
     * Trimmed search text. Empty means the hot list is shown; the search callbacks recheck it so
     * that a reply arriving after the text was cleared is ignored.
     */
    private String keyword = "";
    /**
     * One slot shared by submitMonitor and both searches; each search dismisses whatever is here
     * before creating its own, and every callback nulls it after dismissing.
     */
    LoadingDialog2 loadingDialog;
    /**
     * Static, so they can be read without an instance and the most recently created instance's
     * values win; onCreate resets both before measuring again.
     */
    public static boolean statusBarApplied = false;
    public static int statusBarHeight = 0;
    /**
     * Handed to the adapter as its data, so it must be mutated in place (clear/addAll); assigning
     * a new list here would leave the adapter rendering the old one.
     */
    List<MyMonitorAddBean> shownList = new ArrayList<>();
    /**
     * Hot-list caches filled by the load and by-keys callbacks; rows are shared by reference with
     * shownList, so a toggle on a hot row survives a search and a return to the hot list.
     */
    List<MyMonitorAddBean> companyList = new ArrayList<>();
    List<MyMonitorAddBean> bossList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_add);

        topBar = findViewById(R.id.login_top_biew);
        backButton = (ImageView) findViewById(R.id.aml_top_return);
        typeSwitchLayout = (LinearLayout) findViewById(R.id.aml_top_lin);
        pageTitle = (TextView) findViewById(R.id.aml_top_title);
        arrowImage = (ImageView) findViewById(R.id.aml_top_title_add);
        saveText = (TextView) findViewById(R.id.aml_top_setup);
        searchEdit = (SearchEditText) findViewById(R.id.amml_edit);
        hotText = (TextView) findViewById(R.id.ama_hot_text);
        resultRv = (RecyclerView) findViewById(R.id.ama_rv);

        // Without extras, or without a "type" key, the screen opens on companies.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type", 1);
        }
        // Runs before the adapter exists, which is why updateForType null-checks it; the caches
        // are still empty here, so the hot heading starts hidden.
        updateForType();

        statusBarApplied = false;
        statusBarHeight = 0;
        // Both statics are zeroed first so a failed immersive call leaves height 0 rather than a
        // previous instance's value.
        statusBarApplied = StatusBarUtils.setImmersive(this, null);
        if (statusBarApplied) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // The placeholder bar is sized to the status bar so content starts below it; the cast
            // requires topBar's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topBar.getLayoutParams();
            lp.height = statusBarHeight;
            topBar.setLayoutParams(lp);

            // Light status-bar mode is applied only when the immersive call succeeded.
            StatusBarUtils.setStatusBarLightMode(this);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing listed, saving just closes the screen without a request.
                if(shownList == null || shownList.size() == 0){
                    finish();
                    return;
                }
                // Only rows currently in shownList are collected. For example, toggling two hot
                // companies and then searching replaces shownList with fresh unselected rows, so
                // saving at that moment posts nothing; clearing the search restores the cached
                // rows with their two toggles still set.
                List<MonitorBean.Bean> lists = new ArrayList<>();
                for(int i = 0 ; i < shownList.size(); i++){
                    if(shownList.get(i).isOK()){
                        lists.add(shownList.get(i).getMb());
                    }
                }
                // A list with no toggled rows also just closes, so submitMonitor always receives
                // at least one bean.
                if(lists.size() == 0){
                    finish();
                    return;
                }
                submitMonitor(lists);
            }
        });

        typeSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow icon is swapped while the dialog is open and restored by the dismiss
                // listener below.
                arrowImage.setImageResource(R.drawable.my_monitor_jiantou);
                AddTypeDialog.getInstance().setActivity(MonitorAddActivity.this)
                        .setCallback(new AddTypeDialog.Callback() {
                            @Override
                            public void onSelected(int index, String text) {
                                // The dialog's index becomes the type directly, so only indices 1
                                // and 2 change the hint, title and list.
                                type = index;
                                // Clearing the text may also trigger the watcher below; keyword is
                                // reset explicitly as well, so updateForType sees an empty keyword
                                // either way and shows the new type's hot list.
                                searchEdit.setText("");
                                keyword = "";
                                // Focus is removed so the field doesn't grab the keyboard after
                                // the dialog; the touch listener below makes it focusable again.
                                searchEdit.setFocusable(false);
                                searchEdit.setFocusableInTouchMode(false);
                                updateForType();
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        arrowImage.setImageResource(R.drawable.my_monitor_jiantou2);
                    }
                }).show();
            }
        });

        adapter = new BaseQuickAdapter(R.layout.itme_my_monitor_add, shownList) {
            @Override
            protected void convert(BaseViewHolder helper, Object item, int position) {
                // Every item put in shownList is a MyMonitorAddBean, and the holder cast relies on
                // this adapter creating mRvBaseViewHolder instances.
                bindItem((mRvBaseViewHolder) helper, (MyMonitorAddBean) item, position);
            }

            protected void bindItem(mRvBaseViewHolder helper, final MyMonitorAddBean item, int position) {
                // search results (types 2 and 3) use the compact row, everything else the hot row
                boolean isHotView = true;
                // Row type 0 is a hot company (no subtitle), 1 a hot person (subtitle shown), 2 a
                // company search hit (subtitle with a label prefix), 3 a person search hit. Any
                // other value keeps the hot layout and leaves the subtitle visibility as the
                // recycled view had it.
                switch (item.getType()){
                    case 0:
                        helper.getView(R.id.imma_hot_mes).setVisibility(View.GONE);
                        break;
                    case 1:
                        helper.getView(R.id.imma_hot_mes).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        helper.setText(R.id.imma_s_mes, "法定代表人：" + item.getMes());
                        isHotView = false;
                        break;
                    case 3:
                        helper.setText(R.id.imma_s_mes, item.getMes());
                        isHotView = false;
                        break;
                }

                // Each branch shows one of the two content blocks and one of the two bottom views
                // and hides the others, because recycled views keep the state of the row they last
                // showed.
                if(isHotView) {
                    helper.setText(R.id.imma_hot_title, item.getMb().getName());
                    helper.setText(R.id.imma_hot_mes, item.getMes());
                    helper.getView(R.id.imma_bom_view_0d5).setVisibility(View.VISIBLE);
                    helper.getView(R.id.imma_bom_view_10).setVisibility(View.GONE);
                    helper.getView(R.id.imma_hot_lin).setVisibility(View.VISIBLE);
                    helper.getView(R.id.imma_s_lin).setVisibility(View.GONE);
                    if(item.isOK()){
                        helper.setImageResource(R.id.imma_hot_img, R.drawable.add_coolect_true);
                    }else {
                        helper.setImageResource(R.id.imma_hot_img, R.drawable.add_coolect_false);
                    }
                    // The listener is set again on every bind so a recycled view always toggles
                    // the item it currently shows; the flip changes the bean itself and redraws
                    // every row.
                    helper.getView(R.id.imma_hot_lin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.setOK(!item.isOK());
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    helper.setText(R.id.imma_s_title, item.getMb().getName());
                    helper.getView(R.id.imma_bom_view_0d5).setVisibility(View.GONE);
                    helper.getView(R.id.imma_bom_view_10).setVisibility(View.VISIBLE);
                    helper.getView(R.id.imma_hot_lin).setVisibility(View.GONE);
                    helper.getView(R.id.imma_s_lin).setVisibility(View.VISIBLE);
                    if(item.isOK()){
                        helper.setImageResource(R.id.imma_s_img, R.drawable.add_coolect_true);
                    }else {
                        helper.setImageResource(R.id.imma_s_img, R.drawable.add_coolect_false);
                    }
                    helper.getView(R.id.imma_s_lin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.setOK(!item.isOK());
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        };

        // setVerticalLayoutManager comes from the base activity and must run before rows can be
        // laid out.
        setVerticalLayoutManager(resultRv);
        resultRv.setAdapter(adapter);

        // Both hot lists are requested regardless of type, so switching type in the dialog shows
        // the other cache without a new request.
        loadHotCompanies();
        loadHotBosses();

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // Typing alone never searches; only emptying the field acts. For example, "abc"
                // does nothing until the search key is pressed, while deleting back to "" shows
                // the hot list at once.
                keyword = searchEdit.getText().toString().trim();
                if(keyword.length() == 0){
                    updateForType();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query; returning false leaves the default editor
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    keyword = searchEdit.getText().toString().trim();
                    // With a non-empty keyword updateForType clears the list and starts the search
                    // for the current type; text of only spaces trims to "" and shows the hot list
                    // instead.
                    updateForType();
                }
                return false;
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Restores the focusability removed after a dialog selection; returning false lets
                // the field handle the touch as usual.
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    /**
     * Posts the selected beans with the list type as JSON. On success it dismisses the dialog,
     * shows a toast, posts an Evenbus event on the default EventBus, returns RESULT_OK and
     * finishes. Each other outcome only dismisses the dialog, and the fail and network-error paths
     * also show a toast.
     */
    private void submitMonitor(List<MonitorBean.Bean> bl){
        loadingDialog = new LoadingDialog2(MonitorAddActivity.this, "请稍后...");
        Map<String, Object> params = new HashMap<>();
        params.put("monitor", bl);
        // For example, type 2 sends "boss", and type 1 sends "company", alongside the "monitor"
        // list.
        params.put("type", (type == 1 ? "company" : "boss"));

        HttpClient.post(ApiUrls.MONITOR_URL, toJson(params), new JsonResponseCallback(201) {

            @Override
            public boolean isActive() {
                // The callback is told whether this activity is still alive through the base
                // class's isAlive().
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("监控成功");
                EventBus.getDefault().post(new Evenbus(12, null, null));
                // An empty result intent with RESULT_OK tells a caller that used
                // startActivityForResult that entries were added.
                setResult(Activity.RESULT_OK, new Intent());
                finish();

            }

            @Override
            public void onLoginRequired() {
                // No toast here; the login case only clears the dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onFail(RequestState result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("网络异常");
            }
        });

    }

    /**
     * Sets the hint and title for the type, then picks the list source. With an empty keyword the
     * type's cache is copied into shownList and the hot heading shows only if that copy is
     * non-empty. Otherwise the heading is hidden, the list is emptied and redrawn so old rows
     * vanish while the request runs, and the type's search starts.
     */
    private void updateForType(){
        if(type == 1){
            searchEdit.setHint("请输入企业名称搜索");
            pageTitle.setText("添加企业监控");
            if(keyword.length() == 0){
                shownList.clear();
                shownList.addAll(companyList);
                // Null on the first call from onCreate, before the adapter is built.
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                // The heading stays hidden while a cache is still empty; the hot-list callbacks
                // call this method again once data arrives.
                if(shownList.size() == 0){
                    hotText.setVisibility(View.GONE);
                } else {
                    hotText.setVisibility(View.VISIBLE);
                }
            } else {
                hotText.setVisibility(View.GONE);
                shownList.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                searchCompanies();
            }
        } else if(type == 2){
            searchEdit.setHint("请输入人员名称搜索");
            pageTitle.setText("添加人员监控");
            if(keyword.length() == 0){
                shownList.clear();
                shownList.addAll(bossList);
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                if(shownList.size() == 0){
                    hotText.setVisibility(View.GONE);
                } else {
                    hotText.setVisibility(View.VISIBLE);
                }
            } else {
                hotText.setVisibility(View.GONE);
                shownList.clear();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                searchBosses();
            }
        }
    }

    /**
     * Requests the first page of up to 20 people matching keyword and replaces shownList with type
     * 3 rows.
     */
    private void searchBosses(){
        // Any dialog still showing from an earlier search is dismissed before a new one replaces
        // it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog2(this, "请稍后");
        Map<String, String> params = new HashMap<>();
        // The keyword is read when the request is sent, while the callbacks below compare against
        // the value at reply time.
        params.put("key", keyword);
        params.put("page", "1");
        params.put("pagesize", "20");
        HttpClient.post(ApiUrls.bossSearchUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // Stale-reply guards: if the text was cleared or the type switched while the
                // request was in flight, the reply is dropped. For example, searching people and
                // switching to companies before the reply gives type 1, so nothing is written over
                // the company list.
                if(keyword.length() == 0){
                    return;
                }

                if(type != 2){
                    return;
                }

                // The data is turned into text and parsed; if it is not a JSON array, Gson's
                // getAsJsonArray throws IllegalStateException.
                JsonArray array = new JsonParser().parse("" + result.getData()).getAsJsonArray();
                // Cleared only here, after the guards, so a dropped reply leaves the current list
                // untouched.
                shownList.clear();

                for (int i = 0; i < array.size(); i++) {
                    BossListBean ccd = new GsonBuilder().serializeNulls().create().
                            fromJson(array.get(i), BossListBean.class);
                    MyMonitorAddBean va = new MyMonitorAddBean();
                    // Person search hits get type 3, a bean from name and id tagged "boss",
                    // getCom_One as subtitle, and start unselected.
                    va.setType(3);
                    MonitorBean.Bean mm = new MonitorBean.Bean(ccd.getName(), ccd.getId());
                    mm.setType("boss");
                    va.setMb(mm);
                    va.setMes(ccd.getCom_One());
                    va.setOK(false);
                    shownList.add(va);
                }

                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoginRequired() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onFail(RequestState result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // The same guards keep a late failure for an abandoned search from showing a
                // toast.
                if(keyword.length() == 0){
                    return;
                }
                if(type != 2){
                    return;
                }
                // The toast appears only when getFileName is non-null, non-empty and not the
                // literal text "null"; otherwise the failure is silent.
                if (result.getFileName() != null && result.getFileName().length() > 0 && !"null".equals(result.getFileName()))
                    showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if(keyword.length() == 0){
                    return;
                }
                if(type != 2){
                    return;
                }
                // Network errors toast only for a search that is still current.
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Dismissing here keeps a dialog from outliving this activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Same flow as searchBosses but restricted to entity names with search_range, producing type 2
     * rows that are kept only while type is 1.
     */
    private void searchCompanies(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog2(this, "请稍后");
        Map<String, String> params = new HashMap<>();
        params.put("key", keyword);
        params.put("search_range", "entname");
        params.put("page", "1");
        params.put("pagesize", "20");
        HttpClient.post(ApiUrls.companySearchUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // Drops the reply if the text was cleared or the user switched to people
                // meanwhile.
                if(keyword.length() == 0){
                    return;
                }

                if(type != 1){
                    return;
                }

                JsonArray array = new JsonParser().parse("" + result.getData()).getAsJsonArray();
                shownList.clear();

                for (int i = 0; i < array.size(); i++) {
                    CompanyBean ccd = new GsonBuilder().serializeNulls().create().
                            fromJson(array.get(i), CompanyBean.class);
                    MyMonitorAddBean va = new MyMonitorAddBean();
                    va.setType(2);
                    // The name comes from the nested _source object and the id from the top-level
                    // _id.
                    MonitorBean.Bean mm = new MonitorBean.Bean(ccd.get_source().getEntname(), ccd.get_id());
                    mm.setType("company");
                    va.setMb(mm);
                    // The director becomes the subtitle, shown by bindItem after a label prefix.
                    va.setMes(ccd.get_source().getDirector());
                    va.setOK(false);
                    shownList.add(va);
                }

                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoginRequired() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onFail(RequestState result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // Late failures for a search that is no longer current stay silent.
                if(keyword.length() == 0){
                    return;
                }
                if(type != 1){
                    return;
                }
                if (result.getFileName() != null && result.getFileName().length() > 0 && !"null".equals(result.getFileName()))
                    showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if(keyword.length() == 0){
                    return;
                }
                if(type != 1){
                    return;
                }
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Fetches the hot company list without a loading dialog and rebuilds companyList with type 0
     * rows that have no subtitle and start unselected.
     */
    private void loadHotCompanies(){
        Map<String, String> params = new HashMap<>();
        params.put("hotkey", "hotcompany");
        HttpClient.post(ApiUrls.hotListUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState result) {
                JsonArray array = new JsonParser().parse("" + result.getData()).getAsJsonArray();
                // Cleared before refilling so a repeat reply replaces the cache instead of
                // appending to it.
                companyList.clear();

                for (int i = 0; i < array.size(); i++) {
                    CompenyMesBean ccd = new GsonBuilder().serializeNulls().create().
                            fromJson(array.get(i), CompenyMesBean.class);
                    MyMonitorAddBean va = new MyMonitorAddBean();
                    va.setType(0);
                    MonitorBean.Bean mm = new MonitorBean.Bean(ccd.getEntname(), ccd.getCompany_id());
                    mm.setType("company");
                    va.setMb(mm);
                    va.setMes("");
                    va.setOK(false);
                    companyList.add(va);
                }

                // Redraws only when the hot company list is what the screen should show now;
                // otherwise the cache is updated silently and appears the next time updateForType
                // shows it.
                if(keyword.length() == 0) {  //初始情况下
                    if(type == 1){
                        updateForType();
                    }
                }
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState result) {
                // Same rule as the search failures: a toast only when getFileName holds non-empty
                // text other than "null".
                if (result.getFileName() != null && result.getFileName().length() > 0 && !"null".equals(result.getFileName()))
                    showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Posts the given keys and rebuilds companyList from the reply with the same type 0 rows as
     * the hot load, so it replaces the hot company cache.
     */
    private void searchCompaniesByKeys(String keys){
        Map<String, String> params = new HashMap<>();
        params.put("keys", keys);
        HttpClient.post(ApiUrls.companyKeysUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState result) {
                JsonArray array = new JsonParser().parse("" + result.getData()).getAsJsonArray();
                companyList.clear();

                for (int i = 0; i < array.size(); i++) {
                    CompenyMesBean ccd = new GsonBuilder().serializeNulls().create().
                            fromJson(array.get(i), CompenyMesBean.class);
                    MyMonitorAddBean va = new MyMonitorAddBean();
                    va.setType(0);
                    MonitorBean.Bean mm = new MonitorBean.Bean(ccd.getEntname(), ccd.getCompany_id());
                    mm.setType("company");
                    va.setMb(mm);
                    va.setMes("");
                    va.setOK(false);
                    companyList.add(va);
                }

                // As with the hot load, the screen refreshes only if the company hot list is
                // currently on display.
                if(keyword.length() == 0) {  //初始情况下
                    if(type == 1){
                        updateForType();
                    }
                }
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState result) {
                if (result.getFileName() != null && result.getFileName().length() > 0 && !"null".equals(result.getFileName()))
                    showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Fetches the hot person list and rebuilds bossList with type 1 rows whose subtitle is
     * getCom_One; the array size is logged before parsing the entries.
     */
    private void loadHotBosses(){
        Map<String, String> params = new HashMap<>();
        params.put("hotkey", "hotboss");
        HttpClient.post(ApiUrls.hotListUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState result) {
                JsonArray array = new JsonParser().parse("" + result.getData()).getAsJsonArray();
                LogUtils.logInfo("Size:" + array.size());
                bossList.clear();

                for (int i = 0; i < array.size(); i++) {

                    BossListBean ccd = new GsonBuilder().serializeNulls().create().
                            fromJson(array.get(i), BossListBean.class);
                    MyMonitorAddBean va = new MyMonitorAddBean();
                    va.setType(1);
                    MonitorBean.Bean mm = new MonitorBean.Bean(ccd.getName(), ccd.getId());
                    mm.setType("boss");
                    va.setMb(mm);
                    va.setMes(ccd.getCom_One());
                    va.setOK(false);
                    bossList.add(va);
                }

                // Refreshes only while people are selected and no keyword is set.
                if(keyword.length() == 0) {  //初始情况下
                    if(type == 2){
                        updateForType();
                    }
                }
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState result) {
                if (result.getFileName() != null && result.getFileName().length() > 0 && !"null".equals(result.getFileName()))
                    showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Posts the given keys and rebuilds bossList with type 1 rows, replacing the hot person cache
     * the same way loadHotBosses does.
     */
    private void searchBossesByKeys(String keys){
        Map<String, String> params = new HashMap<>();
        params.put("keys", keys);
        HttpClient.post(ApiUrls.bossKeysUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState result) {
                JsonArray array = new JsonParser().parse("" + result.getData()).getAsJsonArray();
                bossList.clear();

                for (int i = 0; i < array.size(); i++) {
                    BossListBean ccd = new GsonBuilder().serializeNulls().create().
                            fromJson(array.get(i), BossListBean.class);
                    MyMonitorAddBean va = new MyMonitorAddBean();
                    va.setType(1);
                    MonitorBean.Bean mm = new MonitorBean.Bean(ccd.getName(), ccd.getId());
                    mm.setType("boss");
                    va.setMb(mm);
                    va.setMes(ccd.getCom_One());
                    va.setOK(false);
                    bossList.add(va);
                }

                // The person cache reaches the screen only if it is the list currently meant to be
                // shown.
                if(keyword.length() == 0) {  //初始情况下
                    if(type == 2){
                        updateForType();
                    }
                }
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState result) {
                if (result.getFileName() != null && result.getFileName().length() > 0 && !"null".equals(result.getFileName()))
                    showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Hides the keyboard using the decor view's window token; peekDecorView returns null before
     * the window has a decor view, and then nothing is done.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
