/*
 * Shows the user's contact list fetched from the server, filters it as the search text changes,
 * groups it under key letters with a side bar for jumping, and pushes phone address book entries
 * the server lacks. onCreate wires the views, an adapter over filteredContacts and the listeners.
 * loadContacts then fetches the list, and sortAndRefreshLetters computes each contact's key, sorts
 * and redraws. The sync button checks permission, readPhoneContacts reads device rows,
 * loadContacts(true) refetches, and syncContacts posts the difference before loading again. The
 * syncing flag blocks overlapping syncs and drives the button's look.
 */
package com.velletia.inquirewordcan.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.MyContartsBean;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.ArrayMap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.ui.contacts.widget.LetterSideBar;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.util.PinyinUtil;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

public class MyContactsActivity extends TitleBarActivity implements View.OnClickListener {


    /**
     * Routes the four header views registered in initViews. The sync text and icon share one case,
     * so either one starts the permission check and sync.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amc_return:
                finish();
                break;
            case R.id.amc_add:
                startActivity(new Intent(MyContactsActivity.this, ContactModifyActivity.class));
                break;
            case R.id.amc_lj_text:
            case R.id.amc_lj_img:

                onViewClicked2(v);
                break;

            default:
                break;
        }
    }

    /**
     * Spacer at the top of the layout whose height is set to the status bar height when the bar is
     * made transparent.
     */
    private View loginTopView;
    private LinearLayout topLayout;
    private LinearLayout returnLayout;
    private SearchEditText searchEditText;
    private LinearLayout addLayout;
    private TextView syncTextView;
    private ImageView syncImageView;
    private RecyclerView contactsRecyclerView;
    private TextView dialogTextView;
    //字母
    private LetterSideBar letterView;
    /**
     * Built over filteredContacts itself, so refilling that list and calling notifyDataSetChanged
     * is how rows are redrawn.
     */
    MyContactsAdapter contactsAdapter;
    /**
     * Entries read from the device address book, one per phone row with a single number each;
     * filled by readPhoneContacts and compared in syncContacts.
     */
    List<MyContartsBean.bean>phoneContacts=new ArrayList<>();
    /**
     * Distinct group keys of filteredContacts in sorted order, rebuilt by sortAndRefreshLetters
     * and handed to the letter side bar.
     */
    List<String>lastState=new ArrayList<>();
    //全部数据
    List<MyContartsBean>allContacts=new ArrayList<>();
    //过滤数据
    List<MyContartsBean>filteredContacts=new ArrayList<>();


    /**
     * Reset on every onCreate before setImmersive decides whether the status bar is transparent;
     * statusBarHeight stays -1 when it is not.
     */
    public static boolean isStatusBarTransparent = false;
    public static int statusBarHeight = -1;
    /**
     * Spin animation for the sync icon, loaded on first use by updateSearchBarLayout and reused
     * afterwards.
     */
    Animation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contacts);
        initViews();
        /**
         * 自适应
         */
        isStatusBarTransparent = false;
        statusBarHeight = -1;
        // setImmersive reports whether the status bar became transparent. Only then is the spacer
        // grown to the bar's height so content is not drawn beneath it, and light mode is applied.
        isStatusBarTransparent = StatusBarUtils.setImmersive(this, null);
        if (isStatusBarTransparent) {
            //设置状态栏的占位View
            final int thisStatusBarHeight = StatusBarUtils.getStatusBarHeight(MyContactsActivity.this);
            statusBarHeight = thisStatusBarHeight;
            //这里就用View代替状态栏
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginTopView.getLayoutParams();
            params.height = thisStatusBarHeight;
            loginTopView.setLayoutParams(params);
            StatusBarUtils.setStatusBarLightMode(MyContactsActivity.this);
        }

        setVerticalLayoutManager(contactsRecyclerView);
        // The adapter keeps a reference to filteredContacts, so later filtering and sorting change
        // what it shows without creating a new adapter.
        contactsAdapter = new MyContactsAdapter(R.layout.item_mycontacts_rv, filteredContacts);
        contactsRecyclerView.setAdapter(contactsAdapter);

        // The side bar starts hidden but still receives the key list on every sort; dialogTextView
        // is passed to it as its letter display.
        letterView.setVisibility(View.GONE);
        letterView.setTextView(dialogTextView);
        letterView.setOnSlidingListener(new LetterSideBar.BossRepository() {
            @Override
            public void onLetterSelected(String letter, int id) {

                // Index 0 scrolls straight to the top. Any other index is turned back into its
                // key, and the first contact in filteredContacts with that key is found; for
                // example, keys ["A","B","D"] and id 2 look up "D". A key with no contact leaves
                // the list where it is.
                if (id != 0) {

                    String s = letterView.getLetter()[id];
                    int position = -1;
                    for (int i = 0; i < filteredContacts.size(); i++) {
                        if ((s.equals("" + filteredContacts.get(i).getPinyin()))) {
                            position = i;
                            break;
                        }
                    }

                    if (position == -1) {
                        return;
                    }
                    final int finalPosition = position + 0;
                    // The scroll is posted to run after the current touch handling, and any
                    // exception from it is swallowed, so a failed jump leaves the list as it was.
                    contactsRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                scrollToPosition(finalPosition);
                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    contactsRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                scrollToPosition(0);
                            } catch (Exception e) {
                            }
                        }
                    });


                }

            }
        });
        // Initial fetch without syncing; the list stays empty until the server answers.
        loadContacts(false);
        // Each text change trims the input, stores it in searchKeyword for the adapter's
        // highlighting, and re-filters from allContacts.
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String search = searchEditText.getText().toString().trim();
                searchKeyword = search;
                filterContacts(searchKeyword);
            }
        });

        // The position indexes filteredContacts, the list the adapter shows. The whole bean, nulls
        // included, is sent as JSON under the key "data".
        contactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                /***
                 * 联系人详情
                 */
                Intent intent=new Intent(MyContactsActivity.this,ContactDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("data",new GsonBuilder().serializeNulls().create().toJson(filteredContacts.get(position)));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });



        // Registered here and unregistered in onDestroy, so the events below only reload while the
        // activity exists.
        EventBus.getDefault().register(this);

    }

    @Subscribe
    public void onEventMainThread(Evenbus msg){
        // Events with code 9 or 10 both trigger a plain reload from the server; other codes are
        // ignored.
        if(msg.getCode()==9){
            loadContacts(false);
        }else
        if(msg.getCode()==10){
            loadContacts(false);
        }

    }

    /**
     * Trimmed search text. Empty means no filter and no highlighting in the adapter.
     */
    private String searchKeyword = "";

    /**
     * 过滤数据
     */
    public void filterContacts(String searchWord) {

        // Rebuilds the shown list from allContacts. A contact is kept if its name, any one of its
        // phones, its full pinyin or its initials contain the keyword, checked in that order so
        // each contact is added at most once. Matching uses String.contains, so it is case
        // sensitive. The pinyin fields are those set by an earlier sortAndRefreshLetters pass.
        // Example: keyword "138" keeps a contact whose second phone is "13800001111".
        filteredContacts.clear();
        if(searchWord == null || searchWord.length() == 0){
            filteredContacts.addAll(allContacts);
        }else{

            for (int i=0;i<allContacts.size();i++){
                if (allContacts.get(i).getName().contains(searchWord)){
                    filteredContacts.add(allContacts.get(i));
                }else{
                    boolean is=false;
                    for (int j=0;j<allContacts.get(i).getPhone().size();j++){
                        if (allContacts.get(i).getPhone().get(j).contains(searchWord)){
                            filteredContacts.add(allContacts.get(i));
                            is=true;
                            break;
                        }
                    }
                    if (!is){
                        if (allContacts.get(i).getPinyins().contains(searchWord)){
                            filteredContacts.add(allContacts.get(i));
                        }else
                            if (allContacts.get(i).getPinyinsone().contains(searchWord)){
                                filteredContacts.add(allContacts.get(i));
                            }
                    }
                }
            }
        }
        // Sorting also recomputes keys and rebuilds the side bar letters, so they match only the
        // filtered contacts.
        sortAndRefreshLetters();




    }

    /**
     * Binds the header views and makes this activity their click listener; it must run before
     * anything in onCreate touches these fields.
     */
    private void initViews() {
        loginTopView = findViewById(R.id.login_top_biew);
        topLayout = (LinearLayout) findViewById(R.id.as_top_lin);
        returnLayout = (LinearLayout) findViewById(R.id.amc_return);
        searchEditText = (SearchEditText) findViewById(R.id.ahs_sou);
        addLayout = (LinearLayout) findViewById(R.id.amc_add);
        syncTextView = (TextView) findViewById(R.id.amc_lj_text);
        syncImageView = (ImageView) findViewById(R.id.amc_lj_img);
        contactsRecyclerView = (RecyclerView) findViewById(R.id.amc_rv);
        dialogTextView = (TextView) findViewById(R.id.city_tv_dialog);
        letterView = (LetterSideBar) findViewById(R.id.city_my_letterview);

        syncTextView.setOnClickListener(this);
        syncImageView.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }
    /***
     * 是否当前在同步
     */
    private boolean syncing = false;

    /**
     * 立即同步
     */
    private void readPhoneContacts() {

        // Returns early while a sync is running, so repeated taps do not start overlapping reads
        // and uploads. The flag is cleared when loadContacts or syncContacts finishes the round
        // trip.
        if (syncing) {
            return;
        }
        syncing = true;
        updateSearchBarLayout();

        // Only the display name and number are read from the phone data table, so a person with
        // two numbers appears as two rows.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,//  联系人名字
                ContactsContract.CommonDataKinds.Phone.NUMBER//电话

        };

        Cursor phoneCursor = getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                        null, null,
                        null);
        // Each row becomes a bean holding one name and a one-element phone list. Rows without a
        // number are skipped, and a row that throws is logged and skipped.
        phoneContacts.clear();
        for (int i = 0; i < phoneCursor.getCount(); i++) {

            try {
                phoneCursor.moveToPosition(i);
                int nameFieldColumnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberFieldColumnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String name = phoneCursor.getString(nameFieldColumnIndex);
                String sfz = phoneCursor.getString(numberFieldColumnIndex);
                if (sfz != null) {
                    List<String> phone = new ArrayList<>();
                    phone.add(sfz);
                    phoneContacts.add(new MyContartsBean.bean(name, phone));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        phoneCursor.close();
        // Refetches the server list before comparing, so the difference computed in syncContacts
        // is taken against current server data.
        loadContacts(true);
    }

    /**
     * 更新UI
     */
    private void updateSearchBarLayout() {
        // While syncing, the icon is swapped, spun continuously at an even speed by the linear
        // interpolator, and the label is greyed. Otherwise the animation is cleared and the idle
        // icon and blue label are restored.
        if (syncing) {
            if (rotateAnimation == null) {
                rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.my_contacts);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnimation.setInterpolator(lin);
            }
            syncImageView.setImageResource(R.drawable.neixunhuan);
            syncImageView.startAnimation(rotateAnimation);
            syncTextView.setText("正在同步");
            syncTextView.setTextColor(Color.parseColor("#999999"));
        } else {
            syncTextView.setText("立即同步");
            syncTextView.setTextColor(Color.parseColor("#1b82d2"));
            syncImageView.clearAnimation();
            syncImageView.setImageResource(R.drawable.lijitonbu_jiantou);
        }
    }


    /***
     * 加载数据
     * @param  b 为true时加载后同步手机通讯录
     */
    public void loadContacts(final boolean b) {
        // Posts an empty form to the contacts endpoint. On success, both lists are refilled with
        // the same bean instances, each tagged with the response URL, so a key set on a shown bean
        // is also on its allContacts copy. With b false, the list is sorted and syncing ends; with
        // b true, syncing continues into syncContacts.
        HttpClient.post(com.velletia.inquirewordcan.http.ApiUrls.contactsUrl, new HashMap<String, String>(), new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                filteredContacts.clear();
                allContacts.clear();
                // The response data is turned into a string and parsed as a JSON array; each
                // element becomes one MyContartsBean.
                JsonArray dataList = new JsonParser().parse(state.getData() + "").getAsJsonArray();
                for (int i = 0; i < dataList.size(); i++) {
                    MyContartsBean bean = new GsonBuilder().serializeNulls().create().fromJson(dataList.get(i), MyContartsBean.class);
                    bean.setUrl(state.getUrl());
                    filteredContacts.add(bean);
                    allContacts.add(bean);
                }
                if (!b) {//刷新数据,匹配字母
                    sortAndRefreshLetters();
                    syncing=false;
                    updateSearchBarLayout();
                } else {
                    syncContacts();


                }


            }

            @Override
            public void onLoginRequired() {
                // The failure callbacks end the sync state only while the views exist. Failed
                // responses and network errors show different messages, and a login-required
                // answer shows none.
                if (syncImageView != null){
                    syncing = false;
                    updateSearchBarLayout();
                }

            }

            @Override
            public void onFail(RequestState state) {
                if (syncImageView != null){
                    showToast("请求失败");    syncing = false;
                    updateSearchBarLayout();
                }

            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (syncImageView != null){
                    showToast("网络异常");
                    syncing = false;
                    updateSearchBarLayout();
                }

            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * 查询字母模块
     */
    private void sortAndRefreshLetters() {
        // Sets each contact's group key: a fixed Chinese label for contacts linked to at least one
        // company, "#" for a missing or empty name, otherwise the upper-cased first letter from
        // PinyinUtil. Full pinyin and initials are stored too, for filterContacts to match
        // against.
        for (MyContartsBean filteredUser : filteredContacts) {
            filteredUser.setPinyin( filteredUser.getCompanys().size()>0 ? "老板" :
                    (filteredUser.getName() == null || filteredUser.getName().length() == 0 ? "#" : PinyinUtil.getFirstLetter(filteredUser.getName()).toUpperCase()));
            filteredUser.setPinyins(PinyinUtil.toPinyin(filteredUser.getName()));
            filteredUser.setPinyinsone(PinyinUtil.toInitials(filteredUser.getName()));

            }
            // 根据a-z进行排序源数据
            Collections.sort(filteredContacts, new Comparator() {

                // Orders keys by class: keys containing Chinese come first, then keys isAlphabetic
                // accepts, then the rest, such as "#". Keys of the same class compare as strings.
                // Example: "B" against "#" gives types 0 and -1, so the result is -1 and "B" sorts
                // before "#".
                public int compare(Object o1, Object o2) {
                    MyContartsBean filteredUser1 = (MyContartsBean) o1;
                    MyContartsBean filteredUser2 = (MyContartsBean) o2;
                    String name1 = "" + filteredUser1.getPinyin();
                    String name2 = "" + filteredUser2.getPinyin();
                    int type1 = -1;
                    int type2 = -1;
                    if (isAlphabetic(name1)) {
                        type1 = 0;
                    } else if (containsChinese(name1)) {
                        type1 = 1;
                    } else {
                        type1 = -1;
                    }

                    if (isAlphabetic(name2)) {
                        type2 = 0;
                    } else if (containsChinese(name2)) {
                        type2 = 1;
                    } else {
                        type2 = -1;
                    }

                    int compare = -1;
                    if (type1 == type2) {
                        compare = name1.compareTo(name2);
                    } else if (type1 < type2) {
                        compare = 1;
                    }
                    return compare;
                }

            });
        //整理字母
        lastState.clear();
        // Collects distinct keys in sorted order, so the side bar lists them in the same order as
        // the groups in the list.
        for (MyContartsBean filteredUser : filteredContacts) {
            if (!lastState.contains(""+filteredUser.getPinyin())){
                lastState.add(""+filteredUser.getPinyin());
            }
        }
        String[]strings=new String[lastState.size()];
        lastState.toArray(strings);
        letterView.setLetter(strings);

        // The redraw comes after sorting, so headers and dividers, which compare neighbouring
        // rows, see the final order.
        contactsAdapter.notifyDataSetChanged();

    }


    /**
     * Row binder over filteredContacts. Headers, dividers and highlighting all read neighbouring
     * entries and searchKeyword from the activity.
     */
    private class MyContactsAdapter extends BaseQuickAdapter<MyContartsBean, mRvBaseViewHolder> {
        public MyContactsAdapter(@LayoutRes int layoutResId, @Nullable List<MyContartsBean> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(final mRvBaseViewHolder helper, final MyContartsBean item, final int position) {

            // A group header shows on the first row and on any row whose key differs from the row
            // above, so each key's header appears once, at the top of its group.
            if (position == 0){
                helper.getView(R.id.imr_title_text).setVisibility(View.VISIBLE);
            }else {
              if (item.getPinyin().toString().equals(""+filteredContacts.get(position-1).getPinyin())){
                    helper.getView(R.id.imr_title_text).setVisibility(View.GONE);
                }else{
                  helper.getView(R.id.imr_title_text).setVisibility(View.VISIBLE);
                }
            }
            // The avatar text is the last two characters of the name, for example "Alexander"
            // gives "er", or "#" when the name is empty.
            String name = item.getName();
            if (name == null || name.length() == 0) {
                helper.setText(R.id.imr_minname_text, "#");
            }else{
               if (name.length() <= 2){
                   helper.setText(R.id.imr_minname_text,name.toString().trim());
               }else{
                   helper.setText(R.id.imr_minname_text,name.substring(name.length()-2).toString().trim());
               }

            }
            // With no image, the default background is shown behind the name text. Otherwise Glide
            // loads the picture, and its listener shows the name text only if loading fails and
            // hides it once the picture is ready.
            if (item.getImg().length()==0){
                helper.getView(R.id.imr_minname_text).setVisibility(View.VISIBLE);
                GlideImageLoader.displayResource(MyContactsActivity.this,  R.drawable.my_contacts_user_img_bg, (ImageView) helper.getView(R.id.imr_minname_img));
            }else{
                Glide.with(MyContactsActivity.this).load(toPicUrl(item.getImg())).error(R.drawable.my_contacts_user_img_bg).
                        crossFade().placeholder(R.drawable.my_contacts_user_img_bg)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                helper.getView(R.id.imr_minname_text).setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                helper.getView(R.id.imr_minname_text).setVisibility(View.GONE);
                                return false;
                            }
                        }).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into((ImageView) helper.getView(R.id.imr_minname_img));
            }




            helper.setText(R.id.imr_title_text, "" + item.getPinyin());
            // Without a keyword, the name and getPhoneOne are shown plain. With one, the keyword
            // is split into single characters, for example "ab" into ["a","b"]. highlightKeywords
            // uses these to mark up the name and the phone the bean picks for the keyword, and the
            // result is rendered as HTML.
            if (searchKeyword.length() == 0) {
                helper.setText(R.id.imr_name, item.getName());
                helper.setText(R.id.imr_phone, item.getPhoneOne());
            } else {
                List<String> string = new ArrayList<>();
                List<String> stringstwo = new ArrayList<>();
                for (int i = 0; i < searchKeyword.length(); i++) {
                    string.add(searchKeyword.substring(i, i + 1));
                    stringstwo.add(searchKeyword.substring(i, i + 1));
                }


                StringBuffer stringBuffer = new StringBuffer("");
                CharSequence thisName = highlightKeywords(item.getName(), string, stringBuffer);
                helper.setText(R.id.imr_name,Html.fromHtml(thisName.toString()));

                StringBuffer stringBuffertwo = new StringBuffer("");
                String phone=item.getPhonelike(searchKeyword);
                CharSequence thisPhone = highlightKeywords(phone, stringstwo, stringBuffertwo);
                helper.setText(R.id.imr_phone,Html.fromHtml(thisPhone.toString()));
            }

            // The company row shows the first company's name and the total count; tapping the name
            // opens that company's detail screen by its id.
            if (item.getCompanys().size()==0) {
                helper.getView(R.id.imr_company_lin).setVisibility(View.GONE);

            }else{
                helper.getView(R.id.imr_company_lin).setVisibility(View.VISIBLE);
                helper.setText(R.id.imr_company_name,item.getCompanys().get(0).getName());
                helper.setText(R.id.imr_company_num,"等"+item.getCompanys().size()+"家公司");
                helper.getView(R.id.imr_company_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(MyContactsActivity.this,CompanyDetailActivity.class);
                        intent.putExtra("id",item.getCompanys().get(0).getId());
                        startActivity(intent);
                    }
                });

            }

            // The bottom divider is drawn only when the next row shares this row's key. It
            // therefore separates rows inside a group but never follows a group's last row or the
            // list's last row.
            if(position==filteredContacts.size()-1){
                helper.getView(R.id.imr_bom_view).setVisibility(View.GONE);
            }else {
            if (item.getPinyin().toString().equals(""+filteredContacts.get(position+1).getPinyin())){
                    helper.getView(R.id.imr_bom_view).setVisibility(View.VISIBLE);
                }else{
                  helper.getView(R.id.imr_bom_view).setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 读取联系人
     */

    private static final int READ_CONTACT1 = 101;

    /**
     * Reads the address book at once if the contacts permissions are held. Otherwise the
     * permission screen is started with request code READ_CONTACT1, and the sync resumes in
     * onActivityResult.
     */
    public void onViewClicked2(View view) {
        /***
         * 读取权限
         */
        if (EasyPermissions.hasPermissions(MyContactsActivity.this, GetPermissionActivity.contactsPermissions)) {
            readPhoneContacts();
        } else {
            GetPermissionActivity.start("获取通讯录", this, READ_CONTACT1, "PERMS_WRITE_READ_ACCOUNTS");
        }
    }

      @Override
      protected void onActivityResult(int requestCode, int resultCode, @android.support.annotation.Nullable Intent data) {
          super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from that permission request starts the read.
        if (resultCode == RESULT_OK && requestCode == READ_CONTACT1) {
              readPhoneContacts();
          }

      }


    /**
     * Set when a target lies below the visible rows; the next scroll event then finishes aligning
     * it to the top.
     */
    boolean scrollPending = false;
    private RecyclerView.OnScrollListener pendingScrollListener;
    /**
     * Puts the item at position at the top of the list. Above the view, scrollToPosition already
     * does that. When it is visible, the list scrolls by the row's top offset; for example, first
     * visible 10 and target 14 uses child 4. Below the view, scrollToPosition only brings it to
     * the bottom edge, so scrollPending lets the listener scroll it up after layout.
     */
    private void scrollToPosition(final int position) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) contactsRecyclerView.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItemPosition) {
            contactsRecyclerView.scrollToPosition(position);
        } else if (position <= lastItemPosition) {
            int top = contactsRecyclerView.getChildAt(position - firstItemPosition).getTop();
            contactsRecyclerView.scrollBy(0, top);
        } else {
            contactsRecyclerView.scrollToPosition(position);
            scrollPending = true;
        }
        // The previous listener is removed before adding a new one, so only one pending alignment
        // acts, and it targets the latest position.
        if (pendingScrollListener != null) {
            contactsRecyclerView.removeOnScrollListener(pendingScrollListener);
        }
        pendingScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollPending) {
                    scrollPending = false;
                    int n = position - layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        };
        contactsRecyclerView.addOnScrollListener(pendingScrollListener);
    }
    /**
     * Builds a JSON string for every server pair of name and single phone, the same shape
     * readPhoneContacts gives device rows; a server contact with two phones yields two strings. A
     * device entry counts as new when its JSON equals none of them, so a differently written name
     * or number is new. With nothing new, the sync ends with a message. Otherwise the entries are
     * posted under "comm_list", and a successful post reloads the list.
     */
    private  void syncContacts(){
        //服务器数据
        List<String>strings=new ArrayList<>();
        for (int i=0;i<allContacts.size();i++){
            for (int j=0;j<allContacts.get(i).getPhone().size();j++){
                List<String>list=new ArrayList<>();
                list.add(allContacts.get(i).getPhone().get(j));
                MyContartsBean.bean bean=new MyContartsBean.bean(allContacts.get(i).getName(),list);
                strings.add(toJson(bean));
            }
        }
        LogUtils.logInfo("通讯录：服务器获取记录："+strings.size());
        //手机通讯录不在服务器里面的数据
        List<MyContartsBean.bean>syncContats=new ArrayList<>();
        for (int i=0;i<phoneContacts.size();i++){
            if (!strings.contains(toJson(phoneContacts.get(i)))){
                syncContats.add(phoneContacts.get(i));
            }
        }
        LogUtils.logInfo("通讯录：不存在个数："+syncContats.size());
        //同步联系人接口
        if (syncContats.size() == 0){
            showToast("已是最新数据");
            sortAndRefreshLetters();
            syncing=false;
            updateSearchBarLayout();
        }else{
            Map<String, Object> data = new ArrayMap<>();
            data.put("comm_list", syncContats);
            HttpClient.post(ApiUrls.contactsUrl, toJson(data), new JsonResponseCallback(201) {
                @Override
                public void onSuccess(RequestState state) {
                    showToast("同步完成");
                    loadContacts(false);
                }

                @Override
                public void onLoginRequired() {
                    if (syncImageView != null){
                        syncing = false;
                        updateSearchBarLayout();
                    }

                }

                @Override
                public void onFail(RequestState state) {
                    if (syncImageView != null){
                        showToast("同步失败");
                        syncing = false;
                        updateSearchBarLayout();
                    }

                }

                @Override
                public void onRequestError(Call call, Exception e, int id) {
                    if (syncImageView != null){
                        showToast("网络异常");
                        syncing = false;
                        updateSearchBarLayout();
                    }

                }

                @Override
                public boolean isActive() {
                    return isAlive();
                }
            });
        }

    }
    /**
     * Unregisters from EventBus to match the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
