/*
 * Loads a company's outbound investments in two chained requests, lists them, lets the user narrow
 * the list by registered-capital and investment-ratio ranges from drop-down popups, and can
 * capture the list as a long image. onCreate reads the company id and name from the intent extras,
 * builds both option lists, and starts fetchInvestKeys. That request collects each detail entry's
 * getTo() value and hands the values to fetchInvestDetails, which parses the second response into
 * allInvestList and copies it into investList. Each filter choice rebuilds investList from
 * allInvestList and refreshes the adapter, which is bound to investList. The convertCount field is
 * shared between the adapter and the filter code, which resets it before each refresh.
 */
package com.velletia.inquirewordcan.ui.company.detail.info.invest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.InvestifoBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.RvBaseViewHolder;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.view.ObservableScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 对外投资列表，可按注册资本和投资比例筛选
 */
public class InvestActivity extends TitleBarActivity {
    /**
     * Bar holding both filter tabs; it is also the anchor below which each filter popup drops
     * down.
     */
    private LinearLayout searchTypeLayout,//筛选类型
            typeLayout1, typeLayout2,
            emptyLayout;
    private TextView typeText1, typeText2;
    private ImageView typeIcon1, typeIcon2;

    /**
     * Created on the first screenshot request and reused after that; onDestroy resets it.
     */
    LongScreenshotHelper screenshotHelper;
    private ObservableScrollView scrollView;
    private RecyclerView recyclerView;

    /**
     * Empty defaults, so both requests still send a "key" value when the intent carries no extras.
     */
    private String companyId = "", companyName = "";
    /**
     * Backing list of the adapter and the currently filtered rows. It is changed in place with
     * clear and add, because the adapter holds this same list object. Click positions index into
     * it.
     */
    List<InvestifoBean.bean> investList = new ArrayList<>();
    /**
     * Every parsed investment row. The filters read only from here, so rows hidden by one filter
     * can reappear under another.
     */
    List<InvestifoBean.bean> allInvestList = new ArrayList<>();
    InvestAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_basenosv_addsv_list);
        searchTypeLayout = findViewById(R.id.ahs_searchtype_lin);

        typeLayout1 = findViewById(R.id.home_s_type_lin1);
        typeText1 = findViewById(R.id.home_s_type_mes1);
        typeIcon1 = findViewById(R.id.home_s_type_img1);

        typeLayout2 = findViewById(R.id.home_s_type_lin2);
        typeText2 = findViewById(R.id.home_s_type_mes2);
        typeIcon2 = findViewById(R.id.home_s_type_img2);

        scrollView = findViewById(R.id.apl_sv);
        recyclerView = findViewById(R.id.apl_lv);
        emptyLayout = findViewById(R.id.none_lin);

        bindLeftFinish();
        adjustTopViewHeight("对外投资");
        setRightImage(R.drawable.company_mes_longimg);

        // Without extras, both fields keep their empty defaults.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
            companyId = getIntent().getExtras().getString("companyid", "");
        }
        // The title bar's right image starts the long screenshot. If storage permission is
        // missing, the permission screen opens with request code 101 instead, and onActivityResult
        // resumes the capture.
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(InvestActivity.this, GetPermissionActivity.storagePermissions)) {
                    takeScreenshot();
                } else GetPermissionActivity.start("截长图", InvestActivity.this, 101, "PERMS_WRITE_READ");
            }
        });
        searchTypeLayout.setVisibility(View.VISIBLE);
        typeLayout2.setVisibility(View.VISIBLE);
        typeText1.setText("注册资本");
        typeText2.setText("投资比例");

        setVerticalLayoutManager(recyclerView);
        optimizeRecyclerView(recyclerView);

        // Starts the icon counter from zero before the adapter binds its first row.
        convertCount = 0;
        adapter = new InvestAdapter(R.layout.item_investinfo_rv, investList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // initOptions must run first: onViewClicked2 opens a popup only while the option lists are
        // non-empty. fetchInvestKeys then starts the asynchronous load.
        initOptions();
        fetchInvestKeys();
        // This listener is registered after the empty one above, so this is the one that opens the
        // tapped company. The position refers to the filtered investList, so the row shown is the
        // company opened. position % 8 picks one of eight icon slots; for example, position 10
        // passes 2.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent2 = new Intent(InvestActivity.this, CompanyDetailActivity.class);
                intent2.putExtra("id", investList.get(position).getCompany_id());
                intent2.putExtra("isshowmin", true);
                intent2.putExtra("minname", "");
                intent2.putExtra("minimg", (position % 8));
                startActivity(intent2);
            }
        });


        // Both tabs go through onViewClicked2, which chooses a popup by the clicked view's id.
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

    /**
     * Only an OK result for request code 101, from the permission screen, retries the screenshot;
     * any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) takeScreenshot();
        }
    }

    /**
     * Configures the helper once, with the page title and company name, then captures the scroll
     * view from offset 0. Both callbacks reset the helper before they act, so a later capture can
     * start again.
     */
    private void takeScreenshot() {
        if (screenshotHelper == null) {
            screenshotHelper = new LongScreenshotHelper(this);
            screenshotHelper.setTypeText("对外投资");
            screenshotHelper.setNameText(companyName);
            screenshotHelper.setUseFormalDir(false);
            screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                @Override
                public void onSuccess(File file) {
                    screenshotHelper.reset();
                    if (file != null) {
                        Intent intent2 = new Intent(InvestActivity.this, LongImageActivity.class);
                        intent2.putExtra("bitmap", file.getPath() + "");
                        startActivity(intent2);
                    } else showToast("截取长图失败");
                }

                @Override
                public void onError2(Throwable throwable) {
                    screenshotHelper.reset();
                    // Only an exact match on this message text gets its own toast; any other error
                    // shows the generic failure text.
                    if ("图片过大,截屏失败".equals(throwable.getMessage())) showToast("图片过大,截屏失败");
                    else showToast("截取长图失败");
                }
            });
        }
        screenshotHelper.captureScrollViewWithHeader(scrollView, 0);
    }

    

    /**
     * First step: posts the company id as a form field and reads a detail list from the response.
     * An empty list shows the empty layout and stops there. Otherwise the getTo() value of each
     * entry is gathered in order as the keys for the second request.
     */
    private void fetchInvestKeys() {
        Map<String, String> params = new HashMap<>();
        params.put("key", companyId + "");
        HttpClient.post(ApiUrls.investList, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                ArrayList<InvestifoBean.InBean> investBeans = new ArrayList<>();
                Gson gson = new GsonBuilder().serializeNulls().create();
                InvestifoBean investifoBeanInfo = gson.fromJson(response.getData() + "", InvestifoBean.class);
                List<InvestifoBean.InBean> list = investifoBeanInfo.getDetailList();
                if (list.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    // Refreshes the adapter so that any rows already listed are redrawn next to
                    // the empty layout.
                    if (adapter != null) adapter.notifyDataSetChanged();
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    List<String> investkeyList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++)
                        investkeyList.add(list.get(i).getTo());
                    fetchInvestDetails(investkeyList);
                }
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState response) {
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
     * Second step: sends the company id together with the key list. The params go through toJson2
     * rather than as a form map, because the "invest_keys" value is a list and not a string.
     */
    private void fetchInvestDetails(List<String> investkeyList) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", companyId + "");
        params.put("invest_keys", investkeyList);
        HttpClient.post(ApiUrls.investDetail, toJson2(params), new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                JsonParser parser = new JsonParser();
                String msgtext = response.getData() + "";
                // The response data must be a JSON array; getAsJsonArray throws for any other JSON
                // shape, and the callback then stops before the lists change.
                JsonArray root = parser.parse(msgtext).getAsJsonArray();
                LogUtils.logDebug("Size:" + root.size());

                // investList is cleared here, but allInvestList is only appended to. investList is
                // then refilled with every row regardless of the current capitalIndex and
                // rateIndex. onViewClicked2 opens no popup while allInvestList is empty, so no
                // filter can have been picked before the first load fills it.
                investList.clear();
                for (int i = 0; i < root.size(); i++) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    InvestifoBean.bean sss = gson.fromJson(root.get(i), InvestifoBean.bean.class);
                    allInvestList.add(sss);
                }
                for (int i = 0; i < allInvestList.size(); i++)
                    investList.add(allInvestList.get(i));
                // The empty layout is checked again, because the detail array can be empty even
                // when the key list was not.
                if (investList.size() == 0) emptyLayout.setVisibility(View.VISIBLE);
                else emptyLayout.setVisibility(View.GONE);
                if (adapter != null) adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState response) {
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
     * Binds one investment row: a letter icon, the company name, its colored registration state,
     * and four detail fields.
     */
    public class InvestAdapter extends BaseQuickAdapter<InvestifoBean.bean, RvBaseViewHolder> {

        public InvestAdapter(@LayoutRes int layoutResId, @Nullable List<InvestifoBean.bean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, InvestifoBean.bean item) {
            // The background comes from the count of binds so far, not the row position. With
            // recycling, a row's color therefore depends on bind order. For example, the 9th bind
            // uses 8 % 8 = 0, the same slot as the first. Filtering resets the count to 0.
            helper.getView(R.id.isr_user_img).setBackgroundResource(UserNameIcons.getUserNameIcon(convertCount%8));
            helper.setText(R.id.isr_user_img, CompanyDetailActivity.firstChar(item.getEntname()));
            helper.setText(R.id.isr_name, item.getEntname());
            // A state equal to "注销" is drawn red; any other state, including null, is drawn green.
            if (!"注销".equals(item.getRegstate()))
                helper.setText(R.id.isr_img1, Html.fromHtml("<font color='#29b83d'>" + item.getRegstate() + "</font>"));
            else
                helper.setText(R.id.isr_img1, Html.fromHtml("<font color='#ff0000'>" + item.getRegstate() + "</font>"));
            helper.setText(R.id.isr_mes1_1, item.getDirector());
            helper.setText(R.id.isr_mes1_2, item.getPay());
            helper.setText(R.id.isr_mes2_1, item.getRegcapital());
            helper.setText(R.id.isr_mes2_2, item.getRate());
            convertCount++;
        }
    }
    /**
     * Shared bind counter used by convert; the filter handlers set it back to 0 before each
     * refresh.
     */
    int convertCount = 0;

    /*---------------------------------------------------筛选 查询 条件弹出层---------------------------------------------------*/
    PopupWindow popupWindow;
    /**
     * Which popup was opened last: 1 for capital, 2 for ratio, -1 after a tab click closed its own
     * popup. Selecting an item or tapping outside does not reset it. The isShowing check guards
     * the toggle, so a reopen still works.
     */
    private int popupState = -1;
    /**
     * Selected positions in capitalOptions and rateOptions. Index 0 is the unlimited entry, and
     * the filter code never compares it against row values.
     */
    private int capitalIndex = 0;
    private int rateIndex = 0;
    /**
     * Each Message reuses obj as the label and arg1/arg2 as the inclusive lower and upper bounds.
     * The list order defines the indices that the filter and the highlight use.
     */
    private List<Message> capitalOptions = new ArrayList<>();
    private List<Message> rateOptions = new ArrayList<>();

    /**
     * Dismissing the popup here keeps it from outliving its window; resetting the helper releases
     * any capture in progress.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) popupWindow.dismiss();
        if (screenshotHelper != null) screenshotHelper.reset();
    }

    /**
     * A popup opens only when its options exist and at least one row has been loaded, so an empty
     * list cannot be filtered.
     */
    public void onViewClicked2(View view) {
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
                if (capitalOptions != null && capitalOptions.size() > 0 && allInvestList.size() > 0)
                    showCapitalPopup(searchTypeLayout);
                break;
            case R.id.home_s_type_lin2:
                if (rateOptions != null && rateOptions.size() > 0 && allInvestList.size() > 0)
                    showRatePopup(searchTypeLayout);
                break;
            default:
                break;
        }
    }

    /**
     * A tab click while its own popup is showing just closes it, which makes the tab a toggle. If
     * the other popup is showing, it is closed and this one is built in its place. A new
     * PopupWindow is made on each opening, replacing the field.
     */
    private void showCapitalPopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupState == 1) {
                popupState = -1;
                return;
            }
        }
        View popupView2 = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        popupView2.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(popupView2);
        ListView listView = popupView2.findViewById(R.id.shp_lv);
        // Tapping the layout's shp_view area closes the popup without changing the filter.
        popupView2.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // The selected option gets a check icon and a gray background; all other options are white
        // with no icon.
        listView.setAdapter(new BaseListAdapter<Message>(this, capitalOptions, R.layout.item_judgmentsearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, Message item, int position) {
                holder.setText3(R.id.isl_tv, item.obj + "");
                if (capitalIndex == position) {
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#d1d1d1"));
                } else {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        });
        if (capitalIndex >= 0) listView.setSelection(capitalIndex);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds investList from allInvestList, using one of four branches. Capital
                // option 0 has bounds -1 to -1 and would match only a value of -1, so index 0 must
                // skip its test. Bounds are inclusive on both ends. For example, with capitalIndex
                // 2 (100 to 200) and rateIndex 0, a row with getRegcapitalNum() of 100 is kept,
                // and the same row also passes option 1 (0 to 100).
                typeText1.setText(capitalOptions.get(position).obj + "");
                capitalIndex = position;
                investList.clear();
                if (capitalIndex == 0 && rateIndex == 0) for (InvestifoBean.bean item : allInvestList)
                    investList.add(item);
                else if (capitalIndex == 0 && rateIndex != 0) {
                    for (InvestifoBean.bean item : allInvestList) {
                        if (item.getRateNum() >= rateOptions.get(rateIndex).arg1 && item.getRateNum() <= rateOptions.get(rateIndex).arg2)
                            investList.add(item);
                    }
                } else if (capitalIndex != 0 && rateIndex == 0) {
                    for (InvestifoBean.bean item : allInvestList) {
                        if (item.getRegcapitalNum() >= capitalOptions.get(capitalIndex).arg1 && item.getRegcapitalNum() <= capitalOptions.get(capitalIndex).arg2)
                            investList.add(item);
                    }
                } else
                    for (InvestifoBean.bean item : allInvestList) {
                        if (item.getRateNum() >= rateOptions.get(rateIndex).arg1 && item.getRateNum() <= rateOptions.get(rateIndex).arg2
                                && item.getRegcapitalNum() >= capitalOptions.get(capitalIndex).arg1 && item.getRegcapitalNum() <= capitalOptions.get(capitalIndex).arg2)
                            investList.add(item);
                    }
                // The icon counter is reset before the refresh, so the filtered list starts again
                // from icon slot 0. Dismissing the popup then runs the dismiss listener, which
                // restores the tab's closed style.
                convertCount = 0;
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        // Runs on every kind of close (selection, outside area, tab toggle, onDestroy) and puts
        // the tab's text color and arrow back to closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText1.setTextColor(getResources().getColor(R.color.main_title));
                typeIcon1.setImageResource(R.drawable.home_s_close);
            }
        });

        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Non-focusable, so the popup does not take key focus from the activity while it is open.
        popupWindow.setFocusable(false);

        // The showAsDropDown overload that takes a gravity argument exists only from KITKAT; older
        // versions use the overload without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        // Records that this popup is open and styles its tab as active, for the toggle check on
        // the next tab click.
        popupState = 1;
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeIcon1.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Same as showCapitalPopup, but uses state 2 and the ratio fields. A selection here applies
     * the same combined filter, so the current capital choice stays in effect.
     */
    private void showRatePopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupState == 2) {
                popupState = -1;
                return;
            }
        }
        View popupView2 = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        popupView2.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(popupView2);
        ListView listView = popupView2.findViewById(R.id.shp_lv);
        popupView2.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        listView.setAdapter(new BaseListAdapter<Message>(this, rateOptions, R.layout.item_judgmentsearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, Message item, int position) {
                holder.setText3(R.id.isl_tv, item.obj + "");
                if (rateIndex == position) {
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#d1d1d1"));
                } else {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        });
        if (rateIndex >= 0) listView.setSelection(rateIndex);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeText2.setText(rateOptions.get(position).obj + "");
                rateIndex = position;
                investList.clear();
                // Rate option 0 spans 0 to 100, but it is still skipped at index 0, the same way
                // as the capital side. Rows whose getRateNum() falls outside 0 to 100 therefore
                // stay visible under "不限".
                if (capitalIndex == 0 && rateIndex == 0) for (InvestifoBean.bean item : allInvestList)
                    investList.add(item);
                else if (capitalIndex == 0 && rateIndex != 0) {
                    for (InvestifoBean.bean item : allInvestList) {
                        if (item.getRateNum() >= rateOptions.get(rateIndex).arg1 && item.getRateNum() <= rateOptions.get(rateIndex).arg2)
                            investList.add(item);
                    }
                } else if (capitalIndex != 0 && rateIndex == 0) {
                    for (InvestifoBean.bean item : allInvestList) {
                        if (item.getRegcapitalNum() >= capitalOptions.get(capitalIndex).arg1 && item.getRegcapitalNum() <= capitalOptions.get(capitalIndex).arg2)
                            investList.add(item);
                    }
                } else
                    for (InvestifoBean.bean item : allInvestList) {
                        if (item.getRateNum() >= rateOptions.get(rateIndex).arg1 && item.getRateNum() <= rateOptions.get(rateIndex).arg2
                                && item.getRegcapitalNum() >= capitalOptions.get(capitalIndex).arg1 && item.getRegcapitalNum() <= capitalOptions.get(capitalIndex).arg2)
                            investList.add(item);
                    }
                convertCount = 0;
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText2.setTextColor(getResources().getColor(R.color.main_title));
                typeIcon2.setImageResource(R.drawable.home_s_close);
            }
        });

        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        popupState = 2;
        typeText2.setTextColor(getResources().getColor(R.color.main_color));
        typeIcon2.setImageResource(R.drawable.home_s_open);
    }

    /**
     * arg1、arg2 是筛选区间的下限和上限（注册资本以万为单位，投资比例以百分比为单位）
     */
    private void initOptions() {
        // Entry 0 of each list must stay the unlimited choice, because both filter handlers treat
        // index 0 as "no condition". The capital bounds of -1 are never compared. The last capital
        // range uses 100000000 as its upper bound, to cover everything above 5000.
        Message message = new Message();
        message.obj = "注册资本不限";
        message.arg1 = -1;
        message.arg2 = -1;
        capitalOptions.add(message);
        Message message1 = new Message();
        message1.obj = "100万以内";
        message1.arg1 = 0;
        message1.arg2 = 100;
        capitalOptions.add(message1);
        Message message2 = new Message();
        message2.obj = "100万到200万";
        message2.arg1 = 100;
        message2.arg2 = 200;
        capitalOptions.add(message2);
        Message message3 = new Message();
        message3.obj = "200万到500万";
        message3.arg1 = 200;
        message3.arg2 = 500;
        capitalOptions.add(message3);
        Message message4 = new Message();
        message4.obj = "500万到1000万";
        message4.arg1 = 500;
        message4.arg2 = 1000;
        capitalOptions.add(message4);
        Message message5 = new Message();
        message5.obj = "1000万到5000万";
        message5.arg1 = 1000;
        message5.arg2 = 5000;
        capitalOptions.add(message5);
        Message message6 = new Message();
        message6.obj = "5000万以上";
        message6.arg1 = 5000;
        message6.arg2 = 100000000;
        capitalOptions.add(message6);

        // The ratio ranges overlap: "5%以上" (5 to 100) also contains every row that "25%以上" keeps.
        // Each selection uses only its own two bounds. The final option has equal bounds of 100,
        // so only rows whose getRateNum() is exactly 100 match.
        Message message7 = new Message();
        message7.obj = "投资比例不限";
        message7.arg1 = 0;
        message7.arg2 = 100;
        rateOptions.add(message7);
        Message message8 = new Message();
        message8.obj = "5%以内";
        message8.arg1 = 0;
        message8.arg2 = 5;
        rateOptions.add(message8);
        Message message9 = new Message();
        message9.obj = "5%以上";
        message9.arg1 = 5;
        message9.arg2 = 100;
        rateOptions.add(message9);
        Message message10 = new Message();
        message10.obj = "25%以上";
        message10.arg1 = 25;
        message10.arg2 = 100;
        rateOptions.add(message10);
        Message message11 = new Message();
        message11.obj = "50%以上";
        message11.arg1 = 50;
        message11.arg2 = 100;
        rateOptions.add(message11);
        Message message12 = new Message();
        message12.obj = "90%以上";
        message12.arg1 = 90;
        message12.arg2 = 100;
        rateOptions.add(message12);
        Message message13 = new Message();
        message13.obj = "100%";
        message13.arg1 = 100;
        message13.arg2 = 100;
        rateOptions.add(message13);
    }

}
