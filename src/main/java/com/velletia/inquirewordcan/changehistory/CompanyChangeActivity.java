/*
 * Shows a company's change history, handed over as JSON, with a dropdown filter by change item and
 * a long-screenshot export. onCreate parses the "data" extra into companyMes, copies its change
 * list into changeItems (the list the adapter renders) and builds typeNames with "全部" first, then
 * each distinct item name in first-seen order. Choosing a filter rebuilds changeItems in place
 * from companyMes's full list and notifies the adapter. The title bar's right image captures the
 * scroll view as a long image once storage permission is held, either already or after the
 * permission screen returns with request code 101.
 */
package com.velletia.inquirewordcan.changehistory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompenyMesBean;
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
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.RvBaseViewHolder;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.view.ObservableScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CompanyChangeActivity extends TitleBarActivity {

    private LinearLayout searchTypeLayout;
    private LinearLayout typeLayout1;
    private TextView typeText1;
    private ImageView typeArrow1;
    private LinearLayout typeLayout2;
    private TextView typeText2;
    private ImageView typeArrow2;
    ObservableScrollView scrollView;
    private RecyclerView changeListView;
    private LinearLayout emptyLayout;
    /**
     * Holds changeItems by reference, so filtering mutates that same list and calls
     * notifyDataSetChanged instead of giving the adapter new data.
     */
    ChangeListAdapter changeAdapter;
    private LongScreenshotHelper screenshotDialog;


    private String companyId = "";
    private String companyName = "";

    /**
     * Keeps the full, unfiltered change list; every filter choice is rebuilt from it, so it must
     * not be modified after onCreate.
     */
    CompenyMesBean companyMes = new CompenyMesBean();
    /**
     * Filtered view of companyMes's list, shared with changeAdapter; cleared and refilled on each
     * filter choice.
     */
    List<CompenyMesBean.ChangelistBean> changeItems = new ArrayList<>();
    /**
     * Popup row positions map directly onto this list, and selectedType indexes it; position 0 is
     * the "show all" entry added in onCreate.
     */
    List<String> typeNames = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_basenosv_addsv_list);
        searchTypeLayout = (LinearLayout) findViewById(R.id.ahs_searchtype_lin);
        typeLayout1 = (LinearLayout) findViewById(R.id.home_s_type_lin1);
        typeText1 = (TextView) findViewById(R.id.home_s_type_mes1);
        typeArrow1 = (ImageView) findViewById(R.id.home_s_type_img1);
        typeLayout2 = (LinearLayout) findViewById(R.id.home_s_type_lin2);
        typeText2 = (TextView) findViewById(R.id.home_s_type_mes2);
        typeArrow2 = (ImageView) findViewById(R.id.home_s_type_img2);
        scrollView = (ObservableScrollView) findViewById(R.id.apl_sv);
        changeListView = (RecyclerView) findViewById(R.id.apl_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.none_lin);
        bindLeftFinish();


        adjustTopViewHeight("历史变更");
        setRightImage(R.drawable.company_mes_longimg);
        // Without extras, name and id stay empty strings; companyName only labels the screenshot.
        if (getIntent().getExtras() != null) {
            this.companyName = this.getIntent().getExtras().getString("companyname", "");
            this.companyId = this.getIntent().getExtras().getString("companyid", "");
        }
        this.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 must match the check in onActivityResult, which retries the
                // capture after permission is granted.
                if (EasyPermissions.hasPermissions(CompanyChangeActivity.this, GetPermissionActivity.storagePermissions)) {
                    // 如果已有权限，则直接截取长图
                    openLongImageDialog();
                } else {
                    // 如果没有权限，则跳转至权限申请页面
                    GetPermissionActivity.start("截长图", CompanyChangeActivity.this, 101, "PERMS_WRITE_READ", false);
                }
            }
        });


        //变更记录由上一个页面以json形式传入
        Gson gson = new GsonBuilder().serializeNulls().create();

        // The adapter list receives element references copied from companyMes, so later filtering
        // can clear it without losing the source data.
        companyMes = gson.fromJson(this.getIntent().getStringExtra("data"), CompenyMesBean.class);
        changeItems.addAll(companyMes.getChangelist());

        //第一个筛选项固定为“全部”
        typeNames.add("全部");

        // With no entries the filter bar and scroll view are hidden, typeNames stays with only its
        // first entry and the adapter gets an empty list.
        if (changeItems.size() == 0) {//没有匹配的数据
            searchTypeLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            searchTypeLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            //筛选按钮旁边的说明文字
            typeText1.setText("项目筛选");
            // Dedupes by a linear contains check, preserving first-seen order; items A, B, A give
            // typeNames 全部, A, B.
            for (int i = 0; i < changeItems.size() ; i++) {
                if (!typeNames.contains(changeItems.get(i).getItem())){
                    typeNames.add(changeItems.get(i).getItem());
                }
            }
        }

        this.setVerticalLayoutManager(changeListView);
        this.optimizeRecyclerView(changeListView);

        changeAdapter = new ChangeListAdapter(R.layout.item_changlist_rv, changeItems);
        changeListView.setAdapter(changeAdapter);
        changeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Each tap goes through showFilterPopup, which either closes the open popup or builds and
        // shows a new one below the search type bar.
        this.typeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展开筛选项
                if (null != typeNames && typeNames.size() > 0) {
                    showFilterPopup(searchTypeLayout);
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code 101 triggers a capture; other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // 从权限申请页面获取权限返回后，重新截取长图
                openLongImageDialog();
            }
        }
    }

    /**
     * Builds and configures the helper and its callback once, on first use; later calls reuse it
     * and only start a new capture of scrollView.
     */
    private void openLongImageDialog() {
        if (null == screenshotDialog) {
            screenshotDialog = new LongScreenshotHelper(CompanyChangeActivity.this);
            screenshotDialog.setTypeText("历史变更");
            screenshotDialog.setNameText(companyName);
            screenshotDialog.setUseFormalDir(false);

            screenshotDialog.setCallback(new LongScreenshotHelper.Callback() {
                @Override
                public void onSuccess(File file) {
                    //先reset()，再根据结果进行处理
                    screenshotDialog.reset();

                    if (null != file) {
                        Intent intent = new Intent(CompanyChangeActivity.this, LongImageActivity.class);
                        intent.putExtra("bitmap", file.getPath() + "");
                        startActivity(intent);
                    } else {
                        showToast("截取长图失败");
                    }
                }

                @Override
                public void onError2(Throwable e) {
                    screenshotDialog.reset();
                    // Only this exact message gets its own toast; any other error, including one
                    // with a null message, shows the generic failure text.
                    if ("图片过大,截屏失败".equals(e.getMessage())) {
                        showToast("图片过大,截屏失败");
                    } else {
                        showToast("截取长图失败");
                    }
                }
            });
        }
        screenshotDialog.captureScrollViewWithHeader(scrollView, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open filter popup and resets the screenshot helper so neither is left active
        // once the activity is destroyed.
        if (null != filterPopup) {
            filterPopup.dismiss();
        }
        if (null != screenshotDialog) {
            screenshotDialog.reset();
        }
    }

    private class ChangeListAdapter extends BaseQuickAdapter<CompenyMesBean.ChangelistBean, RvBaseViewHolder> {
        public ChangeListAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.ChangelistBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, CompenyMesBean.ChangelistBean item) {
            convertItem(helper, item);
        }

        protected void convertItem(RvBaseViewHolder helper, CompenyMesBean.ChangelistBean item) {
            // Binds one change record: item name, time, and the before and after texts rendered as
            // HTML.
            helper.setText(R.id.icr_name, item.getItem());
            helper.setText(R.id.icr_time, item.getTime());


            //把变更前后内容中的<em>高亮标记转换为红色文字
            helper.setText(R.id.icr_mes1, Html.fromHtml(toRedHtml(item.getOld())));
            helper.setText(R.id.icr_mes2, Html.fromHtml(toRedHtml(item.getNewX())));
        }
    }

    /**
     * Rebuilt on every showFilterPopup call that is not a close; popupState is 1 after a show and
     * is reset to -1 only when a tap closes the open popup.
     */
    PopupWindow filterPopup;
    private int popupState = -1;
    private int selectedType = -1;

    private void showFilterPopup(View view) {
        // Toggle trace: first tap shows the popup and sets state 1; second tap dismisses it, sets
        // state -1 and returns; third tap shows a fresh popup. If the popup was closed by a row or
        // shp_view instead, it is no longer showing, so the next tap opens it directly.
        if (null != filterPopup && filterPopup.isShowing()) {
            filterPopup.dismiss();
            if (popupState == 1) {
                popupState = -1;
                return;
            }

        }
        View contentView = LayoutInflater.from(CompanyChangeActivity.this).inflate(R.layout.show_homesearch_paixu, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.tran));

        filterPopup = new PopupWindow(contentView);

        ListView mListView = (ListView) contentView.findViewById(R.id.shp_lv);
        // Tapping shp_view closes the popup without changing the filter.
        contentView.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.dismiss();
            }
        });

        BaseListAdapter<String> shAdapter = new BaseListAdapter<String>(CompanyChangeActivity.this, typeNames, R.layout.item_judgmentsearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, String item, int position) {
                holder.setText3(R.id.isl_tv, item);
                //高亮当前选中的筛选项
                if (selectedType == position) {
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#d1d1d1"));
                } else {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#ffffff"));
                }

            }
        };


        mListView.setAdapter(shAdapter);
        // Scrolls the list so the current choice is visible when the popup reopens.
        if (selectedType>=0) mListView.setSelection(selectedType);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeText1.setText(typeNames.get(position));
                selectedType = position;

                changeItems.clear();
                // Position 0 restores the whole list; any other position keeps entries whose item
                // equals that name, e.g. entries A, B, A with A chosen leave two rows.
                if (selectedType == 0) {
                    for (int i = 0; i < companyMes.getChangelist().size(); i++) {
                        changeItems.add(companyMes.getChangelist().get(i));
                    }
                } else{
                    for (int i = 0; i < companyMes.getChangelist().size(); i++) {
                        if(typeNames.get(selectedType).equals(companyMes.getChangelist().get(i).getItem())) {
                            changeItems.add(companyMes.getChangelist().get(i));
                        }
                    }
                }
                changeAdapter.notifyDataSetChanged();
                filterPopup.dismiss();
            }
        });

        // Every dismissal, by tap, row choice or onDestroy, restores the closed text colour and
        // arrow; the open look is set right after showing.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                typeText1.setTextColor(getResources().getColor(R.color.main_title));
                typeArrow1.setImageResource(R.drawable.home_s_close);


            }
        });
        filterPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        filterPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup lets touches outside it reach the activity, so tapping typeLayout1
        // again runs the toggle path above.
        filterPopup.setFocusable(false);
        // The showAsDropDown overload with a gravity argument exists only from API 19, hence the
        // plain call on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            filterPopup.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            filterPopup.showAsDropDown(view, 0, 0);
        }
        filterPopup.update();
        popupState = 1;
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeArrow1.setImageResource(R.drawable.home_s_open);

    }

    private static final String HIGHLIGHT_STYLE = "<style>em{color: #FF0000;}</style>";

    /**
     * Turns each em highlight tag into a red font tag, e.g. "a<em>b</em>" becomes "a<font
     * color='#ff0000'>b</font>", which Html.fromHtml renders with b in red.
     */
    private String  toRedHtml(String message){
        return message.replace("<em>" , "<font color='#ff0000'>").replace("</em>" , "</font>");
    }

}
