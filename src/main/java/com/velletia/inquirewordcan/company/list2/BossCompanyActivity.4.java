package com.velletia.inquirewordcan.company.list2;
import android.graphics.Color;
import android.support.mycode.bean.BossListV2Bean;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.reporting.BossRepository;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.util.DateUtils;
import com.velletia.inquirewordcan.util.PrefsUtil;
import com.velletia.inquirewordcan.view.FilterOptionsBar;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener {
    private LinearLayout bossPanel;
    private LinearLayout filterPanel;
    private LinearLayout hotkeyPanel;

    private BaseQuickAdapter companyAdapter;

    private SmartRefreshLayout refreshLayout;
    private FilterOptionsBar filterBar;

    private TextView addressLabel;
    HomeSearchBean searchBean;
    private ImageView loadingIndicator;
    private RelativeLayout rootLayout;
    private LoadingDialog2 loadingDialog;
    private LinearLayout countyPanel;

    private LinearLayout loadingPanel;
    private LinearLayout stickyHeader;
    private LinearLayout sortHeader;
    private TextView sortText;
    private LinearLayout bossEmptyLayout;

    private BaseQuickAdapter bossAdapter;

    private  boolean searchActive = true;
    private String sortKey = "";
    private static String searchKeyword = "";
    /**
     * 查询条件：省份
     */
    private String fallbackProvince = "";
    private String city = "";
    private String county = "";

    private int provinceIndex = 0;
    private int capitalIndex = 0;
    private int categoryIndex = 0;

    List<CompanyBean> companyList = new ArrayList<>();
    List<BossListV2Bean> bossList = new ArrayList<>();
    private int pageIndex = 1;

    /**
     * 待导出数量
     */
    private int exportCount = 0;
    private List<HomeSearchBean.City> cities;
    private List<String> counties;
   private   int requestState = 0;
    private int loadedPages = 0;
    private List<String> appliedSearchRange;
    private List<String> selectedTimeRanges;
    private List<String> selectedCapitals;
    private List<String> selectedCategories;

    /**
     * Keeps up to five recent searches in the "recording0" to "recording4" preferences. A text
     * already stored is never added twice, and an empty slot is filled before anything shifts.
     */
    private void saveRecentSearch(String searchText) {
        int height;
        List<String> nums;
        String tempStr;
        String searchTextStr = searchText;
        for (height = 0; height < 4; height++) {
            String str = PrefsUtil.getString(this, "recording" + height, "").toString().trim();
            if (str == null || str.length() == 0) {
                PrefsUtil.putString(this, "recording" + height, searchTextStr);
                return;
            } else {
                if (searchTextStr.equals(str))
                    return;
            }
        }
        nums = new ArrayList<String>();
        // Slot 4 is checked first, so when every slot is full, nums holds the entries from slot 4
        // down to slot 0.
        for (height = 4; height >= 0; height--) {
            tempStr = PrefsUtil.getString(this, "recording" + height, "").toString().trim();
            if (tempStr != null && tempStr.length() != 0) {
                if (!searchTextStr.equals(tempStr))
                    nums.add(tempStr);
                else
                    return;
            } else {
                PrefsUtil.putString(this, "recording" + height, searchTextStr);
                return;
            }
        }
        // All five slots are taken: put the new entry first and keep the four collected ones
        List<String> recent = new ArrayList<String>();
        recent.add(searchTextStr);
        for (int j = 0; j < 4; j++)
            recent.add(nums.get(j));
        // With slots 0 to 4 holding A, B, C, D, E and new text N, this writes N, E, D, C, B into
        // slots 4 down to 0. A in slot 0 is dropped.
        for (height = 4; height >= 0; height--) {
            PrefsUtil.putString(this, "recording" + height, recent.get(4 - height));

        }
    }

    /**
     * requestState is the number of responses expected for the current search, and loadedPages
     * counts those that came back. Refresh is ended and the filter bar is made focusable again
     * only when the two match.
     */
    private void onSearchFinished(int kr) {
        LogUtils.logInfo("SearchKEY over"+kr);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(null!=refreshLayout){
            // A zero requestState means no search is being counted, so a late response changes
            // nothing.
            if(requestState!=0) {
                loadedPages++;
                if (requestState == loadedPages) {
                    refreshLayout.finishLoadMore(0);
                    refreshLayout.finishRefresh(0);
                    refreshLayout.setEnableRefresh(false);
                    requestState = 0;
                    loadedPages=0;
                    filterBar.setFocusableInTouchMode(true);
                    filterBar.setFocusable(true);
                }
            }
        }
    }

    private void applyFilter(String emails, boolean hasLoad, boolean needExport, boolean reload) {
        applyFilter(emails, hasLoad, needExport, reload, false);
    }

    private void applyFilter(String emails, boolean hasLoad, boolean needExport, boolean reload, boolean newRequest) {
        // An empty keyword, or a one-character keyword when not reloading, returns to the boss and
        // hotkey view with both result lists emptied.
        if (searchKeyword.length() == 0 || (searchKeyword.length() == 1 && !reload)) {
            searchActive=true;
            resetPanels();
            bossPanel.setVisibility(View.VISIBLE);
            hotkeyPanel.setVisibility(View.VISIBLE);
            filterPanel.setVisibility(View.GONE);
            countyPanel.setVisibility(View.GONE);
            if (loadingPanel.getVisibility() == View.VISIBLE) {
                loadingPanel.setVisibility(View.GONE);
            }
            clearCompanyResults();
            clearBossResults();
            if (companyList != null) {
                companyList.clear();
            }
            if (bossList != null) {
                bossList.clear();
            }
            if (bossAdapter != null) {
                bossAdapter.notifyDataSetChanged();
            }
            if (companyAdapter != null) {
                companyAdapter.notifyDataSetChanged();
            }
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            return;
        }
        // A non-empty emails value means an export request, which keeps the current panels and
        // only shows the sticky header.
        if (null != emails && emails.length() > 0) {
             stickyHeader.setTag("sticky");
            stickyHeader.setVisibility(View.VISIBLE);
        } else {
            searchActive=false;
            filterPanel.setVisibility(View.VISIBLE);
            hotkeyPanel.setVisibility(View.GONE);
            bossPanel.setVisibility(View.GONE);
        }
        if (pageIndex == 1) {
            resetPanels();
            bossEmptyLayout.setVisibility(View.GONE);
            sortHeader.setTag("");
        }
        rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
        if (pageIndex == 1 && reload) {
            // A reload outside export puts every filter back to its default: "全国", "不限" and the
            // first city and county of the first address.
            if (reload && emails.length() == 0) {
                selectedTimeRanges.clear();
                selectedCapitals.clear();
                selectedCategories.clear();
                sortKey = "";
                sortText.setText("默认排序");
                provinceIndex = 0;
                capitalIndex = 0;
                categoryIndex = 0;
                if(null!=searchBean&&searchBean.getAddress().size()>0){
                    cities = searchBean.getAddress().get(0).getCitys();
                }
                if (cities != null && cities.size() > 0) {
                    counties = cities.get(0).getCounty();
                }
                fallbackProvince ="全国";
                city = "不限";
                county = "不限";
                addressLabel.setText("不限区域");

            }
            appliedSearchRange.clear();
            bossEmptyLayout.setVisibility(View.GONE);
            sortHeader.setTag("");
            requestState = 1;
            loadedPages=0;
            // The counters are reset before the request so that onSearchFinished ends refresh
            // after exactly one response.
            loadList(emails, hasLoad, needExport, newRequest);
        } else {
            if (pageIndex == 1) {
                requestState = 1;
                loadedPages=0;
            }
            loadList(emails, hasLoad, needExport, newRequest);
        }
    }

    private void loadList(String emails, boolean hasLoad, boolean needExport, boolean newRequest) {
        Map<String, String> cobean = new HashMap<>();
        cobean.put("key", searchKeyword);
        if (null != emails && emails.length() > 0) {
            if (needExport) {
                prepareExport();
            }
            // exportCount is refreshed only when needExport is set, so otherwise the last prepared
            // count is used. Zero or less stops before any request.
            if (exportCount <= 0) {
                showToast("导出数据需大于0");
                return;
            }
            cobean.put("email", emails);
            cobean.put("is_export", "true");

            // An export asks for everything in one page sized to exportCount.
            cobean.put("page", "1");
            cobean.put("pagesize", exportCount + "");
        } else {
            cobean.put("is_export", "false");
            if (pageIndex == 1) {
                stickyHeader.setTag("");
                stickyHeader.setVisibility(View.GONE);
                if (companyList != null) {
                    companyList.clear();
                }
                if (companyAdapter != null) {
                    companyAdapter.notifyDataSetChanged();
                }
            }
            cobean.put("page", pageIndex + "");
            cobean.put("pagesize", "20");
        }

        // "全国" and "不限" mean no limit, so those keys are left out of the request.
        if (!"全国".equals(fallbackProvince)) {
            cobean.put("province", fallbackProvince);
        }
        if (!"不限".equals(city)) {
            cobean.put("city", city);
        }
        if (!"不限".equals(county)) {
            cobean.put("county", county);
        }
        // Both an empty sortKey and "-level" send no sort_by.
        if (!"".equals(sortKey) && !"-level".equals(sortKey)) {
            cobean.put("sort_by", sortKey);
        }
        // Each stored value is an index into getSearch_range(), and the second element of each
        // entry is sent. Indices "0" and "2" give "<entry0[1]>,<entry2[1]>". With nothing selected
        // an empty string is still sent.
        if (null != appliedSearchRange&&appliedSearchRange.size()>0) {
            String m = "";
            for (int ki = 0; ki < appliedSearchRange.size(); ki++) {
                if (ki < appliedSearchRange.size() - 1) {
                    m += searchBean.getSearch_range().get(Integer.parseInt(appliedSearchRange.get(ki))).get(1) + ",";
                } else {
                    m += searchBean.getSearch_range().get(Integer.parseInt(appliedSearchRange.get(ki))).get(1);
                }
            }
            if (m.length() > 0) {
                cobean.put("search_range", m);
            }
        }else{
            cobean.put("search_range", "");
        }
        if (null != selectedTimeRanges&&selectedTimeRanges.size()>0) {
            // Only the first selected time range is used. An entry [1, 3] gives start_time 3 years
            // ago and end_time 1 year ago.
            List<Integer> timeRey = searchBean.getTime_range().get(Integer.parseInt(selectedTimeRanges.get(0)));
            if (timeRey.size() >= 2) {
                cobean.put("start_time", DateUtils.getDateYearsAgo(null, timeRey.get(1)));
                cobean.put("end_time", DateUtils.getDateYearsAgo(null, timeRey.get(0)));
            }
        }
        if (null != selectedCapitals&&selectedCapitals.size()>0) {
            List<Long> timeRey = searchBean.getCapital_range().get(Integer.parseInt(selectedCapitals.get(0)));
            if (timeRey.size() >= 2) {
                // A minimum of 0 is sent as -1, so [0, 100] gives capital_min "-1" and capital_max
                // "100".
                cobean.put("capital_min", (timeRey.get(0)==0?-1:timeRey.get(0))+"");
                cobean.put("capital_max", timeRey.get(1) + "");
            }
        }
        // Selected values are indices into getCategory(), joined with commas. A non-numeric or
        // out-of-range value throws.
        if (null != selectedCategories&&selectedCategories.size()>0) {
            String m = "";
            for (int ki = 0; ki < selectedCategories.size(); ki++) {
                if (ki < selectedCategories.size() - 1) {
                    m += searchBean.getCategory().get(Integer.parseInt(selectedCategories.get(ki)) ) + ",";
                } else {
                    m += searchBean.getCategory().get(Integer.parseInt(selectedCategories.get(ki)) );
                }
            }
            cobean.put("category", m);
        }
        if (hasLoad) {
            loadingIndicator.setVisibility(View.VISIBLE);
            countyPanel.setVerticalGravity(View.GONE);
            loadingPanel.setVisibility(View.GONE);
        } else {
            loadingIndicator.setVisibility(View.GONE);
        }
        putFilterParams(cobean);
        searchCompany(cobean, emails, hasLoad, newRequest);
    }

     /**
      * The format is the current time in milliseconds, then "$", then the 32-character upper-case
      * UUID with no dashes, then "$" and a number from 0 to 999.
      */
     public static String createRequestId() {
        String requestId = "";
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        uuid = uuid.toUpperCase();
        requestId = new Date().getTime()+"$"+uuid;
        // The remainder lies between -999 and 999 before Math.abs, so the last part never exceeds
        // three digits.
        requestId = requestId + "$" + Math.abs(uuid.hashCode() % 1000);
        return requestId;
    }


    /**
     * A null or empty event is ignored. Any exception from reporting is printed and not passed to
     * the caller.
     */
    public static void reportEvent(String event) {
        if (null != event && event.length() != 0) {
            try {
                BossRepository.getInstance().report(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }







}
