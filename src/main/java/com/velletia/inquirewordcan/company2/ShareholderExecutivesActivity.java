/*
 * Shows a company's shareholders and executives in one list, built from two JSON arrays passed in
 * the launching Intent, and lets the user narrow it with three drop-down tabs. loadData merges the
 * two arrays into companies. filterList rebuilds displayList from companies whenever a tab choice
 * changes, and ShareholderAdapter renders displayList. The three menus share one PopupWindow field
 * plus popupType, so opening one tab's menu closes any other. The right title-bar image captures
 * the scroll view as a long screenshot when storage permission is held, and otherwise goes through
 * a permission screen and onActivityResult first.
 */
package com.velletia.inquirewordcan.company2;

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
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 股东高管
 */
public class ShareholderExecutivesActivity extends TitleBarActivity implements View.OnClickListener {

    private LinearLayout searchTypeLayout;
    private LinearLayout tab1Layout;
    private TextView firstTabText;
    private ImageView tab1Image;
    private LinearLayout tab2Layout;
    private TextView tab2Text;
    private ImageView tab2Image;
    private LinearLayout tab3Layout;
    private TextView tab3Text;
    private ImageView tab3Image;
    private ScrollView scrollView;
    private LinearLayout numLayout;
    private TextView countText;
    private TextView inputText;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Master list built once by loadData: stock entries first (type 0, or type 2 when the same
     * person is also an executive), then the executives left unmatched (type 1). filterList only
     * copies from it and never changes it.
     */
    List<CompenyMesBean.MainmemberAndStockinfoBean> companies = new ArrayList<>();
    List<CompenyMesBean.MainmemberAndStockinfoBean> stockList = new ArrayList<>();
    List<CompenyMesBean.MainmemberAndStockinfoBean> mainMemberList = new ArrayList<>();
    /**
     * Passed to ShareholderAdapter in setupAdapter and afterwards only cleared and refilled in
     * place before notifyDataSetChanged. Item clicks read rows from it by position.
     */
    List<CompenyMesBean.MainmemberAndStockinfoBean> displayList = new ArrayList<>();
    ShareholderAdapter shareholderAdapter;
    Context context = this;
    /**
     * Single popup shared by all three tabs. Each show method replaces it with a new instance, so
     * only the most recent menu is tracked.
     */
    PopupWindow popupWindow;
    private String companyName = "";
    /**
     * Set when a menu opens and reset to -1 only when the same tab is tapped again while its menu
     * is showing. Closing a menu any other way leaves the old value, which the show methods
     * tolerate because they check isShowing first.
     */
    private int popupType = -1;//-1-无，1-排序，2-认缴金额，3-持股比例
    /**
     * 0 means all rows, 1 shareholders only and 2 executives only. It is also the position chosen
     * in sortOptions.
     */
    private int sortType = 0;
    /**
     * Positions in moneyOptions and ratioOptions. Position 0 is the unlimited entry, and it turns
     * that filter off in filterList.
     */
    private int moneyIndex = 0;
    private int ratioIndex = 0;
    /**
     * Menu entries use android.os.Message as a plain holder: obj is the label shown, and arg1
     * (plus arg2 for money) holds the numeric bounds that filterList compares against.
     */
    private List<Message> sortOptions = new ArrayList<>();
    private List<Message> moneyOptions = new ArrayList<>();
    private List<Message> ratioOptions = new ArrayList<>();

    /**
     * Created lazily on the first capture, kept for reuse, and reset in onDestroy.
     */
    LongScreenshotHelper longScreenshotHelper;

    /**
     * Order matters here. initViews must run before loadData, because loadData writes the count
     * text and tab labels. loadData must fill displayList before setupAdapter hands that list to
     * the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_shareholder_executives);
        initViews();
        setDefaultStatusBar();
        setRightImage(R.drawable.company_mes_longimg);
        adjustTopViewHeight("股东高管");
        setVerticalLayoutManager(recyclerView);
        loadData();
        setupAdapter();
        if (getIntent().getExtras() != null) {
            // companyName stays empty when the extra is missing. It labels the screenshot and is
            // passed on to the detail screens.
            companyName = getIntent().getExtras().getString("companyname", "");
        }
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With storage permission already granted, the capture starts at once. Otherwise
                // the permission screen opens with request code 101, and onActivityResult resumes
                // the capture when it returns RESULT_OK.
                if (EasyPermissions.hasPermissions(
                        ShareholderExecutivesActivity.this,
                        GetPermissionActivity.storagePermissions)) {
                    captureLongScreenshot();
                } else {
                    GetPermissionActivity.start("截长图",
                            ShareholderExecutivesActivity.this, 101,
                            "PERMS_WRITE_READ");
                }
            }
        });
        optimizeRecyclerView(recyclerView);
    }

    /**
     * Each tab opens its menu only when its option list is non-empty. All three menus anchor below
     * searchTypeLayout, not below the tapped tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_s_type_lin1:
                //排序
                if (sortOptions != null && sortOptions.size() > 0) {
                    showSortPopup(searchTypeLayout);
                }
                break;
            case R.id.home_s_type_lin2:
                //认缴金额
                if (moneyOptions != null && moneyOptions.size() > 0) {
                    showMoneyPopup(searchTypeLayout);
                }
                break;
            case R.id.home_s_type_lin3:
                //持股比例
                if (ratioOptions != null && ratioOptions.size() > 0) {
                    showRatioPopup(searchTypeLayout);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the filter bar, count header, scroll view and list. It registers this activity as the
     * click handler for all three tabs, and onClick tells them apart by view id.
     */
    private void initViews() {
        searchTypeLayout = findViewById(R.id.ahs_searchtype_lin);
        tab1Layout = findViewById(R.id.home_s_type_lin1);
        firstTabText = findViewById(R.id.home_s_type_mes1);
        tab1Image = findViewById(R.id.home_s_type_img1);
        tab2Layout = findViewById(R.id.home_s_type_lin2);
        tab2Text = findViewById(R.id.home_s_type_mes2);
        tab2Image = findViewById(R.id.home_s_type_img2);
        tab3Layout = findViewById(R.id.home_s_type_lin3);
        tab3Text = findViewById(R.id.home_s_type_mes3);
        tab3Image = findViewById(R.id.home_s_type_img3);
        scrollView = findViewById(R.id.mSv);
        numLayout = findViewById(R.id.home_s_num_lin);
        countText = findViewById(R.id.home_s_num);
        inputText = findViewById(R.id.home_s_input);
        recyclerView = findViewById(R.id.apl_lv);
        emptyLayout = findViewById(R.id.none_lin);
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);
    }

    /**
     * The helper and its callback are built only on the first call, so the type text and
     * companyName are fixed at that moment. Each later call reuses the helper and just starts a
     * new capture of scrollView.
     */
    private void captureLongScreenshot() {
        // 创建或复用帮助类实例
        if (longScreenshotHelper == null) {
            longScreenshotHelper = new LongScreenshotHelper(this);
            longScreenshotHelper.setTypeText("股东高管");
            longScreenshotHelper.setNameText(companyName);
            longScreenshotHelper.setUseFormalDir(false);
            longScreenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                @Override
                public void onSuccess(File file) {
                    // Reset runs before the result is handled, so the reused helper is ready for
                    // the next capture whether or not this one produced a file.
                    longScreenshotHelper.reset();
                    if (file != null) {
                        Intent intent = new Intent(ShareholderExecutivesActivity.this, LongImageActivity.class);
                        // LongImageActivity receives the saved file's path under the key bitmap,
                        // not the image data itself.
                        intent.putExtra("bitmap", "" + file.getPath());
                        startActivity(intent);
                    } else {
                        showToast("截取长图失败");
                    }
                }

                @Override
                public void onError2(Throwable e) {
                    longScreenshotHelper.reset();
                    // Only this exact message gets its own toast. Any other error, including one
                    // with a null message, falls back to the generic failure text.
                    if ("图片过大,截屏失败".equals(e.getMessage())) {
                        showToast("图片过大,截屏失败");
                    } else {
                        showToast("截取长图失败");
                    }
                }
            });
        }
        longScreenshotHelper.captureScrollViewWithHeader(scrollView, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code given to GetPermissionActivity.start. Any other result,
        // such as a refusal, does nothing.
        if (resultCode == RESULT_OK && requestCode == 101) {
            //授权成功
            captureLongScreenshot();
        }
    }

    /**
     * Clicks branch on the row type. A type 0 row opens the shareholder as a company when it has a
     * stockid, otherwise as a person when its info id is set, otherwise it shows a no-data toast.
     * Types 1 and 2 both open BossDetailActivity from the executive record, so a shareholder who
     * is also an executive opens by the executive id. position % 8 matches the avatar index the
     * adapter uses for the row; for example, row 10 sends 2.
     */
    private void setupAdapter() {
        shareholderAdapter = new ShareholderAdapter(R.layout.item_mstokinfo_rv, displayList);
        recyclerView.setAdapter(shareholderAdapter);
        shareholderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from displayList, the list given to the adapter, so the position matches
                // the row that was tapped.
                CompenyMesBean.MainmemberAndStockinfoBean item = displayList.get(position);
                if (item.getType() == 0) {
                    //股东
                    if (item.getSb().getStockid().length() > 0) {
                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                        intent.putExtra("id", item.getSb().getStockid());
                        intent.putExtra("isshowmin", true);
                        intent.putExtra("minname", "");
                        intent.putExtra("minimg", position % 8);
                        context.startActivity(intent);
                    } else if (item.getSb().getInfo().getId().length() > 0) {
                        //人的id
                        Intent intent = new Intent(context, BossDetailActivity.class);
                        intent.putExtra("company_name", companyName);
                        intent.putExtra("company_type", item.getSb().getDuties());
                        intent.putExtra("id", item.getSb().getInfo().getId());
                        intent.putExtra("name", item.getSb().getName());
                        intent.putExtra("img", position % 8);
                        intent.putExtra("data", "");
                        context.startActivity(intent);
                    } else {
                        ToastUtils.showToast(context, "暂无数据");
                    }
                } else {
                    if (item.getMb().getInfo().getId().length() > 0) {
                        Intent intent = new Intent(context, BossDetailActivity.class);
                        intent.putExtra("id", item.getMb().getInfo().getId());
                        intent.putExtra("name", item.getMb().getName());
                        intent.putExtra("img", position % 8);
                        intent.putExtra("company_name", companyName);
                        intent.putExtra("company_type", item.getMb().getDuties());
                        intent.putExtra("data", "");
                        context.startActivity(intent);
                    } else {
                        ToastUtils.showToast(context, "暂无数据");
                    }
                }
            }
        });
    }

    /**
     * Rebuilds displayList from companies in three passes. First the sort tab removes rows by
     * type. Then, if a money or ratio filter is active, every type 1 row is dropped and the rest
     * are tested. Finally the header count and the adapter are refreshed. Type 2 rows survive both
     * the shareholder tab and the executive tab, because those tabs remove only type 1 and only
     * type 0 rows.
     */
    private void filterList() {
        displayList.clear();
        //添加全部
        displayList.addAll(companies);
        if (sortType == 1) {
            //股东
            for (int i = 0; i < displayList.size(); i++) {
                if (displayList.get(i).getType() == 1) {
                    displayList.remove(i);
                    i--;
                }
            }
        } else if (sortType == 2) {
            //高管
            for (int i = 0; i < displayList.size(); i++) {
                if (displayList.get(i).getType() == 0) {
                    displayList.remove(i);
                    i--;
                }
            }
        }
        // Money and ratio figures exist only on stock records (getSb), so type 1 rows are dropped
        // whenever either filter is set.
        if (moneyIndex != 0 || ratioIndex != 0) {
            //筛选条件有,那么要排除高管
            for (int i = 0; i < displayList.size(); i++) {
                if (displayList.get(i).getType() == 1) {
                    //筛选比例和金额的时候要去除高管
                    displayList.remove(i);
                    i--;
                } else {
                    // Money filter only: keep rows whose pay lies in the closed range from arg1 to
                    // arg2. For example, index 2 keeps pay 100 through 200, so 150 stays and 250
                    // goes. A row with no should record is removed.
                    if (moneyIndex != 0 && ratioIndex == 0) {
                        if (displayList.get(i).getSb().getShould() != null
                                && displayList.get(i).getSb().getShould().getPay() >= moneyOptions.get(moneyIndex).arg1
                                && displayList.get(i).getSb().getShould().getPay() <= moneyOptions.get(moneyIndex).arg2) {
                        } else {
                            displayList.remove(i);
                            i--;
                        }
                    } else if (ratioIndex != 0 && moneyIndex == 0) {
                        // Ratio filter only: keep rows whose realnum is at least arg1. For
                        // example, index 3 keeps 50 and above. The ratio options have no upper
                        // bound.
                        if (displayList.get(i).getSb().getRealnum() >= ratioOptions.get(ratioIndex).arg1) {
                        } else {
                            displayList.remove(i);
                            i--;
                        }
                    } else if (displayList.get(i).getSb().getShould() != null
                            && displayList.get(i).getSb().getShould().getPay() >= moneyOptions.get(moneyIndex).arg1
                            && displayList.get(i).getSb().getShould().getPay() <= moneyOptions.get(moneyIndex).arg2
                            && displayList.get(i).getSb().getRealnum() >= ratioOptions.get(ratioIndex).arg1) {
                    } else {
                        // Both filters set: a row that fails either the money range or the ratio
                        // minimum is removed here.
                        displayList.remove(i);
                        i--;
                    }
                }
            }
        }
        // The header wording follows sortType, but in each case the number is the filtered size.
        // For example, 3 remaining rows under sortType 1 read as 3 shareholders.
        if (sortType == 0) {
            String number = "共计" + "<font color='#ff0000'>" + displayList.size() + "</font>位股东高管";
            countText.setText(Html.fromHtml(number));
        } else if (sortType == 1) {
            String number = "共计" + "<font color='#ff0000'>" + displayList.size() + "</font>位股东";
            countText.setText(Html.fromHtml(number));
        } else if (sortType == 2) {
            String number = "共计" + "<font color='#ff0000'>" + displayList.size() + "</font>位高管";
            countText.setText(Html.fromHtml(number));
        }
        shareholderAdapter.notifyDataSetChanged();
    }

    /**
     * Tapping the same tab while its menu is open only closes it. Tapping while another tab's menu
     * is open closes that menu, whose dismiss listener restores its tab style, and then builds
     * this one.
     */
    private void showSortPopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupType == 1) {
                popupType = -1;
                return;
            }
        }
        // A fresh view and PopupWindow are created on every opening. Because the view is inflated
        // with a null parent, its root layout params are not applied, so width and height are set
        // on the popup below.
        View contentView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        contentView.setBackgroundColor(this.getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(contentView);
        ListView mListView = contentView.findViewById(R.id.shp_lv);
        // Clicking shp_view closes the menu without changing the current choice.
        contentView.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        BaseListAdapter sortAdapter = new BaseListAdapter<Message>(this, sortOptions, R.layout.item_judgmentsearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, Message item, int position) {
                holder.setText3(R.id.isl_tv, item.obj + "");
                // The current choice gets the check image and a grey background. Every row sets
                // both states, so no row keeps an earlier highlight.
                if (sortType == position) {
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#d1d1d1"));
                } else {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        };
        mListView.setAdapter(sortAdapter);
        // sortType is only ever 0 or a clicked position, so this scrolls the list to the current
        // choice.
        if (sortType >= 0) {
            mListView.setSelection(sortType);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tab shows the chosen label, and the index is stored before filterList runs,
                // because filterList reads it.
                firstTabText.setText(sortOptions.get(position).obj + "");
                sortType = position;
                filterList();
                popupWindow.dismiss();
            }
        });
        // However the popup closes, this puts the tab back to its closed colour and arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                firstTabText.setTextColor(getResources().getColor(R.color.main_title));
                tab1Image.setImageResource(R.drawable.home_s_close);
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so touches outside the menu still reach the activity, and another tab can
        // be tapped while this menu is open.
        popupWindow.setFocusable(false);
        // The overload with a gravity argument exists only from API 19 (KITKAT), so older devices
        // use the plain drop-down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        // Marks the sort menu as the one showing, so the next tap on this tab takes the close-only
        // path.
        popupType = 1;
        firstTabText.setTextColor(getResources().getColor(R.color.main_color));
        tab1Image.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Same flow as showSortPopup, but it works on moneyOptions, moneyIndex and the second tab's
     * text and arrow.
     */
    private void showMoneyPopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupType == 2) {
                popupType = -1;
                return;
            }
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        contentView.setBackgroundColor(this.getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(contentView);
        ListView mListView = contentView.findViewById(R.id.shp_lv);
        contentView.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        BaseListAdapter sortAdapter = new BaseListAdapter<Message>(this, moneyOptions, R.layout.item_judgmentsearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, Message item, int position) {
                holder.setText3(R.id.isl_tv, item.obj + "");
                if (moneyIndex == position) {
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#d1d1d1"));
                } else {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        };
        mListView.setAdapter(sortAdapter);
        if (moneyIndex >= 0) {
            mListView.setSelection(moneyIndex);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tab2Text.setText(moneyOptions.get(position).obj + "");
                // filterList reads moneyIndex to pick the range, so the index is stored before the
                // call.
                moneyIndex = position;
                filterList();
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tab2Text.setTextColor(getResources().getColor(R.color.main_title));
                tab2Image.setImageResource(R.drawable.home_s_close);
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        // Marks the money menu as showing, so the next tap on the second tab only closes it.
        popupType = 2;
        tab2Text.setTextColor(getResources().getColor(R.color.main_color));
        tab2Image.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Closes any open menu and resets the screenshot helper when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (longScreenshotHelper != null) {
            longScreenshotHelper.reset();
        }
    }

    /**
     * Same flow as showSortPopup, but it works on ratioOptions, ratioIndex and the third tab's
     * text and arrow.
     */
    private void showRatioPopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupType == 3) {
                popupType = -1;
                return;
            }
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        contentView.setBackgroundColor(this.getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(contentView);
        ListView mListView = contentView.findViewById(R.id.shp_lv);
        contentView.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        BaseListAdapter sortAdapter = new BaseListAdapter<Message>(this, ratioOptions, R.layout.item_judgmentsearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, Message item, int position) {
                holder.setText3(R.id.isl_tv, item.obj + "");
                if (ratioIndex == position) {
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#d1d1d1"));
                } else {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.findView(R.id.isl_lin).setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        };
        mListView.setAdapter(sortAdapter);
        if (ratioIndex >= 0) {
            mListView.setSelection(ratioIndex);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tab3Text.setText(ratioOptions.get(position).obj + "");
                // filterList reads ratioIndex to pick the minimum, so the index is stored before
                // the call.
                ratioIndex = position;
                filterList();
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tab3Text.setTextColor(getResources().getColor(R.color.main_title));
                tab3Image.setImageResource(R.drawable.home_s_close);
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        // Marks the ratio menu as showing, so the next tap on the third tab only closes it.
        popupType = 3;
        tab3Text.setTextColor(getResources().getColor(R.color.main_color));
        tab3Image.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Resets the ratio filter to unlimited and rebuilds its menu. With isNull true, only the
     * unlimited entry is added, and onClick still opens that one-entry menu because the list is
     * non-empty. arg1 is the minimum realnum; arg2 is never set, and filterList never reads it for
     * ratios.
     */
    private void initRatioOptions(boolean isNull) {
        ratioIndex = 0;
        tab3Text.setText("持股比例");
        ratioOptions.clear();
        Message message = new Message();
        message.obj = "持股比例不限";
        message.arg1 = 0;
        ratioOptions.add(message);
        if (!isNull) {
            Message message2 = new Message();
            message2.obj = "5%以上";
            message2.arg1 = 5;
            ratioOptions.add(message2);
            Message message3 = new Message();
            message3.obj = "25%以上";
            message3.arg1 = 25;
            ratioOptions.add(message3);
            Message message4 = new Message();
            message4.obj = "50%以上";
            message4.arg1 = 50;
            ratioOptions.add(message4);
            Message message5 = new Message();
            message5.obj = "90%以上";
            message5.arg1 = 90;
            ratioOptions.add(message5);
            Message message6 = new Message();
            message6.obj = "100%";
            message6.arg1 = 100;
            ratioOptions.add(message6);
        }
    }

    /**
     * Resets the money filter and rebuilds its ranges. Each arg1/arg2 pair is an inclusive range
     * on getPay, and the last entry's large arg2 acts as an open upper end. The unlimited entry's
     * -1 bounds are never compared, because filterList skips the money test at index 0.
     */
    private void initMoneyOptions(boolean isNull) {
        moneyIndex = 0;
        tab2Text.setText("认缴金额");
        moneyOptions.clear();
        Message message = new Message();
        message.obj = "认缴金额不限";
        message.arg1 = -1;
        message.arg2 = -1;
        moneyOptions.add(message);
        if (!isNull) {
            Message message2 = new Message();
            message2.obj = "100万以内";
            message2.arg1 = 0;
            message2.arg2 = 100;
            moneyOptions.add(message2);
            Message message3 = new Message();
            message3.obj = "100万到200万";
            message3.arg1 = 100;
            message3.arg2 = 200;
            moneyOptions.add(message3);
            Message message4 = new Message();
            message4.obj = "200万到500万";
            message4.arg1 = 200;
            message4.arg2 = 500;
            moneyOptions.add(message4);
            Message message5 = new Message();
            message5.obj = "500万到1000万";
            message5.arg1 = 500;
            message5.arg2 = 1000;
            moneyOptions.add(message5);
            Message message6 = new Message();
            message6.obj = "1000万到5000万";
            message6.arg1 = 1000;
            message6.arg2 = 5000;
            moneyOptions.add(message6);
            Message message7 = new Message();
            message7.obj = "5000万以上";
            message7.arg1 = 5000;
            message7.arg2 = 100000000;
            moneyOptions.add(message7);
        }
    }

    /**
     * Reads both arrays from the Intent extras, merges duplicates, fills companies and
     * displayList, then sets the header and the three menus. Executive entries are processed
     * first, so that stock entries can be matched against them by info id.
     */
    private void loadData() {
        String json_sb = getIntent().getExtras().getString("list_sb", "");
        String json_mb = getIntent().getExtras().getString("list_mb", "");
        mainMemberList.clear();
        JsonParser jsonParser2 = new JsonParser();
        JsonArray jsonArray2 = jsonParser2.parse("" + json_mb).getAsJsonArray();
        for (int i = 0; i < jsonArray2.size(); i++) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            CompenyMesBean.MainmemberBean bean = gson.fromJson(jsonArray2.get(i), CompenyMesBean.MainmemberBean.class);
            // An executive whose non-empty info id equals an earlier one is merged into that
            // earlier entry, and the later entry's duties replace the earlier ones. Entries with
            // an empty id are never merged.
            boolean isSame = false;
            for (CompenyMesBean.MainmemberAndStockinfoBean item : mainMemberList) {
                if (bean.getInfo().getId().length() > 0 && bean.getInfo().getId().equals(item.getMb().getInfo().getId())) {
                    item.getMb().setDuties(bean.getDuties());
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                // Type 1 marks a plain executive row.
                CompenyMesBean.MainmemberAndStockinfoBean mainmemberAndStockinfoBean = new CompenyMesBean.MainmemberAndStockinfoBean(1, bean);
                mainMemberList.add(mainmemberAndStockinfoBean);
            }
        }

        stockList.clear();
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = jsonParser.parse("" + json_sb).getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            CompenyMesBean.StockinfoBean bean = gson.fromJson(jsonArray.get(i), CompenyMesBean.StockinfoBean.class);
            CompenyMesBean.MainmemberBean mbget = null;
            int type = 0;//0-股东,1-管理层人,2-对比用的高管
            // Only stock entries with a non-empty id are matched, and only against executives
            // whose id is also non-empty.
            if (bean.getInfo().getId().length() > 0) {
                for (CompenyMesBean.MainmemberAndStockinfoBean item : mainMemberList) {
                    if (item.getMb().getInfo().getId().length() > 0 && bean.getInfo().getId().equals(item.getMb().getInfo().getId())) {
                        LogUtils.logInfo("职务：" + item.getMb().getDuties());
                        bean.setDuties(item.getMb().getDuties());
                        LogUtils.logInfo("职务：get->" + bean.getDuties());
                        mbget = item.getMb();
                        // Removing inside the for-each is followed immediately by break, so the
                        // iterator is not advanced after the list changes.
                        mainMemberList.remove(item);
                        // A match becomes type 2. The stock row takes the executive's duties and
                        // keeps the executive record via setMb, and the executive is no longer
                        // listed on its own. For example, 3 stock entries and 4 executives with
                        // one person in both give 3 + 3 = 6 rows.
                        type = 2;
                        break;
                    }
                }
            }
            CompenyMesBean.MainmemberAndStockinfoBean stokInfo = new CompenyMesBean.MainmemberAndStockinfoBean(type, bean);
            if (mbget != null) {
                stokInfo.setMb(mbget);
            }
            stockList.add(stokInfo);
        }
        companies.clear();
        // Stock rows come before the remaining executives, and this is the order of the default
        // view.
        companies.addAll(stockList);
        companies.addAll(mainMemberList);
        String number = "共计" + "<font color='#ff0000'>" + companies.size() + "</font>位股东高管";
        countText.setText(Html.fromHtml(number));
        displayList.clear();
        displayList.addAll(companies);
        // sortOptions is only appended to here. Its three positions match the sortType values that
        // filterList and the header check.
        Message message1 = new Message();
        message1.obj = "默认排序";
        message1.arg1 = 0;
        sortOptions.add(message1);
        Message message2 = new Message();
        message2.obj = "股东信息";
        message2.arg1 = 1;
        sortOptions.add(message2);
        Message message3 = new Message();
        message3.obj = "高管信息";
        message3.arg1 = 2;
        sortOptions.add(message3);
        // Both filters start at index 0, the unlimited entry, and their tab labels are reset.
        initMoneyOptions(false);
        initRatioOptions(false);
    }

    /**
     * Binds rows of displayList. Types 0 and 2 use the shareholder layout with stake, capital and
     * date fields; type 1 uses the compact executive layout. Both show duties when they are
     * non-empty, plus an avatar background chosen by position % 8.
     */
    public class ShareholderAdapter extends BaseQuickAdapter {

        public ShareholderAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.MainmemberAndStockinfoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            // The casts require every item to be a MainmemberAndStockinfoBean and the holder to be
            // an mRvBaseViewHolder.
            convertItem((mRvBaseViewHolder) helper, (CompenyMesBean.MainmemberAndStockinfoBean) item, position);
        }

        protected void convertItem(mRvBaseViewHolder helper, CompenyMesBean.MainmemberAndStockinfoBean item, int position) {
            //展示当前显示是：0，1，2
            if (item.getType() == 0 || item.getType() == 2) {
                //股东
                helper.getView(R.id.isr_name_lin).setVisibility(View.VISIBLE);
                helper.getView(R.id.isr_name2).setVisibility(View.GONE);
                CompenyMesBean.StockinfoBean bean = item.getSb();
                // For a type 2 row, these duties were copied from the matching executive in
                // loadData.
                if (bean.getDuties().length() > 0) {
                    helper.getView(R.id.imsr_serving_lin).setVisibility(View.VISIBLE);
                    LogUtils.logInfo("职务：show->" + bean.getDuties());
                    helper.setTexthteml(R.id.imsr_serving_text, "任职<font color='#1b82d2'>" + bean.getDuties() + "</font>");
                } else {
                    helper.getView(R.id.imsr_serving_lin).setVisibility(View.GONE);
                }
                helper.getView(R.id.imsr_gu_lin).setVisibility(View.VISIBLE);
                helper.setText(R.id.isr_user_img, CompanyDetailActivity.firstChar(bean.getName()));
                helper.setText(R.id.isr_name, bean.getName());
                // A non-empty stockid marks a company shareholder, which gets a fixed
                // equity-structure label instead of the related-company count.
                if (bean.getStockid().length() > 0) {
                    helper.setTexthteml(R.id.isr_num, "<font color='#333333'>股权结构</font>");
                } else {
                    helper.setTexthteml(R.id.isr_num, "共关联<font color='#ff0000'>" + bean.getInfo().getCount() + "</font>家企业");
                }

                if (bean.isLargepartner()) {
                    helper.getView(R.id.isr_img1).setVisibility(View.VISIBLE);
                    helper.getView(R.id.isr_img2).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.isr_img1).setVisibility(View.GONE);
                    helper.getView(R.id.isr_img2).setVisibility(View.GONE);
                }
                helper.setText(R.id.isr_mes1_1, bean.getRate());
                helper.setText(R.id.isr_mes2_1, bean.getStocktype());
                // The extra badge appears at a realnum of 25 or more; for example, 25 shows it and
                // 24 does not.
                if (bean.getRealnum() >= 25) {
                    helper.getView(R.id.isr_img3).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.isr_img3).setVisibility(View.GONE);
                }
                // Each amount and date falls back to a dash placeholder when its record is null or
                // its string is empty.
                helper.setText(R.id.isr_mes1_2, (bean.getShould() != null && bean.getShould().getShouldpay().length() != 0) ? bean.getShould().getShouldpay() : "- -");
                helper.setText(R.id.isr_mes2_2, (bean.getShould() != null && bean.getShould().getShoulddate().length() != 0) ? bean.getShould().getShoulddate() : "- -");
                helper.setText(R.id.isr_mes1_3, (bean.getReal() != null && bean.getReal().getRealpay().length() != 0) ? bean.getReal().getRealpay() : "- -");
                helper.setText(R.id.isr_mes2_3, (bean.getReal() != null && bean.getReal().getRealdate().length() != 0) ? bean.getReal().getRealdate() : "- -");
            } else {
                //高管
                helper.getView(R.id.isr_name_lin).setVisibility(View.GONE);
                helper.getView(R.id.isr_name2).setVisibility(View.VISIBLE);
                CompenyMesBean.MainmemberBean bean = item.getMb();
                if (bean.getDuties().length() > 0) {
                    helper.getView(R.id.imsr_serving_lin).setVisibility(View.VISIBLE);
                    helper.setTexthteml(R.id.imsr_serving_text, "任职<font color='#1b82d2'>" + bean.getDuties() + "</font>");
                } else {
                    helper.getView(R.id.imsr_serving_lin).setVisibility(View.GONE);
                }
                helper.setText(R.id.isr_user_img, CompanyDetailActivity.firstChar(bean.getName()));
                helper.setText(R.id.isr_name2, bean.getName());
                // Executive rows hide the stake block entirely, and the related-company count
                // comes from the executive record.
                helper.getView(R.id.imsr_gu_lin).setVisibility(View.GONE);
                helper.setTexthteml(R.id.isr_num, "共关联<font color='#ff0000'>" + bean.getInfo().getCount() + "</font>家企业");
            }
            // The avatar colour cycles through eight icons by position in displayList, so a row's
            // colour can change when filtering moves it.
            helper.getView(R.id.isr_user_img).setBackgroundResource(UserNameIcons.getUserNameIcon(position % 8));
        }
    }

}
