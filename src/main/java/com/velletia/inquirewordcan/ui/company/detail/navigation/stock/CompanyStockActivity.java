/*
 * Shows a company's shareholder list fetched from the server, with two dropdown filters
 * (subscribed amount ranges and holding ratio thresholds) and a button that saves the page as one
 * long screenshot. onCreate reads the company name and id from the intent, builds both option
 * lists, wires the header taps and then calls fetchStockInfo. On success the response list becomes
 * `companies` and a full copy goes into `allStocks`, and showStockList binds the adapter. Each
 * filter pick rebuilds `companies` from `allStocks` using both current option indexes, then
 * refreshes the adapter. Only one popup exists at a time, tracked by `popupWindow` and
 * `popupState`.
 */
package com.velletia.inquirewordcan.ui.company.detail.navigation.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompenyMesBean;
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
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.RvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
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

public class CompanyStockActivity extends TitleBarActivity {


    private LinearLayout searchTypeLayout;
    private LinearLayout typeLayout1;
    private TextView typeText1;
    private ImageView typeIcon1;
    private LinearLayout typeLayout2;
    private TextView typeText2;
    private ImageView typeIcon2;

    private LinearLayout emptyLayout;
    private TextView emptyMessageText;
    private TextView emptyHintText;

    private ObservableScrollView scrollView;
    private RecyclerView recyclerView;

    private String companyId = "";

    /**
     * The list the RecyclerView shows. After the first load, filters clear and refill this same
     * list in place rather than replacing it, so the adapter built in showStockList keeps seeing
     * it.
     */
    List<CompenyMesBean.StockinfoBean> companies = new ArrayList<>();
    /**
     * Unfiltered shareholders from the server. Every filter pass reads from here, so a narrower
     * filter can be widened again without a new request.
     */
    List<CompenyMesBean.StockinfoBean> allStocks = new ArrayList<>();

    StockAdapter stockAdapter;

    Context context = this;
    private String companyName = "";

    LongScreenshotHelper screenshotHelper;
    PopupWindow popupWindow;
    /**
     * Which popup is open: 1 for the amount popup, 2 for the ratio popup, -1 after a header tap
     * has closed its own popup. A tap on the same header while its popup shows closes it instead
     * of reopening it.
     */
    private int popupState = -1;

    /**
     * Selected row in amountOptions. 0 is the "no limit" entry, and the filter code skips the
     * amount test when this is 0.
     */
    private int amountIndex = 0;
    /**
     * Selected row in percentOptions. 0 is the "no limit" entry, and the ratio test is skipped
     * when this is 0.
     */
    private int percentIndex = 0;

    /**
     * Filter choices held in Message objects: obj is the label shown, arg1 the lower bound and
     * arg2 the upper bound. percentOptions uses only arg1.
     */
    private List<Message> amountOptions = new ArrayList<>();
    private List<Message> percentOptions = new ArrayList<>();

    /**
     * Counts row binds since the last reset and picks each avatar background as boundCount % 8. It
     * is set back to 0 before every full refresh so the count starts over from the first bound
     * row.
     */
    int boundCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_basenosv_addsv_list);

        searchTypeLayout = (LinearLayout) findViewById(R.id.ahs_searchtype_lin);
        typeLayout1 = (LinearLayout) findViewById(R.id.home_s_type_lin1);
        typeText1 = (TextView) findViewById(R.id.home_s_type_mes1);
        typeIcon1 = (ImageView) findViewById(R.id.home_s_type_img1);
        typeLayout2 = (LinearLayout) findViewById(R.id.home_s_type_lin2);
        typeText2 = (TextView) findViewById(R.id.home_s_type_mes2);
        typeIcon2 = (ImageView) findViewById(R.id.home_s_type_img2);
        emptyMessageText = (TextView) findViewById(R.id.none_lin_text1);
        emptyHintText = (TextView) findViewById(R.id.none_lin_txte2);

        scrollView = (ObservableScrollView) findViewById(R.id.apl_sv);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.none_lin);

        bindLeftFinish();
        adjustTopViewHeight("股东信息");
        // The filter bar and its second header start visible. showStockList and the request
        // callback hide them again when there is nothing to show.
        searchTypeLayout.setVisibility(View.VISIBLE);
        typeLayout2.setVisibility(View.VISIBLE);
        typeText1.setText("认缴金额");
        typeText2.setText("持股比例");

        setRightImage(R.drawable.company_mes_longimg);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The long screenshot needs storage permission. Without it, the permission screen
                // opens with request code 101, and onActivityResult resumes the capture when that
                // code returns RESULT_OK.
                if (EasyPermissions.hasPermissions(CompanyStockActivity.this, GetPermissionActivity.storagePermissions)) {
                    captureLongImage();
                } else {
                    GetPermissionActivity.start("截长图", CompanyStockActivity.this, 101, "PERMS_WRITE_READ");
                }
            }
        });


        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
        }
        companyId = getIntent().getStringExtra("companyid");

        setVerticalLayoutManager(recyclerView);
        optimizeRecyclerView(recyclerView);
        // Reset before the adapter's first binds so the avatar colours start at index 0.
        boundCount = 0;


        // The option lists must be filled before any header tap, because onViewClicked2 returns
        // early while a list is empty.
        initFilterOptions();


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

        // Starts the request last, after the layout, listeners and filter options are ready for
        // the callback to use.
        fetchStockInfo();

    }


    //显示股东信息的数据
    private void showStockList() {

        // With no rows, the list, the filter bar and the search type bar are hidden, and the empty
        // view shows the "no information on this page" text with its hint.
        if (companies == null || companies.size() == 0) {
            scrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            searchTypeLayout.setVisibility(View.GONE);
            emptyMessageText.setText("当前页面没有任何信息");
            emptyHintText.setVisibility(View.VISIBLE);

        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            searchTypeLayout.setVisibility(View.VISIBLE);
            // The empty text is switched to "no matching data" now, so that later, when a filter
            // leaves nothing and only emptyLayout is shown again, it already reads correctly and
            // the hint stays hidden.
            emptyMessageText.setText("没有匹配数据");
            emptyHintText.setVisibility(View.GONE);

            // A new adapter is built on each call, over the current `companies` list, and the
            // click listener is attached to that new adapter.
            stockAdapter = new StockAdapter(R.layout.item_stokinfo_rv, companies);
            recyclerView.setAdapter(stockAdapter);
            stockAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Rows with a non-empty stockid open company details. Otherwise a non-empty
                    // info id opens the person detail screen, and rows with neither only show a
                    // "no data" toast.
                    if (companies.get(position).getStockid().length() > 0) {
                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                        intent.putExtra("id", companies.get(position).getStockid());
                        intent.putExtra("isshowmin", true);
                        intent.putExtra("minname", "");
                        // Sends position % 8, the same 0–7 range used for avatar backgrounds. For
                        // example, row 10 sends 2.
                        intent.putExtra("minimg", position % 8);
                        context.startActivity(intent);
                    } else {
                        if (companies.get(position).getInfo().getId().length() > 0) {
                            Intent intent = new Intent(context, BossDetailActivity.class);
                            intent.putExtra("company_name", companyName);
                            intent.putExtra("company_type", companies.get(position).getDuties());
                            intent.putExtra("id", companies.get(position).getInfo().getId());
                            intent.putExtra("name", companies.get(position).getName());
                            intent.putExtra("img", position % 8);
                            intent.putExtra("data", "");
                            context.startActivity(intent);
                        } else {
                            ToastUtils.showToast(context, "暂无数据");
                        }

                    }

                }
            });


        }


    }


    /*
     *
     *网络请求
     *
     * */

    private void fetchStockInfo() {
        // Posts company_id together with type "stockinfo" to the company info endpoint. Only the
        // shareholder section of the returned bean is used.
        String url = ApiUrls.COMPANY_INFO;
        Map<String, String> params = new HashMap<>();
        params.put("company_id", companyId);
        params.put("type", "stockinfo");
        HttpClient.post(url, params, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onSuccess(RequestState requestState) {

                if (companies == null) {
                    return;
                }

                // The response is parsed only when its data is non-null and non-empty. If the data
                // is empty or the parse yields null, `companies` keeps its previous contents,
                // which is the empty initial list on the first load.
                if (requestState.getData() != null && requestState.getData().toString().length() > 0) {
                    CompenyMesBean companyMesBean = fromJson2(requestState.getData() + "", CompenyMesBean.class);
                    if (companyMesBean != null) {
                        companies = companyMesBean.getStockinfo();
                    }
                }
                if (companies.size() > 0) {
                    searchTypeLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    // Keeps the unfiltered rows for the filters, since later filter passes clear
                    // `companies`.
                    allStocks.addAll(companies);
                    showStockList();

                } else {
                    searchTypeLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFail(RequestState requestState) {
                // Server-side failure and transport errors get different toasts. Neither changes
                // the list or the empty state.
                showToast("请求失败");

            }

            @Override
            public void onRequestError(Call call, Exception e, int statusCode) {
                showToast("网络异常");

            }
        });

    }

    /**
     * Binds one shareholder row. The adapter itself holds no state; the avatar colour comes from
     * the outer boundCount, which bindItem advances on each bind.
     */
    public class StockAdapter extends BaseQuickAdapter<CompenyMesBean.StockinfoBean, RvBaseViewHolder> {


        public StockAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.StockinfoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder holder, CompenyMesBean.StockinfoBean item) {
            bindItem(holder, item);

        }


        /**
         * Fills every view in the row on each bind, including both branches of each visibility
         * toggle. Recycled holders keep the previous row's state, so any view left unset could
         * show stale values.
         */
        protected void bindItem(RvBaseViewHolder holder, CompenyMesBean.StockinfoBean inquireBean) {
            // The background is chosen by bind order (boundCount % 8), not by adapter position.
            // The avatar text is the first character of the shareholder name.
            holder.getView(R.id.isr_user_img).setBackgroundResource(UserNameIcons.getUserNameIcon(boundCount % 8));
            holder.setText(R.id.isr_user_img, CompanyDetailActivity.firstChar(inquireBean.getName()));
            holder.setText(R.id.isr_name, inquireBean.getName());


            // Rows that have a stockid open company details when tapped, so they show a red
            // equity-structure label. Other rows show the related-company count from info, with
            // the count in red.
            if (inquireBean.getStockid().length() > 0) {
                holder.setTexthteml(R.id.isr_num, "<font color='#ff0000'>股权结构</font>");
            } else {
                holder.setTexthteml(R.id.isr_num, "共关联<font color='#ff0000'>" + inquireBean.getInfo().getCount() + "</font>家企业");
            }


            if (inquireBean.isLargepartner()) {
                holder.getView(R.id.isr_img1).setVisibility(View.VISIBLE);
                holder.getView(R.id.isr_img2).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.isr_img1).setVisibility(View.GONE);
                holder.getView(R.id.isr_img2).setVisibility(View.GONE);
            }

            holder.setText(R.id.isr_mes1_1, inquireBean.getRate());
            holder.setText(R.id.isr_mes2_1, inquireBean.getStocktype());
            // The extra badge appears when realnum is at least 25. realnum is the same value the
            // ratio filter compares against its thresholds.
            if (inquireBean.getRealnum() >= 25) {
                holder.getView(R.id.isr_img3).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.isr_img3).setVisibility(View.GONE);
            }
            // A missing `should` object or an empty string shows "- -". The same rule is used for
            // the date below and for the `real` pay and date pair.
            holder.setText(R.id.isr_mes1_2, inquireBean.getShould() == null || inquireBean.getShould().getShouldpay().length() == 0 ? "- -" : inquireBean.getShould().getShouldpay());
            holder.setText(R.id.isr_mes2_2, inquireBean.getShould() == null || inquireBean.getShould().getShoulddate().length() == 0 ? "- -" : inquireBean.getShould().getShoulddate());

            holder.setText(R.id.isr_mes1_3, inquireBean.getReal() == null || inquireBean.getReal().getRealpay().length() == 0 ? "- -" : inquireBean.getReal().getRealpay());
            holder.setText(R.id.isr_mes2_3, inquireBean.getReal() == null || inquireBean.getReal().getRealdate().length() == 0 ? "- -" : inquireBean.getReal().getRealdate());

            boundCount++;


        }

    }


    /*
     *长截图部分
     *
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 matches the one passed to GetPermissionActivity when the long
        // screenshot was requested without permission.
        if (resultCode == RESULT_OK && requestCode == 101) {
            captureLongImage();
        }
    }

    private void captureLongImage() {
        if (companyName.length() == 0) {
            companyName = "";
        }
        // The helper and its callback are built once and reused on later captures. reset() runs
        // after each success or error, and again in onDestroy.
        if (screenshotHelper == null) {
            screenshotHelper = new LongScreenshotHelper(this);
            screenshotHelper.setTypeText("股东信息");
            screenshotHelper.setNameText(companyName);
            screenshotHelper.setUseFormalDir(false);
            screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                @Override
                public void onSuccess(File file) {
                    screenshotHelper.reset();
                    if (file != null) {
                        Intent intent = new Intent(CompanyStockActivity.this, LongImageActivity.class);
                        intent.putExtra("bitmap", file.getPath() + "");
                        startActivity(intent);
                    } else {
                        showToast("截取长图失败");
                    }

                }

                @Override
                public void onError2(Throwable throwable) {
                    screenshotHelper.reset();
                    // The error text is compared exactly, so only that message shows the "image
                    // too large" toast. Any other error, including a null message, falls back to
                    // the generic failure toast.
                    if ("图片过大,截屏失败".equals(throwable.getMessage())) {
                        showToast("图片过大,截屏失败");
                    } else {
                        showToast("截取长图失败");
                    }

                }
            });
        }
        // Captures the scroll view holding the list, so only rows currently in `companies`, after
        // any filter, are captured.
        screenshotHelper.captureScrollViewWithHeader(scrollView, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open filter popup so it does not outlive the activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }


        if (screenshotHelper != null) {
            screenshotHelper.reset();
        }
    }

    /**
     * Both headers anchor their popup to the whole search type bar, so the dropdown opens under
     * the bar whichever header was tapped. Taps are ignored while the matching option list is
     * empty.
     */
    public void onViewClicked2(View view) {
        switch (view.getId()) {

            case R.id.home_s_type_lin1: {
                if (amountOptions == null || amountOptions.size() <= 0) {
                    return;
                }
                showAmountPopup(searchTypeLayout);
                break;
            }

            case R.id.home_s_type_lin2: {
                if (percentOptions == null || percentOptions.size() <= 0) {
                    return;
                }
                showPercentPopup(searchTypeLayout);
                break;
            }

            default: {

                break;
            }
        }
    }

    /**
     * Opens the amount dropdown, or acts as a toggle. If a popup is showing it is dismissed first.
     * When that popup was this one (state 1), the method stops there, and when it was the ratio
     * popup, a new amount popup replaces it.
     */
    private void showAmountPopup(View anchorView) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupState == 1) {
                popupState = -1;
                return;
            }

        }

        // The content view and PopupWindow are created anew on every open, and the field then
        // points at the newest popup.
        View contentView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.tran));


        popupWindow = new PopupWindow(contentView);

        ListView shpListView = (ListView) contentView.findViewById(R.id.shp_lv);
        // Tapping the shp_view area of the popup layout closes the popup without changing the
        // selection.
        contentView.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        shpListView.setAdapter(new BaseListAdapter<Message>(this, amountOptions, R.layout.item_judgmentsearch_lv) {


            @Override
            public void convertItem(ViewHolder holder, Message item, int position) {

                holder.setText3(R.id.isl_tv, "" + item.obj);
                if (amountIndex == position) {
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#d1d1d1"));
                } else {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#ffffff"));
                }

            }

        });


        if (amountIndex >= 0) {
            shpListView.setSelection(amountIndex);
        }
        shpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Applies both filters at once from allStocks, with the "no limit" index 0
                // skipping its test. The amount test keeps rows whose should.pay lies within
                // [arg1, arg2], inclusive at both ends, and drops rows with no `should` object.
                // The ratio test keeps rows with realnum >= arg1. Example with amount row 2
                // (100..200) and ratio row 2 (25): pay 150 with realnum 30 is kept, pay 150 with
                // realnum 20 is dropped, and pay 100 would also pass amount row 1 (0..100).
                typeText1.setText("" + amountOptions.get(position).obj);

                amountIndex = position;
                //筛选
                companies.clear();
                if (amountIndex == 0 && percentIndex == 0) {
                    for (CompenyMesBean.StockinfoBean inquireMesBean : allStocks) {
                        companies.add(inquireMesBean);
                    }
                } else if (amountIndex == 0 && percentIndex != 0) {
                    for (CompenyMesBean.StockinfoBean inquireMesBean : allStocks) {
                        if (inquireMesBean.getRealnum() >= percentOptions.get(percentIndex).arg1) {
                            companies.add(inquireMesBean);
                        }

                    }
                } else if (amountIndex != 0 && percentIndex == 0) {
                    for (CompenyMesBean.StockinfoBean inquireMesBean : allStocks) {
                        if (inquireMesBean.getShould() != null && inquireMesBean.getShould().getPay() >= amountOptions.get(amountIndex).arg1 && inquireMesBean.getShould().getPay() <= amountOptions.get(amountIndex).arg2) {
                            companies.add(inquireMesBean);
                        }
                    }

                } else {
                    for (CompenyMesBean.StockinfoBean inquireMesBean : allStocks) {
                        if (inquireMesBean.getShould() != null && inquireMesBean.getShould().getPay() >= amountOptions.get(amountIndex).arg1 && inquireMesBean.getShould().getPay() <= amountOptions.get(amountIndex).arg2
                                && inquireMesBean.getRealnum() >= percentOptions.get(percentIndex).arg1
                                ) {
                            companies.add(inquireMesBean);

                        }
                    }
                }

                // Restarts the avatar colour count before the adapter rebinds the refreshed rows.
                boundCount = 0;
                stockAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
                // Only the list and empty views are switched here. The empty text was already set
                // to "no matching data" in showStockList.
                if (companies.size() == 0) {
                    scrollView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }

            }
        });


        // Runs on every way the popup can close (item pick, tapping shp_view, a header toggle,
        // onDestroy) and returns the header's text colour and arrow to the closed look.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                typeText1.setTextColor(getResources().getColor(R.color.main_title));
                typeIcon1.setImageResource(R.drawable.home_s_close);
            }
        });


        //宽度为全屏
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup lets taps on the header bar reach the header click listeners while
        // it is open, and the toggle logic depends on this.
        popupWindow.setFocusable(false);
        // showAsDropDown with a gravity argument only exists from API 19 (KitKat). Older devices
        // use the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchorView, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(anchorView, 0, 0);

        }

        popupWindow.update();


        // Set after showing so the next tap on this header is read as a toggle-close. The header
        // text and arrow switch to the open look until the dismiss listener restores them.
        popupState = 1;
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeIcon1.setImageResource(R.drawable.home_s_open);


    }


    /**
     * Same open, toggle and replace flow as showAmountPopup, but for the ratio header with popup
     * state 2. A tap here while the amount popup is open replaces it.
     */
    private void showPercentPopup(View anchorView) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupState == 2) {
                popupState = -1;
                return;
            }
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.tran));


        popupWindow = new PopupWindow(contentView);

        ListView shpListView = (ListView) contentView.findViewById(R.id.shp_lv);
        contentView.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        shpListView.setAdapter(new BaseListAdapter<Message>(this, percentOptions, R.layout.item_judgmentsearch_lv) {


            @Override
            public void convertItem(ViewHolder holder, Message item, int position) {

                holder.setText3(R.id.isl_tv, "" + item.obj);
                if (percentIndex == position) {
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#d1d1d1"));
                } else {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#ffffff"));
                }

            }

        });


        if (percentIndex >= 0) {
            shpListView.setSelection(percentIndex);
        }
        shpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets percentIndex first and then rebuilds `companies` from allStocks with the
                // same combined rule the amount popup uses, so both filters stay applied whichever
                // one changed. Example: with amount "no limit" and ratio row 3 (arg1 50), a row
                // with realnum 50 is kept, one with realnum 49 is dropped, and rows without
                // `should` are kept because no amount test runs.
                typeText2.setText("" + percentOptions.get(position).obj);
                percentIndex = position;
                //筛选
                companies.clear();
                if (amountIndex == 0 && percentIndex == 0) {
                    for (CompenyMesBean.StockinfoBean inquireMesBean : allStocks) {
                        companies.add(inquireMesBean);
                    }
                } else if (amountIndex == 0 && percentIndex != 0) {
                    for (CompenyMesBean.StockinfoBean inquireMesBean : allStocks) {
                        if (inquireMesBean.getRealnum() >= percentOptions.get(percentIndex).arg1) {
                            companies.add(inquireMesBean);
                        }

                    }
                } else if (amountIndex != 0 && percentIndex == 0) {
                    for (CompenyMesBean.StockinfoBean inquireMesBean : allStocks) {
                        if (inquireMesBean.getShould() != null && inquireMesBean.getShould().getPay() >= amountOptions.get(amountIndex).arg1 && inquireMesBean.getShould().getPay() <= amountOptions.get(amountIndex).arg2) {
                            companies.add(inquireMesBean);
                        }
                    }

                } else {
                    for (CompenyMesBean.StockinfoBean inquireMesBean : allStocks) {
                        if (inquireMesBean.getShould() != null && inquireMesBean.getShould().getPay() >= amountOptions.get(amountIndex).arg1 && inquireMesBean.getShould().getPay() <= amountOptions.get(amountIndex).arg2
                                && inquireMesBean.getRealnum() >= percentOptions.get(percentIndex).arg1
                                ) {
                            companies.add(inquireMesBean);

                        }
                    }
                }


                // Restarts the avatar colour count before the refresh, then closes the popup and
                // switches between the list and the empty view.
                boundCount = 0;
                stockAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
                if (companies.size() == 0) {
                    scrollView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }

            }
        });


        // Returns the ratio header to its closed colour and arrow whenever this popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                typeText2.setTextColor(getResources().getColor(R.color.main_title));
                typeIcon2.setImageResource(R.drawable.home_s_close);
            }
        });


        //宽度为全屏
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchorView, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(anchorView, 0, 0);

        }

        popupWindow.update();


        // Marks the ratio popup as the one showing and highlights its header.
        popupState = 2;
        typeText2.setTextColor(getResources().getColor(R.color.main_color));
        typeIcon2.setImageResource(R.drawable.home_s_open);


    }


    /**
     * Fills both option lists in display order, so a list index is also the selection index stored
     * in amountIndex or percentIndex. Amount rows use inclusive [arg1, arg2] bounds that touch at
     * 100, 200, 500, 1000 and 5000, so a pay exactly on a boundary matches two rows. The last
     * row's upper bound of 100000000 works as an open upper end. Entry 0 of each list is the "no
     * limit" choice; its bounds are never read, because the filter code skips the test when the
     * index is 0.
     */
    private void initFilterOptions() {


        Message message = new Message();
        message.obj = "认缴金额不限";
        message.arg1 = -1;
        message.arg2 = -1;
        amountOptions.add(message);


        Message message2 = new Message();
        message2.obj = "100万以内";
        message2.arg1 = 0;
        message2.arg2 = 100;
        amountOptions.add(message2);

        Message message3 = new Message();
        message3.obj = "100万到200万";
        message3.arg1 = 100;
        message3.arg2 = 200;
        amountOptions.add(message3);

        Message message4 = new Message();
        message4.obj = "200万到500万";
        message4.arg1 = 200;
        message4.arg2 = 500;
        amountOptions.add(message4);

        Message message5 = new Message();
        message5.obj = "500万到1000万";
        message5.arg1 = 500;
        message5.arg2 = 1000;
        amountOptions.add(message5);

        Message message6 = new Message();
        message6.obj = "1000万到5000万";
        message6.arg1 = 1000;
        message6.arg2 = 5000;
        amountOptions.add(message6);

        Message message7 = new Message();
        message7.obj = "5000万以上";
        message7.arg1 = 5000;
        message7.arg2 = 100000000;
        amountOptions.add(message7);

        // Ratio thresholds are lower bounds only (realnum >= arg1). For example, "25%以上" keeps
        // realnum 25 and above, and the last entry keeps only realnum of 100 or more.
        Message message8 = new Message();
        message8.obj = "持股比例不限";
        message8.arg1 = 0;
        percentOptions.add(message8);

        Message message9 = new Message();
        message9.obj = "5%以上";
        message9.arg1 = 5;
        percentOptions.add(message9);

        Message message10 = new Message();
        message10.obj = "25%以上";
        message10.arg1 = 25;
        percentOptions.add(message10);

        Message message11 = new Message();
        message11.obj = "50%以上";
        message11.arg1 = 50;
        percentOptions.add(message11);

        Message message12 = new Message();
        message12.obj = "90%以上";
        message12.arg1 = 90;
        percentOptions.add(message12);

        Message message13 = new Message();
        message13.obj = "100%";
        message13.arg1 = 100;
        percentOptions.add(message13);
    }

}
