package com.velletia.inquirewordcan.company.list2;

import android.support.mycode.bean.BossListV2Bean;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.VipPayDialog;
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
    * Static, so the flag is shared by every instance of this activity and keeps its value after
    * one instance is destroyed.
    */
   public static boolean isImmersive=false;
   /**
    * Static and shared like the flag above. It starts at -1, a value no real height takes, so code
    * can tell whether it has been assigned yet.
    */
   public  static int    statusBarHeight = -1;
   private static String emptyValue ="";

    private CompanyLabelView companyLabel;
    private View overlayView;
    private TextView countLabel;
    private LinearLayout sortBar;
    private PersonSearcher personSearcher;
    private FlowLayout sortFlow;
    VipPayDialog presenter;
    private LinearLayout searchBarLayout;
    private FlowLayout provinceSelector;
    private BaseQuickAdapter companyAdapter;
    private ImageView iconImage;
    private FlowLayout selectedCategories;
    private FlowLayout hotkeyFlow;
    ImageView iconImage2;
    private FlowLayout tagFlow;
    private ImageView arrowImage;
    private TextView tipText;
    private FlowLayout recordFlow;
    BaseAdapter categoryAdapter;
    private SmartRefreshLayout refreshLayout;
    private FlowLayout insureGroup;
    private FlowLayout capitalRangeGroup;
    private LinearLayout bossPanel;
    private RecyclerView recyclerView;
    private FlowLayout pageFlow;
    private TextView bossCountText;
    private ImageView clearButton;
    private FilterOptionsBar filterPanel;
    private TextView addressLabel;
    private View maskView;
    private ScrollView filterScroll;
    private FlowLayout emptyHintFlow;
    HomeSearchBean searchBean;
    private FlowLayout emptyHintFlow2;
    private ImageView arrowImage2;
    private LinearLayout bossGroup;
    private FlowLayout exEmailGroup;
    private ImageView iconImage3;
    private ImageView backIcon;
    private FlowLayout phoneFlow;
    private LinearLayout countyPanel;
    private TextView countText;
    private RelativeLayout rootLayout;
    private com.velletia.inquirewordcan.dialog.LoadingDialog2 loadingDialog;
    private ImageView searchIcon;
    BaseAdapter cityAdapter;
    PopupWindow popupWindow;
    private TextView emptyText2;
    private FlowLayout yearFlow;
    BaseAdapter insureAdapter;
    private SearchEditText inputField;
    private TextView summaryText;
    private FlowLayout amountFlow;
    private String queryString;
    private LinearLayout hotkeyPanel;
    private LinearLayout emptyLayout;
    private LinearLayout bossEmptyLayout;
    private LinearLayout tagGroup;
    private TextView summaryText2;
    private LinearLayout bottomBar;
    private LinearLayout loadingPanel;
    private LinearLayout countTitleLayout;
    private BaseQuickAdapter bossAdapter;
    private FlowLayout statusFlow;
    private LinearLayout emptyHintContainer;
    private TextView totalText;
    mRvLayoutManager layoutManager;
    private LinearLayout stickyHeader;
    private FlowLayout websiteFlow;
    private FlowLayout patentFlow;
    /**
     * Starts true, so search is allowed from the moment the activity opens.
     */
    private boolean     isSearchEnabled = true;
    private String      keywordHint    = "";
    private String      query          = "";
    private String      provinceName   = "";
    private String      city           = "";
    private String      district       = "";
    private String      capital        = "";
    private String      lastKeyword    = "";
    /**
     * All of these indexes start at 0, the first entry of their lists. They must stay below the
     * size of the list they index.
     */
    private int cityIndex =0;
    private int newCityIndex =0;
    private int capitalIndex =0;
    private int newCapitalIndex =0;
    private int regionIndex =0;
    private int sortType =0;
    private int searchType =0;
    private int regionType=0;
    /**
     * Created at declaration, so the company list is never null, even before the first load.
     */
    List<CompanyBean> mlist=new ArrayList<>();
    /**
     * Same as the company list: never null and empty until results arrive.
     */
    List<BossListV2Bean> bossList=new ArrayList<>();
    /**
     * Paging starts at 1, not 0. Reset it to 1 whenever the query or filters change, or the next
     * load continues from a stale page.
     */
    private int pageNum=1;
    /**
     * Final, so every constructor must assign it exactly once. It is fixed at 20 here and cannot
     * change while a search is paged.
     */
    private final int pageSize;
    private int bossCount;
    private int requestId;
    private int retryCount;
    private String searchKey;
    private int loadingCount;
    private boolean hasMore;
    private int selectedIndex;
    private List<HomeSearchBean.City> cityList;
    private List<String> keywordList;
    /**
     * Starts collapsed.
     */
    private boolean expanded;
    // Filter option lists
    private List<String> yearLabels;
    private List<String> yearValues;
    private List<String> tagLabels;
    private List<String> tagValues;
    private List<String> amountLabels;
    private List<String> amountValues;
    private List<String> regstatLabels;
    private List<String> regstatValues;
    private List<String> timeRangeLabels;
    private List<String> timeRangeValues;
    private List<String> exEmailLabels;
    private List<String> exEmailValues;
    private List<String> websiteLabels;
    private List<String> websiteValues;
    private List<String> telephoneLabels;
    private List<String> telephoneValues;
    private List<String> patentLabels;
    private List<String> patentValues;
    private List<String> trademarkLabels;
    private List<String> trademarkValues;
    private List<String> copyrightLabels;
    private List<String> copyrightValues;
    private List<String> exFinanceLabels;
    private List<String> exFinanceValues;
    private List<String> insureLabels;
    private List<String> insureValues;
    private List<String> amntMinLabels;
    private List<String> amntMinValues;
    private List<String> capitalRangeLabels;
    private List<String> capitalRangeValues;
    private List<String> sortLabels;
    private List<String> sortValues;

    /**
     * Android creates activities through this no-argument constructor, so everything set here is
     * in place before any lifecycle callback runs. Each list starts empty rather than null, so
     * later code can add to or iterate over it without a null check.
     */
    public BossCompanyActivity() {
        pageSize = 20;
        bossCount = 0;
        requestId = 0;
        retryCount = 0;
        searchKey = "";
        loadingCount = 0;
        // Starts false until a response shows there is a further page.
        hasMore = false;
        // -1 lies outside every valid list position, so no row matches it until a real index is
        // stored.
        selectedIndex = -1;
        cityList = new ArrayList<>();
        keywordList = new ArrayList<>();
        expanded = false;
        yearLabels = new ArrayList<>();
        yearValues = new ArrayList<>();
        tagLabels = new ArrayList<>();
        tagValues = new ArrayList<>();
        amountLabels = new ArrayList<>();
        amountValues = new ArrayList<>();
        regstatLabels = new ArrayList<>();
        regstatValues = new ArrayList<>();
        timeRangeLabels = new ArrayList<>();
        timeRangeValues = new ArrayList<>();
        exEmailLabels = new ArrayList<>();
        exEmailValues = new ArrayList<>();
        websiteLabels = new ArrayList<>();
        websiteValues = new ArrayList<>();
        telephoneLabels = new ArrayList<>();
        telephoneValues = new ArrayList<>();
        patentLabels = new ArrayList<>();
        patentValues = new ArrayList<>();
        trademarkLabels = new ArrayList<>();
        trademarkValues = new ArrayList<>();
        copyrightLabels = new ArrayList<>();
        copyrightValues = new ArrayList<>();
        exFinanceLabels = new ArrayList<>();
        exFinanceValues = new ArrayList<>();
        insureLabels = new ArrayList<>();
        insureValues = new ArrayList<>();
        amntMinLabels = new ArrayList<>();
        amntMinValues = new ArrayList<>();
        capitalRangeLabels = new ArrayList<>();
        capitalRangeValues = new ArrayList<>();
        sortLabels = new ArrayList<>();
        sortValues = new ArrayList<>();
    }

}
