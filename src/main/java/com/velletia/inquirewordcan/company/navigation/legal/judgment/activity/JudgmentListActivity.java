/*
 * Shows a company's judgment records as a paged, pull-to-refresh list that can be filtered by case
 * reason and by date through two drop-down menus. onCreate wires the views, the refresh and
 * load-more listeners and the adapter, then starts the first load. loadJudgments sends the current
 * page, the page size, the company id and any active filters. A page-1 reply clears the list and
 * rebuilds both filter option lists, and every reply appends its records. The fields page,
 * judgments, reasons, dates, the two selected indices and one popupWindow (tracked by openedMenu)
 * are shared by the load callbacks and both menus; tapping a row opens JudgmentDetailActivity.
 */
package com.velletia.inquirewordcan.company.navigation.legal.judgment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.JudgmentBean;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.RvBaseViewHolder;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class JudgmentListActivity extends TitleBarActivity {

    private LinearLayout searchTypeLayout;

    private LinearLayout typeLayout1;
    private TextView typeText1;
    private ImageView typeImage1;

    private LinearLayout typeLayout2;
    private TextView typeText2;
    private ImageView typeImage2;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    PopupWindow popupWindow;
    private LinearLayout emptyLayout;

    private String companyId = "";
    private List<JudgmentBean> judgments = new ArrayList<>();
    /**
     * Current page, starting at 1; load-more raises it before requesting and the failure callbacks
     * lower it again.
     */
    private int page = 1;
    private final int pageSize = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_judgment_list);
        searchTypeLayout = (LinearLayout) findViewById(R.id.ahs_searchtype_lin);
        typeLayout1 = (LinearLayout) findViewById(R.id.home_s_type_lin1);
        typeText1 = (TextView) findViewById(R.id.home_s_type_mes1);
        typeImage1 = (ImageView) findViewById(R.id.home_s_type_img1);
        typeLayout2 = (LinearLayout) findViewById(R.id.home_s_type_lin2);
        typeText2 = (TextView) findViewById(R.id.home_s_type_mes2);
        typeImage2 = (ImageView) findViewById(R.id.home_s_type_img2);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.none_lin);

        bindLeftFinish();
        adjustTopViewHeight("裁判文书");
        // getStringExtra returns null when the extra is absent, replacing the empty default, and
        // that value is sent as company_id.
        companyId = getIntent().getStringExtra("companyid");
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, so a failed request must undo it; the
                // failure callbacks do that.
                page+=1;
                loadJudgments();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Requesting page 1 makes the success callback clear the list and rebuild the
                // filter options instead of appending.
                page = 1;
                loadJudgments();
            }
        });

        setVerticalLayoutManager(recyclerView);
        judgmentAdapter = new JudgmentAdapter(R.layout.item_judgment_lv, judgments);
        recyclerView.setAdapter(judgmentAdapter);
        judgmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // With no rows loaded, a tap reloads the first page instead of opening a detail,
                // and only while the activity is alive.
                if( judgments == null || judgments.size() <= 0 ){
                    if( isAlive() ){
                        page = 1;
                        loadJudgments();
                    }
                    return;
                }
                Intent intent = new Intent(JudgmentListActivity.this, JudgmentDetailActivity.class);
                // The tapped record goes to the detail screen as JSON, with null fields kept as
                // explicit nulls; the company name is forwarded from this activity's own extras.
                intent.putExtra("mes", new GsonBuilder().serializeNulls().create().toJson(judgments.get(i)));
                intent.putExtra("companyname", getIntent().getExtras().getString("companyname", ""));
                startActivity(intent);
            }
        });

        // The first load runs after the adapter is attached, so the success callback's notify
        // reaches a live adapter.
        loadJudgments();

        typeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked2(typeLayout1);
            }
        });
        typeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked2(typeLayout2);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup may still be showing when the activity ends, so it is dismissed here.
        if( popupWindow != null ){
            popupWindow.dismiss();
        }
    }

    /**
     * Filter option lists, empty until a page-1 reply fills them; onViewClicked2 opens no menu
     * while its list is empty.
     */
    private List<String> reasons = new ArrayList<>();
    private List<String> dates = new ArrayList<>();

    /**
     * Selected positions in reasons and dates; both start at 0, so no filter is sent on the first
     * load.
     */
    private int selectedReason = 0;
    private int selectedDate = 0;

    /**
     * Builds the request from page, companyId and the selected filters, then merges the reply into
     * judgments, the filter lists and the visibility of the list and empty views. Callers set page
     * (and any selection) before calling, since the values are read here.
     */
    private void loadJudgments(){
        final Map<String,String> params = new HashMap<>();
        params.put("category", "judgment");
        params.put("page", ""+page);
        params.put("pagesize", "20");
        params.put("company_id", companyId);
        // Indices are positions in reasons and dates, with 0 meaning no filter. After a reload
        // each selected index is moved to where its text sits in the rebuilt list.
        if( selectedReason > 0 ){
            // The filter is sent as the option's text, not its index; the success callback relies
            // on this when it looks the text up again in the rebuilt list.
            params.put("casereason", "" + reasons.get(selectedReason));
        }
        if( selectedDate > 0 ){
            params.put("date", "" + dates.get(selectedDate));
        }

        HttpClient.request(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState result) {
                // The list is cleared only for page 1 with a non-null result; if the body is null,
                // the filter lists and selections stay as they were.
                if( page == 1 && result != null ){
                    judgments.clear();
                    if( result.getResponseBody() != null ){
                        try {
                            // New lists are built inside the try block, so if the body fails to
                            // parse, each list keeps only its "unlimited" entry and any selected
                            // index falls back to 0 below.
                            reasons = new ArrayList<String>();
                            dates = new ArrayList<String>();

                            reasons.add("案由不限");
                            dates.add("日期不限");
                            JSONObject jsonObject = new JSONObject(result.getResponseBody());
                            // getString gives the value as text, which Gson's JsonParser then
                            // reads as an array; a value that is not an array throws and lands in
                            // the catch with the lists partly filled.
                            if( jsonObject.has("reason") ){
                                String tmp =jsonObject.getString("reason");
                                JsonParser jsonParser = new JsonParser();
                                JsonArray jArray = jsonParser.parse(tmp).getAsJsonArray();
                                for(int i=0;i<jArray.size();i++){
                                    // Each element is turned back into its JSON text and decoded
                                    // by Gson, so a quoted JSON string such as "A" is stored as
                                    // the plain text A.
                                    String jsonObj = ""+jArray.get(i);
                                    reasons.add(new GsonBuilder().serializeNulls().create().fromJson(jsonObj, String.class));
                                }
                            }

                            if( jsonObject.has("date") ){
                                String tmp = jsonObject.getString("date");
                                JsonParser jsonParser = new JsonParser();
                                JsonArray jArray = jsonParser.parse(tmp).getAsJsonArray();
                                for(int i=0;i<jArray.size();i++){
                                    String jsonObj = ""+jArray.get(i);
                                    dates.add(new GsonBuilder().serializeNulls().create().fromJson(jsonObj, String.class));
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // A kept filter moves to wherever its text sits in the rebuilt list, or
                        // back to "unlimited" when the text is gone.
                        if( selectedReason > 0 ){
                            // Example: casereason "X" was sent and sits at index 2 of the new
                            // list, so selectedReason becomes 2; if "X" is missing, indexOf gives
                            // -1, Math.max turns that into 0, and the label is reset to entry 0.
                            selectedReason = Math.max(0, reasons.indexOf(params.get("casereason")));
                            if( selectedReason == 0 ) typeText1.setText(reasons.get(0));
                        }
                        if( selectedDate > 0 ){
                            selectedDate = Math.max(0, dates.indexOf(params.get("date")));
                            if( selectedDate == 0 ) typeText2.setText(dates.get(0));
                        }
                    }
                }
                // The data part of the reply is read as a JSON array; each element becomes a
                // JudgmentBean appended to judgments, so pages after the first extend the list.
                JsonParser jsonParser = new JsonParser();
                JsonArray jArray = jsonParser.parse("" + result.getData()).getAsJsonArray();
                LogUtils.logDebug( "Size:" + jArray.size() );
                for(int i=0;i<jArray.size();i++){
                    JsonElement jsonObj = jArray.get(i);
                    judgments.add(new GsonBuilder().serializeNulls().create().fromJson(jsonObj, JudgmentBean.class));
                }

                if( judgmentAdapter != null ){
                    // The whole list is refreshed, since page 1 may have replaced every row.
                    judgmentAdapter.notifyDataSetChanged();
                }
                if( refreshLayout != null ){
                    // Both finish calls are made because the callback cannot tell whether a
                    // refresh or a load-more started the request.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

                // The empty view appears only when page 1 brings no records; an empty later page
                // keeps the list shown.
                if( page == 1 && judgments.size() == 0 ) {
                    if( refreshLayout.getVisibility() == View.VISIBLE )
                        refreshLayout.setVisibility(View.GONE);
                    if( emptyLayout.getVisibility() == View.GONE )
                        emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    if( refreshLayout.getVisibility() == View.GONE )
                        refreshLayout.setVisibility(View.VISIBLE);
                    if( emptyLayout.getVisibility() == View.VISIBLE )
                        emptyLayout.setVisibility(View.GONE);


                    // Example: page 3 returns zero records, so load-more is marked as having no
                    // more data while pages 1 and 2 stay visible.
                    if( jArray.size() == 0 ){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFail(RequestState result) {
                // Undoes the load-more increment so the next load-more asks for the same page
                // again: a failed page 2 sets page back to 1, and the next pull requests 2 again.
                // Page 1 is left as is.
                if( page > 1 ) page -= 1;
                if( refreshLayout != null ){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // Same rollback and spinner stop as a failed request.
                if( page > 1 ) page -= 1;
                if( refreshLayout != null ){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // Shows a network error toast, then rolls back and stops the spinners like the
                // other failure paths.
                showToast("网络异常");
                if( page > 1 ) page -= 1;
                if( refreshLayout != null ){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Which menu the shared popup shows: -1 none, 1 reason, 2 date. Only the show and toggle code
     * sets it.
     */
    private int openedMenu = -1;
    /**
     * Both menus anchor to searchTypeLayout, so either one drops down below the whole filter bar
     * rather than below the tapped item.
     */
    public void onViewClicked2(View view) {
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
                if( reasons != null && reasons.size() > 0 )
                    showReasonMenu(searchTypeLayout);
                break;
            case R.id.home_s_type_lin2:
                if( dates != null && dates.size() > 0 )
                    showDateMenu(searchTypeLayout);
                break;
        }
    }

    /**
     * Builds a fresh popup listing reasons each time it opens. If the date menu is showing, that
     * one is dismissed and this one replaces it; if this menu is showing, the existing comment's
     * toggle applies.
     */
    private void showReasonMenu(View view) {
        // Tapping the menu that is already open only closes it
        if( popupWindow != null && popupWindow.isShowing() ){
            popupWindow.dismiss();
            if( openedMenu == 1 ){
                openedMenu = -1;
                return;
            }
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        inflate.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(inflate);
        ListView shp_lv = (ListView) inflate.findViewById(R.id.shp_lv);
        // A tap on shp_view closes the popup without changing the filter.
        inflate.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        shp_lv.setAdapter(new BaseListAdapter<String>(JudgmentListActivity.this, reasons, R.layout.item_judgmentsearch_lv) {
            @Override
            public void convertItem(final ViewHolder holder, final String item, final int position) {
                holder.setText3(R.id.isl_tv, item);
                // Marks the current choice with the check image and a grey background; every other
                // row gets no image and a white background.
                if (selectedReason == position) {
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#d1d1d1"));
                } else {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        });

        // Scrolls the list so the current choice is in view when the menu opens.
        if( selectedReason >=0 )
            shp_lv.setSelection(selectedReason);
        shp_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeText1.setText(reasons.get(position));
                // The index is set before loadJudgments, because that call reads it to add
                // casereason; page 1 makes the reply replace the list.
                selectedReason = position;
                page = 1;
                loadJudgments();
                // Dismissing here runs the dismiss listener, which resets the label color and
                // arrow.
                popupWindow.dismiss();
            }
        });

        // Runs on every close, whether by a pick, by shp_view, by a second tap on the same item,
        // or when the other menu replaces this one, so the label never stays highlighted.
        popupWindow.setOnDismissListener( new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText1.setTextColor(getResources().getColor(R.color.main_title));
                typeImage1.setImageResource(R.drawable.home_s_close);
            }
        });

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup lets taps on the filter bar reach the activity, so a second tap on
        // the same item can close the menu through the toggle.
        popupWindow.setFocusable(false);
        // The showAsDropDown overload with a gravity argument exists only from API 19; older
        // versions use the two-offset form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        // Recorded after showing, so the next tap on the reason item closes this menu instead of
        // rebuilding it.
        openedMenu = 1;
        // Highlights the label and shows the open arrow while the menu is up; onDismiss reverses
        // both.
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeImage1.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Same as the reason menu but for dates, using openedMenu 2, selectedDate, typeText2 and
     * typeImage2.
     */
    private void showDateMenu(View view) {
        // Tapping the menu that is already open only closes it
        if( popupWindow != null && popupWindow.isShowing() ){
            popupWindow.dismiss();
            if( openedMenu == 2 ){
                openedMenu = -1;
                return;
            }
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        inflate.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(inflate);
        ListView shp_lv = (ListView) inflate.findViewById(R.id.shp_lv);
        inflate.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        shp_lv.setAdapter(new BaseListAdapter<String>(JudgmentListActivity.this, dates, R.layout.item_judgmentsearch_lv) {
            @Override
            public void convertItem(final ViewHolder holder, final String item, final int position) {
                holder.setText3(R.id.isl_tv, item);
                if (selectedDate == position) {
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#d1d1d1"));
                } else {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        });

        if( selectedDate >=0 )
            shp_lv.setSelection(selectedDate);
        shp_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeText2.setText(dates.get(position));

                // Set before loadJudgments so the request includes the chosen date; position 0
                // sends no date.
                selectedDate = position;
                page = 1;
                loadJudgments();
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener( new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText2.setTextColor(getResources().getColor(R.color.main_title));
                typeImage2.setImageResource(R.drawable.home_s_close);
            }
        });

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        // Recorded after showing, so the next tap on the date item closes this menu.
        openedMenu = 2;
        typeText2.setTextColor(getResources().getColor(R.color.main_color));
        typeImage2.setImageResource(R.drawable.home_s_open);
    }


    /**
     * Created in onCreate; the load callback checks it for null before notifying.
     */
    JudgmentAdapter judgmentAdapter;
    /**
     * Binds each JudgmentBean in judgments to an item_judgment_lv row; it shares the activity's
     * list, so appending to judgments and notifying is enough to show new records.
     */
    private class JudgmentAdapter extends BaseQuickAdapter<JudgmentBean, RvBaseViewHolder> {
        @Override
        protected void convert(RvBaseViewHolder baseViewHolder, JudgmentBean o) {
            bindJudgment((RvBaseViewHolder)baseViewHolder, (JudgmentBean)o);
        }

        public JudgmentAdapter(@LayoutRes int layoutResId, @Nullable List<JudgmentBean> data) {
            super(layoutResId, data);
        }

        /**
         * Each row shows the case name, case reason and judgment date after a label, each value
         * wrapped in a dark font tag; string concatenation turns a null field into the text null.
         * ipl_tv3 is hidden on every row.
         */
        protected void bindJudgment(RvBaseViewHolder baseViewHolder,JudgmentBean bean){
            baseViewHolder.setTexthteml(R.id.ipl_tv1, "案件:<font color='#333333'>"+bean.getCasename()+"</font>");
            baseViewHolder.setTexthteml(R.id.ipl_tv2, "案件案由:<font color='#333333'>"+bean.getCasereason()+"</font>");
            baseViewHolder.getView(R.id.ipl_tv3).setVisibility(View.GONE);
            baseViewHolder.setTexthteml(R.id.ipl_tv4, "日期:<font color='#333333'>"+bean.getJudgedate()+"</font>");
        }
    }


}
