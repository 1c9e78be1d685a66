/*
 * Builds the home screen: a sized header with search bars and a VIP icon, an image banner, a grid
 * of up to eight shortcut tabs read from the local database, and a two-page pager of recently
 * viewed companies and people under a sliding tab strip. onCreateView wires all views in order:
 * header sizing, banner, pager pages, then the grid, and registers with EventBus until
 * onDestroyView. Other screens steer it by posting Evenbus codes that reload the grid, refresh one
 * or both pages, or rebuild the banner. The fragments list is shared by reference with
 * HomePagerAdapter, so clearing and refilling it changes what the pager shows.
 */
package com.velletia.inquirewordcan.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.mycode.greendao.HomeTabDao;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.velletia.inquirewordcan.copyrightsearch.ActivityRouter;
import com.velletia.inquirewordcan.copyrightsearch.HomeTitleActivity;
import com.velletia.inquirewordcan.company.list2.BossCompanyActivity;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.home.boss.fragment.BaseFragment;
import com.velletia.inquirewordcan.ui.home.boss.HotBossFragment;
import com.velletia.inquirewordcan.home.boss.fragment.HotCompanyFragment;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.privacy.AboutActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.model.HomeTab;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.data.InquiryMenus;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.app.CommonFragment;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends CommonFragment implements OnTabSelectListener {

    private CoordinatorLayout coordinatorLayout;
    private View topView, topView2;
    private LinearLayout topSouLayout, fhXuanfuLayout;
    private View fhXuanfuView;
    private ImageView vipIcon, mingIcon, topMingIcon;
    private LinearLayout souLayout;
    private Banner banner;

    private ViewPager viewPager;
    HomePagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private RecyclerView gvsRecycler;
    HomeGvsAdapter gvsAdapter;

    String title = "";
    private View.OnClickListener clickListener;

    private View rootView;

    /**
     * 页面逻辑
     */
    private List<HomeTab> homeTabs = new ArrayList<HomeTab>();

    int topViewHeight = 0;
    public static int iconSizePx = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached across view recreations; when it is reused it may still be
        // attached to its previous container, so it is detached first or adding it again would
        // fail.
        if(rootView==null)
            rootView = inflater.inflate(R.layout.fragment_home, null);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        coordinatorLayout = (CoordinatorLayout)rootView.findViewById(R.id.home_coord);
        topView = rootView.findViewById(R.id.top_view);
        vipIcon = (ImageView)rootView.findViewById(R.id.home_vip);
        souLayout = (LinearLayout)rootView.findViewById(R.id.home_sou);
        mingIcon = (ImageView)rootView.findViewById(R.id.home_ming);
        gvsRecycler = (RecyclerView)rootView.findViewById(R.id.home_gvs);
        banner = (Banner)rootView.findViewById(R.id.home_banner);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.id_stickynavlayout_viewpager);
        topView2 = rootView.findViewById(R.id.top_view2);

        topSouLayout = (LinearLayout)rootView.findViewById(R.id.home_top_sou);
        topMingIcon = (ImageView)rootView.findViewById(R.id.home_top_ming);
        fhXuanfuLayout = (LinearLayout)rootView.findViewById(R.id.fh_xuanfu_lin);
        fhXuanfuView = rootView.findViewById(R.id.fh_xuanfu_view);

        // Despite its name this holds pixels: the 46dp header plus the status bar height when the
        // activity draws under the status bar. For example, with a 72px status bar at density 3 it
        // is 138 + 72 = 210px.
        int topHeightDp = 0;
        if(MainActivity.statusBarSupported){
            LinearLayout.LayoutParams topLp = (LinearLayout.LayoutParams)topView.getLayoutParams();
            topLp.height = MainActivity.statusBarHeight;
            topView.setLayoutParams(topLp);
            LinearLayout.LayoutParams topLp2 = (LinearLayout.LayoutParams)topView2.getLayoutParams();
            topLp2.height = MainActivity.statusBarHeight;
            topView2.setLayoutParams(topLp2);

            topViewHeight = MainActivity.statusBarHeight;
            topHeightDp = DensityUtil.dpToPx(getActivity(), 46.0F)+ MainActivity.statusBarHeight;
        }else{
            topView.setVisibility(View.GONE);
            topViewHeight = 0;
            topHeightDp = DensityUtil.dpToPx(getActivity(), 46.0F);
        }

        // A negative bottom margin equal to the header height lets the floating header overlap the
        // content below it instead of pushing it down, while the spacer view inside keeps that
        // same height.
        LinearLayout.LayoutParams fhlp = (LinearLayout.LayoutParams)fhXuanfuLayout.getLayoutParams();
        fhlp.setMargins(0, 0, 0, -topHeightDp);
        fhXuanfuLayout.setLayoutParams(fhlp);

        LinearLayout.LayoutParams fhlp2 = (LinearLayout.LayoutParams)fhXuanfuView.getLayoutParams();
        fhlp2.height = topHeightDp;
        fhXuanfuView.setLayoutParams(fhlp2);

        iconSizePx = DensityUtil.dpToPx(getActivity(), 113.0F);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Position 1 only exists while no token is stored, because initBanner adds the
                // registration image only for logged-out users; request code 51 comes back through
                // onActivityResult.
                if(position==0){
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                }else if(position==1) {
                    LoginActivity.startForResult(getActivity(), true, true, 51);
                }
            }
        });
        initBanner();

        /**
         * 页面逻辑
         */
        fragments.clear();
        fragments.add(HotCompanyFragment.newInstance(tabTitles[0],0));
        fragments.add(HotBossFragment.newInstance(tabTitles[1],1));
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager, tabTitles);
        tabLayout.setOnTabSelectListener(this);
        setGridColumns(gvsRecycler, 4);
        configureRecycler(gvsRecycler);
        loadHomeTabs();

        // Paired with the unregister in onDestroyView, so events are only handled while this view
        // exists.
        EventBus.getDefault().register(this);

        // The shared listener from newInstance serves both the header icon and its copy in the
        // floating header; it is null unless one was passed in.
        mingIcon.setOnClickListener(clickListener);
        topMingIcon.setOnClickListener(clickListener);
        souLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBossCompany();
            }
        });
        topSouLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBossCompany();
            }
        });
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in non-VIP users are sent to the VIP purchase screen; users already
                // flagged VIP in preferences go to the login screen instead. The stored flag
                // defaults to false when absent.
                if(ensureLoggedIn()) {
                    Boolean isVip = (Boolean) SharedPrefsUtil.getValue(getActivity(), MainActivity.KEY_IS_VIP, false);
                    if(!isVip) {
                        startActivity(new Intent(getActivity(), VipActivity.class));
                    }else{
                        LoginActivity.start(getActivity(), true);
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Arguments are stored in fields rather than a Bundle, so they are not restored if the system
     * recreates the fragment.
     */
    public static HomeFragment newInstance(String title, View.OnClickListener clickListener) {
        HomeFragment f = new HomeFragment();
        f.title = title;
        f.clickListener = clickListener;
        return f;
    }

    public void onUpdate() {}

    /**
     * With no thread mode set, EventBus calls this on whichever thread posts the event, despite
     * the method name. Code 1 reloads the grid, 2 and 3 refresh one page each, 11 refreshes both,
     * 17 rebuilds the banner, and any other code is ignored.
     */
    @Subscribe
    public void onEventMainThread(Evenbus myEvent) {
        if(myEvent.getCode()==1) {
            loadHomeTabs();
        }else if(myEvent.getCode()==2) {
            fragments.get(0).onRefresh(0);
        }else if(myEvent.getCode()==3) {
            fragments.get(1).onRefresh(1);
        }else if(myEvent.getCode()==11){
            fragments.get(0).onRefresh(0);
            fragments.get(1).onRefresh(1);
        }else if(myEvent.getCode() == 17){
            initBanner();
        }
    }

    /**
     * Only tabs marked as selected are shown, at most seven, followed by an extra "all" cell, so
     * the grid holds at most eight cells, two rows of four columns. With ten selected tabs, the
     * first seven plus the extra cell are shown.
     */
    private void loadHomeTabs() {
        List<HomeTab> ts = VelleTiaApplication.getDaoSession().getHomeTabDao().queryBuilder().where(HomeTabDao.Properties.IsSelection.eq(true)).list();
        if (ts==null)
            ts=new ArrayList<HomeTab>();
        homeTabs = new ArrayList<HomeTab>();
        if(ts.size()<=7){
            homeTabs = ts;
        }else{
            // subList returns a view of the query result, so the extra cell added next is inserted
            // into that backing list.
            homeTabs = ts.subList(0,7);
        }
        HomeTab gengduo = new HomeTab(-101,-101,"全部",true,-101,-101);
        homeTabs.add(gengduo);
        gvsAdapter = new HomeGvsAdapter(R.layout.item_home_gvs, homeTabs);
        gvsRecycler.setAdapter(gvsAdapter);
        gvsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every grid tap first checks for a stored token and sends logged-out users to
                // login. The appended cell is recognised by its menu id of -101 and opens the full
                // tab list; other cells are routed by their title.
                if(TokenStore.getToken().length()==0){
                    LoginActivity.start(getActivity(), true);
                }else {
                    HomeTab homeTab = homeTabs.get(position);
                    if(homeTab.getMenuId()==-101){
                        startActivity(new Intent(getActivity(), HomeTitleActivity.class));
                    }else {
                        ActivityRouter.openPage(getActivity(), homeTab.getTitle());
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Banner entries here are drawable resource ids, which Glide accepts as load sources; FIT_XY
     * stretches each image to fill the banner regardless of aspect ratio.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load(path).into(imageView);
        }
        @Override
        public ImageView createImageView(Context context) {
            ImageView imageView = super.createImageView(context);
            return imageView;
        }
    }

    /**
     * Rebuilt from scratch on each call, so after login or logout (event 17) the registration
     * slide appears or disappears. The first image is always present.
     */
    private void initBanner(){
        bannerImages.clear();
        bannerImages.add(R.drawable.home_bone);
        if (TokenStore.getToken().length()==0) {
            bannerImages.add(R.drawable.zhucelunbotu_icon);
        }
        if (bannerImages.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            //设置banner样式
            banner.setBannerStyle(1);
            //设置图片加载器
            banner.setImageLoader(new BannerImageLoader());
            //设置图片集合
            banner.setImages(bannerImages);
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.DepthPage);
            //设置自动轮播，默认为true
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(4500);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(6);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }
    /**
     * Holds the images handed to the banner; each entry is an Integer drawable id.
     */
    List<Object> bannerImages = new ArrayList<>();

    /**
     * The raw adapter passes untyped items, so convert casts each holder and item back to their
     * concrete types before binding the icon and title.
     */
    private class HomeGvsAdapter extends BaseQuickAdapter {

        public HomeGvsAdapter(@LayoutRes int layoutResId, @Nullable List<HomeTab> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            convertItem((mRvBaseViewHolder) helper, (HomeTab) item, position);
        }

        protected void convertItem(mRvBaseViewHolder helper, HomeTab item, int position) {
            // The icon is looked up from the tab's icon type rather than stored per tab.
            helper.setImageResource(R.id.ihg_img, InquiryMenus.getIconRes(item.getIconType()));
            helper.setText(R.id.ihg_mes, item.getTitle());
        }
    }

    /**
     * Both the inline search bar and its copy in the floating header open the same screen.
     */
    public void openBossCompany(){
        startActivity(new Intent(getActivity(), BossCompanyActivity.class));
    }

    /**
     * 页面逻辑
     */
    List<BaseFragment> fragments = new ArrayList<>();
    private final String[] tabTitles = new String[]{"看过的企业","看过的人"};

    /**
     * Selecting a tab needs no extra work here; only reselecting an already active tab triggers a
     * refresh.
     */
    @Override
    public void onTabSelect(int position) {
        switch (position) {
            case 0:
                break;
            case 1:
                break;
        }
    }

    @Override
    public void onTabReselect(int position) {
        switch (position) {
            case 0:
                // The size guard avoids an index error if the pages have not been added yet.
                // Reselect passes -1, unlike event-driven refreshes, which pass the page index.
                if(fragments!=null && fragments.size()>=2){
                    fragments.get(0).onRefresh(-1);
                }
                break;
            case 1:
                if(fragments!=null && fragments.size()>=2){
                    fragments.get(1).onRefresh(-1);
                }
                break;
        }
    }

    /**
     * The adapter keeps the caller's list rather than a copy, so changes to HomeFragment.fragments
     * show up after notifyDataSetChanged.
     */
    public static class HomePagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments;

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public HomePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
