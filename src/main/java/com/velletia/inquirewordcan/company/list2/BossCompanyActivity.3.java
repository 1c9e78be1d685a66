package com.velletia.inquirewordcan.company.list2;

import android.content.Intent;
import android.support.mycode.bean.BossListV2Bean;
import android.support.mycode.bean.CompanyBean;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.dialog.DeleteConfirmDialog;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.view.FlowLayout;
import com.velletia.inquirewordcan.view.CompanyLabelView;
import com.velletia.inquirewordcan.view.FilterOptionsBar;
import com.velletia.inquirewordcan.view.SearchEditText;
import java.util.ArrayList;
import java.util.List;

public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener {
    /**
     * This field is static, so the keyword is shared by every instance of this activity and
     * survives after one instance finishes.
     */
    private static String searchKeyword = "";
    private SmartRefreshLayout refreshLayout;
    private LinearLayout filterPanel;
    private ImageView titleImage;
    private ImageView backIcon;
    private RelativeLayout rootLayout;
    private ImageView deleteImage;
    private LinearLayout dataLayout;
    private LinearLayout item1Layout;
    private LinearLayout item2Layout;
    private LinearLayout item3Layout;
    private TextView typeText1;
    private TextView typeText2;
    private TextView typeText3;
    private ImageView typeImage1;
    private ImageView typeImage2;
    private ImageView typeImage3;
    private LinearLayout emptyLayout;
    private SearchEditText inputField;
    private LinearLayout historyLayout;
    private LinearLayout numLayout;
    private TextView numText;
    private TextView inputText;
    private ImageView deleteImage2;
    private FlowLayout tagFlow2;
    private LinearLayout recordLayout;
    private FlowLayout tagFlow;
    private FilterOptionsBar resultScrollView;
    private LinearLayout searchBarLayout;
    private LinearLayout topLayout;
    private LinearLayout invisibleLayout;
    private TextView countText;
    private TextView bossNumText;
    private TextView bossLookText;
    private View loginTopView;

    BaseAdapter listAdapter;
    private BaseQuickAdapter companyAdapter;
    private BaseQuickAdapter bossAdapter;

    // height of the boss header above the result list, measured lazily while scrolling
    private int headerHeight = 0;
    // height of one result row, measured from the invisible template row
    private int itemHeight = 0;

    List<CompanyBean> companies = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout bossLayout;
    private LinearLayout bossNumLayout;
    private CompanyLabelView bossHorizontal;
    List<BossListV2Bean> bossList = new ArrayList<>();

    private int totalCount;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
            case R.id.home_s_type_lin2:
            case R.id.home_s_type_lin3:
                onViewClicked2(view);
                break;
            case R.id.ahs_delete:
                // clearSearch runs only when the user confirms the dialog. Dismissing it leaves
                // the search untouched.
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        clearSearch();
                    }
                }).show();
                break;
        }
    }

    private TextView closeText;

    private void initViews() {
        invisibleLayout = findViewById(R.id.invisible_lin);
        // The height is read in a posted runnable because it is still 0 before the first layout
        // pass. Until this runs, itemHeight stays 0 and the page label stays blank.
        invisibleLayout.post(new Runnable() {
            @Override
            public void run() {
                itemHeight = invisibleLayout.getHeight();
            }
        });
        countText = findViewById(R.id.home_s_num_page);
        resultScrollView = findViewById(R.id.ahs_ssv);
        searchBarLayout = findViewById(R.id.acs_sou_lin);
        bossLayout = findViewById(R.id.ahs_boss_lin);
        bossNumLayout = findViewById(R.id.ahs_boss_lin_num);
        bossNumText = findViewById(R.id.ahs_boss_num);
        bossLookText = findViewById(R.id.ahs_boss_look);
        bossLookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRecordDetail(searchKeyword);
            }
        });
        bossHorizontal = findViewById(R.id.ahs_boss_hrv);
        loginTopView = findViewById(R.id.login_top_biew);
        topLayout = findViewById(R.id.as_top_lin);
        inputField = findViewById(R.id.ahs_sou);
        historyLayout = findViewById(R.id.home_s_jilu_lin);
        deleteImage = findViewById(R.id.ahs_delete);
        tagFlow = findViewById(R.id.home_s_fgv);
        recordLayout = findViewById(R.id.home_s_re_lin);
        deleteImage2 = findViewById(R.id.ahs_delete2);
        closeText = findViewById(R.id.ahs_close);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tagFlow2 = findViewById(R.id.home_s_fgv2);
        filterPanel = findViewById(R.id.ahs_searchtype_lin);
        item1Layout = findViewById(R.id.home_s_type_lin1);
        typeText1 = findViewById(R.id.home_s_type_mes1);
        typeImage1 = findViewById(R.id.home_s_type_img1);
        item2Layout = findViewById(R.id.home_s_type_lin2);
        typeText2 = findViewById(R.id.home_s_type_mes2);
        typeImage2 = findViewById(R.id.home_s_type_img2);
        item3Layout = findViewById(R.id.home_s_type_lin3);
        typeText3 = findViewById(R.id.home_s_type_mes3);
        typeImage3 = findViewById(R.id.home_s_type_img3);
        rootLayout = findViewById(R.id.home_s_lin);
        titleImage = findViewById(R.id.ahs_img);
        backIcon = findViewById(R.id.ahs_return);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dataLayout = findViewById(R.id.home_s_data_lin);
        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        numLayout = findViewById(R.id.home_s_num_lin);
        numText = findViewById(R.id.home_s_num);
        inputText = findViewById(R.id.home_s_input);
        recyclerView = findViewById(R.id.boss_rv);
        emptyLayout = findViewById(R.id.ahs_none_lin);
        item1Layout.setOnClickListener(this);
        item2Layout.setOnClickListener(this);
        item3Layout.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        resultScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.e("scrollY", "" + scrollY);
                // With no results the label is cleared, so it never shows a page count over zero
                // results.
                if (totalCount > 0) {
                    if (bossLayout.getVisibility() == View.GONE) {
                        headerHeight = 0;
                    } else {
                        // The header height is measured only once while it is visible, and the
                        // cached value is reused on later scrolls. Hiding the header resets it to
                        // 0, so the next time it is shown it is measured again.
                        if (headerHeight <= 0) {
                            headerHeight = bossLayout.getHeight();
                        }
                    }
                    if (itemHeight > 0) {
                        // current page indicator, 20 results per page
                        int index = (scrollY - headerHeight) / itemHeight + 1;
                        countText.setText("第" + (int) Math.ceil(index / 20f) + "/" + (int) Math.ceil(totalCount / 20f) + "页");
                    } else {
                        countText.setText("");
                    }
                } else {
                    countText.setText("");
                }
            }
        });
        bossAdapter = new BossListAdapter(bossList);
        bossAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries with type 1 open the record detail for the current keyword instead of a
                // person's detail.
                if (bossList.get(position).getType() == 1) {
                    openRecordDetail(searchKeyword);
                } else {
                    Intent intent = new Intent(BossCompanyActivity.this, BossDetailActivity.class);
                    intent.putExtra("company_name", bossList.get(position).getCom_listOneName());
                    intent.putExtra("company_type", "");
                    intent.putExtra("id", bossList.get(position).getId());
                    intent.putExtra("name", bossList.get(position).getName());
                    // The image index cycles through 0 to 7 by position; for example, position 10
                    // gives 2.
                    intent.putExtra("img", position % 8);
                    // serializeNulls writes null fields as explicit JSON nulls instead of dropping
                    // them, so every field of the bean appears in the extra.
                    intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(bossList.get(position)));
                    startActivity(intent);
                }
            }
        });
        mRvLayoutManager manager = new mRvLayoutManager(this);
        // The orientation is set before the manager is attached, so the boss row is laid out
        // horizontally from the first layout.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bossHorizontal.setLayoutManager(manager);
        bossHorizontal.setAdapter(bossAdapter);
    }

    private void setupCompanyListener() {
        if (companyAdapter != null) {
            // This does nothing while companyAdapter is null, so it must be called after the
            // adapter has been assigned.
            companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Rows with type 1 ignore taps. Every other row opens the company detail.
                    if (companies.get(position).getType() != 1) {
                        Intent it = new Intent(BossCompanyActivity.this, CompanyDetailActivity.class);
                        it.putExtra("id", companies.get(position).get_id());
                        it.putExtra("isshowmin", companies.get(position).isShowMim());
                        // The min name and image extras are added only when isShowMim is true, so
                        // the receiver gets them only in that case.
                        if (companies.get(position).isShowMim()) {
                            it.putExtra("minname", companies.get(position).getMinName());
                            it.putExtra("minimg", companies.get(position).getMinImg());
                        }
                        startActivity(it);
                    }
                }
            });
        }
    }

}
