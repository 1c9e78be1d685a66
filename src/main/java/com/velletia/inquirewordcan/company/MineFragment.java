/*
 * Builds the "mine" profile page: a four-column grid and a list of menu entries from MineMenus, a
 * header with the user's name, avatar and VIP state, and share data for WeChat sharing.
 * onCreateView reuses one inflated root view and wires both adapters so that taps reach
 * openMenuItem by each bean's id. It then registers on EventBus and calls refreshUserInfo and
 * loadWxMineOpen, and onHiddenChanged repeats both loads each time the page is shown again.
 * refreshUserInfo either resets the header to the logged-out state or requests user info and
 * stores the phone and VIP flag in shared preferences. ensureLoggedIn checks the stored token,
 * guards several entries and opens login when the token is empty.
 */
package com.velletia.inquirewordcan.company;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.MineListBean;
import android.support.mycode.bean.UserBean;
import android.support.mycode.bean.WxMineOpenBean;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.dialog.WeChatShareDialog;
import com.velletia.inquirewordcan.data.MineMenus;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.OpenWx;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.view.CircleImageView;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.app.CommonFragment;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.settings.security.SettingsActivity;
import com.velletia.inquirewordcan.settings.security.MyInfoActivity;
import com.velletia.inquirewordcan.contacts.MyContactsActivity;
import com.velletia.inquirewordcan.contact.ContactUsActivity;
import com.velletia.inquirewordcan.collection.group.company.MyCollectionActivity;
import com.velletia.inquirewordcan.company.list.visit.record.HotBossFragment;
import com.velletia.inquirewordcan.monitor.AddressSearchActivity;
import com.velletia.inquirewordcan.ui.main.user.feedback.FeedbackActivity;
import com.velletia.inquirewordcan.ui.settings.pages.policy.PrivacyPolicyActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Built through newInstance so that type and clickListener are set on the instance; EventBus
 * registration spans onCreateView to onDestroyView.
 */
public class MineFragment extends CommonFragment {
    private View rootView;
    /**
     * Assigned only by newInstance; nothing in this class reads it.
     */
    private String type = "";

    private TextView userNameText , userTypeText , vipEndText;
    private RecyclerView mainGridView, mainListView;
    private CircleImageView userImage;
    private ImageView userVipIcon , userRoundImage;
    private LinearLayout fmLinearLayout;
    /**
     * Both adapters hold these same list objects, and the click handlers index into them by
     * adapter position, so position i always means element i.
     */
    private List<MineListBean> listItems = MineMenus.getMineSettingItems();
    private List<MineListBean> gridItems = MineMenus.getMineMainItems();
    /**
     * Null until the first user-info response parses; case 7 of openMenuItem and openUserInfo fall
     * back to empty strings while it is null.
     */
    UserBean user;
    BaseQuickAdapter<MineListBean, mRvBaseViewHolder> gridAdapter;
    MineListAdapter listAdapter;
    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private View topView;
    /**
     * Null until the share request returns parsable data; shareToWx uses null as the signal to
     * fetch instead of showing the dialog.
     */
    WxMineOpenBean wxMineOpen;

    /**
     * Fields are assigned directly on the new instance; clickListener is what case 13 of
     * openMenuItem invokes.
     */
    public static MineFragment newInstance(String type,View.OnClickListener clickListener) {
        MineFragment fragment = new MineFragment();
        fragment.type = type;
        fragment.clickListener = clickListener;
        return fragment;
    }

    /** Scrolls the page back to the top once the views exist. */
    public void resetScrollPosition() {
        // Both views are assigned in onCreateView, so before that this call does nothing.
        if (mainListView != null && scrollView != null) {
            // The inner list loses focus first so it cannot pull the scroll position back toward
            // itself when the scroll view jumps to (0, 0).
            mainListView.setFocusable(false);
            scrollView.setFocusable(true);
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Set only through newInstance and used only by case 13 of openMenuItem.
     */
    private View.OnClickListener clickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached across onCreateView calls, so a recreated view reuses the same
        // hierarchy and field lookups below find the same widgets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mian, null);
        }
        // A cached view may still be attached to its old container; a view can have only one
        // parent, so it must be removed before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Applied each time the view is created, and again in onHiddenChanged, because another
        // page may have changed the status bar mode.
        StatusBarUtils.setStatusBarLightMode(getActivity());

        fmLinearLayout = (LinearLayout)rootView.findViewById(R.id.fm_lin);
        vipEndText = rootView.findViewById(R.id.user_type2);
        vipEndText.setVisibility(View.GONE);
        mainGridView = (RecyclerView) rootView.findViewById(R.id.main_gv);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        scrollView = rootView.findViewById(R.id.mine_sv);
        topView=rootView.findViewById(R.id.top_view);
        userImage = (CircleImageView) rootView.findViewById(R.id.user_img);
        userNameText = (TextView) rootView.findViewById(R.id.user_name);
        userTypeText = (TextView) rootView.findViewById(R.id.user_type);
        userVipIcon = (ImageView) rootView.findViewById(R.id.user_vip);
        mainListView = (RecyclerView) rootView.findViewById(R.id.main_rv);
        userRoundImage = rootView.findViewById(R.id.mine_user_rimg);
        // The top spacer takes its height from MainActivity.statusBarHeight. When statusBarSupported is
        // false, the spacer is hidden entirely.
        if (MainActivity.statusBarSupported) {
            // This cast holds only while top_view sits inside a LinearLayout in the layout file.
            LinearLayout.LayoutParams layoutParamsTop = (LinearLayout.LayoutParams) topView.getLayoutParams();
            layoutParamsTop.height = MainActivity.statusBarHeight;
            topView.setLayoutParams(layoutParamsTop);
        } else {
            topView.setVisibility(View.GONE);
        }
        setGridColumns(mainGridView, 4);
        configureRecycler(mainGridView);
        // A VERTICAL divider draws a horizontal line under each grid item, using the given
        // drawable.
        DividerItemDecoration decorLine = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decorLine.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rv_bom_xian_05eaeaea));
        mainGridView.addItemDecoration(decorLine);
        // Binds icon and name for each grid bean; img_vip_img is set to GONE for every item
        // whether or not getMes equals "vip".
        gridAdapter = new BaseQuickAdapter<MineListBean, mRvBaseViewHolder>(R.layout.item_mine_gv, gridItems) {
            @Override
            protected void convert(mRvBaseViewHolder holder, MineListBean bean, int position) {
                holder.setImageResource(R.id.img_img, bean.getImg());
                holder.setText(R.id.img_name, bean.getName());
                if("vip".equals(bean.getMes())){
                    holder.getView(R.id.img_vip_img).setVisibility(View.GONE);
                }else{
                    holder.getView(R.id.img_vip_img).setVisibility(View.GONE);
                }
            }
        };
        mainGridView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean's id, not the adapter position, selects the action, so MineMenus can
                // reorder items without touching the switch in openMenuItem.
                openMenuItem(gridItems.get(position).getId());
            }
        });
        // Cleared so that no old text shows while a logged-in user's info request is still in
        // flight.
        userNameText.setText("");
        userTypeText.setText("");
        setLinearLayout(mainListView);
        listAdapter = new MineListAdapter (R.layout.item_mine_lv, listItems);
        mainListView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same id-based dispatch as the grid, so both lists share one switch.
                openMenuItem(listItems.get(position).getId());
            }
        });

        configureRecycler(mainListView);
        // Paired with unregister in onDestroyView; EventBus rejects a second registration of the
        // same subscriber, so the pairing keeps exactly one registration when the view is
        // recreated.
        EventBus.getDefault().register(this);

        // Any value other than 12 only refreshes the header and opens no menu item afterwards.
        refreshUserInfo(-2);

        loadWxMineOpen();

        // Tapping the header row opens profile editing; openUserInfo does its own login check.
        fmLinearLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                openUserInfo();
             }
         });
        userVipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap goes to login instead of the VIP page.
                if (ensureLoggedIn()) {
                    startActivity(new Intent(getActivity() , VipActivity.class));
                }
            }
        });
        return rootView;
    }

    /**
     * Posts skey=share to the share endpoint; the parsed result lands in wxMineOpen, and a failure
     * or error leaves the previous value in place.
     */
    private void loadWxMineOpen() {
        Map<String, String> orderParams  = new HashMap<>();
        orderParams.put("skey", "share");
        HttpClient.request(ApiUrls.shareUrl, orderParams,
                new JsonResponseCallback() {
                    @Override
                    public boolean isActive() {
                        // Ties the callback to whether this fragment is still attached to its
                        // activity.
                        return isAttached();
                    }

                    @Override
                    public void onSuccess(RequestState resultObject) {
                        // getData() + "" turns the data into a string for Gson; if data is null
                        // this yields "null", which Gson parses to null, so wxMineOpen becomes
                        // null again.
                        wxMineOpen = new GsonBuilder().serializeNulls().create().fromJson(resultObject.getData() + "", WxMineOpenBean.class);
                        if(wxMineOpen != null){
                        }

                    }
                    @Override
                    public void onFail(RequestState resultObject) {
                    }
                    @Override
                    public void onLoginRequired() {
                    }
                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * With no share data, a tap only starts the fetch and shows no dialog; the user must tap again
     * after the response arrives.
     */
    private void shareToWx() {
        if(wxMineOpen == null){
            loadWxMineOpen();
        }else{
            // The dialog reports the chosen share target through onShareTarget, and that value is
            // passed to OpenWx as its type.
            WeChatShareDialog.getInstance().setActivity(getActivity()).setListener(new WeChatShareDialog.ShareCallback() {
                @Override
                public void onShareTarget(int target) {

                    OpenWx openWx = new OpenWx(getActivity());
                    // The type is set and the page is shared only when regToWx returns true;
                    // otherwise the tap does nothing.
                    if (openWx.regToWx()) {
                        openWx.setType(target);

                        // Url, title and description all come from the data object of the last
                        // successful share response.
                        openWx.openWxHtml(wxMineOpen.getData().getUrl(), wxMineOpen.getData().getTitle(), wxMineOpen.getData().getDesc());
                    }
                }
            }).show();
        }
    }
    /**Eventbus接受 0、13、16 时刷新用户资料
     * @param evenbus*/
    @Subscribe
    public void onEventMainThread(Evenbus evenbus) {
        // Code 14, which case 11 of openMenuItem posts, is not among these, so this fragment does
        // not react to its own post.
        if (evenbus.getCode() == 0) {
            refreshUserInfo(-1);
        }else if(evenbus.getCode() == 13) {
            refreshUserInfo(-1);
        }else if(evenbus.getCode() == 16) {
            refreshUserInfo(-1);
        }
    }

    /**
     * Receives a bean id despite its name; ids 0 to 3 require login, ids 6 to 13 do not, and any
     * other id falls through with no action.
     */
    private void openMenuItem(int position) {
        switch (position) {
            case 0:
                if(ensureLoggedIn()){
                    startActivity(new Intent(getActivity() , AddressSearchActivity.class));
                }

                break;
            case 1:
                if(ensureLoggedIn()){
                    startActivity(new Intent(getActivity() , MyCollectionActivity.class));
                }
                break;
            case 2:
                if(ensureLoggedIn()){
                    startActivity(new Intent(getActivity() , HotBossFragment.class));
                }
                break;
            case 3:
                if(ensureLoggedIn()){
                    startActivity(new Intent(getActivity() , MyContactsActivity.class));
                }
                break;
            case 6:
                //微信分享
                shareToWx();
                break;
            case 7:
                // The feedback page always gets a phone extra, an empty string when no user info
                // has loaded yet.
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                if (user != null) {
                    intent.putExtra("phone", user.getPhone());
                } else {
                    intent.putExtra("phone", "");
                }
                startActivity(intent);

                break;
            case 8:
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                break;
            case 9:
                //评价
                openMarket("com.velletia.inquirewordcan", "");
                break;
            case 10:
                //隐私策略
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                break;
            case 11:
                // Broadcasts code 14 with "true" to other subscribers; handling it is up to them.
                EventBus.getDefault().post(new Evenbus(14, "true", null));
                break;
            case 12:
                Intent intent2 = new Intent(getActivity(), SettingsActivity.class);
                // Reads the phone that refreshUserInfo stored; after a logout that key is removed,
                // so the default "" is sent.
                intent2.putExtra("phone", (String) SharedPrefsUtil.getValue(getActivity(), "user_name_phone_me", ""));
                startActivity(intent2);
                break;
            case 13:
                // Hands the tap to the listener given in newInstance, passing the grid as the
                // clicked view.
                clickListener.onClick(mainGridView);
                break;

        }
    }

    public void openMarket(String packageName, String targetPkg) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(targetPkg)) {
                    goMarket.setPackage(targetPkg);
                }
                // NEW_TASK lets the store open in its own task.
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goMarket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public boolean ensureLoggedIn() {

        // An empty token means logged out: the login screen opens and false tells the caller to
        // skip its action.
        boolean isLoggin = true;
        if (TokenStore.getToken().length() == 0) {
            LoginActivity.start(getActivity() , true);
            isLoggin = false;
        }
        return isLoggin;
    }

    /**
     * 刷新个人资料（用户名、头像、手机号），未登录不请求
     *
     * @param position 传12时，刷新成功后打开对应菜单项
     */
    private void refreshUserInfo(final int position) {
        // Logged out: the header is reset locally with no request, the stored VIP flag is forced
        // to false and the stored phone is removed so other screens see no user.
        if (TokenStore.getToken().length() == 0) {
            userNameText.setText("立即登录");
            userVipIcon.setVisibility(View.VISIBLE);
            userRoundImage.setVisibility(View.INVISIBLE);
            SharedPrefsUtil.setValue(getActivity(), MainActivity.KEY_IS_VIP, false);
            // LayoutParams（需强转到对应布局的LayoutParams）
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userNameText.getLayoutParams();
            // 设置控件的新边距（左, 上, 右, 下）
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(getActivity() , 60f), DensityUtil.dpToPx(getActivity() , 10f));
            userNameText.setLayoutParams(layoutParams);

            SharedPrefsUtil.removeValue(getActivity(), "user_name_phone_me");
            vipEndText.setVisibility(View.GONE);
            userVipIcon.setImageResource(R.drawable.show_mine_vip_icon);
            userTypeText.setTextColor(Color.parseColor("#666666"));
            userTypeText.setText(Html.fromHtml("登录后同步<font color='#ffdf69'>VIP</font>特权"));
            // An empty url leaves the mine_user placeholder as the avatar.
            GlideImageLoader.displayWithPlaceholder(getActivity(), R.drawable.mine_user, "", userImage);
        } else {
            // No parameters are sent; the request relies on HttpClient to identify the user.
            Map<String, String> orderParams = new HashMap<>();
            HttpClient.request(ApiUrls.userInfoUrl, orderParams,
                    new JsonResponseCallback() {
                        @Override
                        public boolean isActive() {
                            return isAttached();
                        }

                        @Override
                        public void onSuccess(RequestState resultObject) {
                            // user is replaced by whatever parses, so a null result clears it and
                            // leaves the header as it was.
                            user = new GsonBuilder().serializeNulls().create().fromJson(resultObject.getData() + "", UserBean.class);
                            if (user != null) {
                                // The response label is stored on the bean as its url, so the copy
                                // passed by openUserInfo carries it.
                                user.setUrl(resultObject.getLabel());
                                userNameText.setText(user.getName());
                                // Adding "" stores the text "null" if the server returns no phone.
                                SharedPrefsUtil.setValue(getActivity(), "user_name_phone_me", user.getPhone() + "");

                                // Keeps the shared VIP flag in step with the server on every
                                // successful refresh.
                                SharedPrefsUtil.setValue(getActivity(), MainActivity.KEY_IS_VIP, user.isIs_vip());
                                if (user.isIs_vip()) {
                                    userTypeText.setText("VIP");
                                    vipEndText.setVisibility(View.VISIBLE);
                                    userTypeText.setTextColor(Color.parseColor("#C99357"));
                                    // The end time is shown as returned, after the label text,
                                    // with no formatting.
                                    vipEndText.setText(" 到期日期:" + user.getVip_endtime());
                                    // LayoutParams（需强转到对应布局的LayoutParams）
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userNameText.getLayoutParams();
                                    // 设置控件的新边距（左, 上, 右, 下）
                                    layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(getActivity() , 10f));
                                    userNameText.setLayoutParams(layoutParams);
                                    userVipIcon.setVisibility(View.VISIBLE);
                                    userVipIcon.setImageResource(R.drawable.xufeivip_icon);
                                    userRoundImage.setVisibility(View.INVISIBLE);
                                } else {
                                    // Non-VIP users get the same 60dp right margin as the
                                    // logged-out state, and the icon shows the VIP offer image.
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userNameText.getLayoutParams();
                                    // 设置控件的新边距（左, 上, 右, 下）
                                    layoutParams.setMargins(0, 0, DensityUtil.dpToPx(getActivity() , 60f), DensityUtil.dpToPx(getActivity() , 10f));
                                    userNameText.setLayoutParams(layoutParams);
                                    userTypeText.setText("普通用户");//普通用户
                                    vipEndText.setVisibility(View.GONE);
                                    userTypeText.setTextColor(Color.parseColor("#666666"));
                                    userVipIcon.setVisibility(View.VISIBLE);
                                    userVipIcon.setImageResource(R.drawable.show_mine_vip_icon);
                                    userRoundImage.setVisibility(View.INVISIBLE);
                                }
                                // The avatar url is loaded with mine_user as placeholder.
                                GlideImageLoader.displayWithPlaceholder(getActivity(), R.drawable.mine_user, user.getAvatar(), userImage);

                                // Only 12 opens an item after the refresh, which starts
                                // SettingsActivity with the phone just stored.
                                if (position == 12) {
                                    openMenuItem(position);
                                }
                            }
                        }

                        @Override
                        public void onFail(RequestState resultObject) {
                            // On failure the header keeps its previous contents and only a toast
                            // is shown.
                            showToast("请求失败");
                        }

                        @Override
                        public void onLoginRequired() {
                        }

                        @Override
                        public void onRequestError(Call call, Exception e, int id) {
                            showToast("网络异常");
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration made in onCreateView, so events stop reaching a fragment without a
        // view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Errors while releasing the avatar image are printed and do not stop destruction.
        try{
            if(userImage != null){
                recycleBitmap(userImage);
            }

        }catch (Exception e){

            e.printStackTrace();

        }
    }

    // 回收 ImageView 中的 Bitmap
    public static void recycleBitmap(ImageView iv) {
        // Null-safe; only a BitmapDrawable holding a live bitmap is detached, and other drawable
        // types stay on the view.
        if (iv != null) {

            try{
                Drawable d = iv.getDrawable();
                //判断是否是bitmap
                if (d instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                    // The bitmap may be shared with the image cache, so only the view's reference
                    // to it is released here and the cache decides when it is freed.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        iv.setImageDrawable(null);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so the page always reappears scrolled to the top.
        scrollToTop();
        if(hidden){
            StatusBarUtils.setStatusBarLightMode(getActivity());
        }else{
            StatusBarUtils.setStatusBarLightMode(getActivity());
            // Reloading when shown again picks up logins, logouts or VIP changes made on other
            // screens.
            refreshUserInfo(-1);
            loadWxMineOpen();
        }
    }

    /**
     * Same steps as resetScrollPosition but without its null check, so it expects onCreateView to
     * have run.
     */
    public void scrollToTop() {
        //先让RecyclerView失去焦点，再让ScrollView获取焦点并回到顶部

            mainListView.setFocusable(false);
            scrollView.setFocusable(true);
            scrollView.scrollTo(0,0);

    }



    /**
     * 打开用户资料设置
     */
    public void openUserInfo() {
        // The profile page receives the cached user as JSON under "mes", or an empty string if no
        // user info has loaded; serializeNulls keeps absent fields as explicit nulls.
        if(ensureLoggedIn()){
            Intent intent = new Intent(getActivity(), MyInfoActivity.class);
            if (user != null) {
                intent.putExtra("mes", new GsonBuilder().serializeNulls().create().toJson(user));
            } else {
                intent.putExtra("mes", "");
            }
            startActivity(intent);
        }
    }

    /**
     * List rows show only a name plus one of two bottom separators chosen by getBom_show.
     */
    private class MineListAdapter extends BaseQuickAdapter<MineListBean, mRvBaseViewHolder> {

        public MineListAdapter(@LayoutRes int layoutResId, @Nullable List<MineListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(mRvBaseViewHolder holder, MineListBean bean, int position) {
            holder.setText(R.id.item_mine_lv_name, bean.getName());
            // -1 hides both separators, 0 shows the small one, and any other value, for example 1,
            // shows the large one.
            if (bean.getBom_show() == -1) {
                holder.getView(R.id.item_mine_lv_bom).setVisibility(View.GONE);
                holder.getView(R.id.item_mine_lv_bom_big).setVisibility(View.GONE);
            } else if (bean.getBom_show() == 0) {
                holder.getView(R.id.item_mine_lv_bom).setVisibility(View.VISIBLE);
                holder.getView(R.id.item_mine_lv_bom_big).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.item_mine_lv_bom).setVisibility(View.GONE);
                holder.getView(R.id.item_mine_lv_bom_big).setVisibility(View.VISIBLE);
            }
        }
    }
}
