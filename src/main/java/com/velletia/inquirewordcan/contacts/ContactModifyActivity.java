/*
 * Lets the user build a contact (name, phone numbers, emails, industry, position, address, avatar,
 * business-card image and linked companies) and posts it to the add-contact endpoint. onCreate
 * builds the views and adapters, may seed a MyContartsBean from a business-card JSON extra, then
 * bindContact copies that bean into the edit fields and into the phoneNumbers, emailList and
 * selectedCompanies lists. Linked companies are held twice: selectedCompanies keeps the id/name
 * pairs that are submitted, and companies keeps the full records fetched by loadCompanies for
 * display. Image picking and phone calls may detour through a permission screen and come back
 * through onActivityResult, where the static pickType says whether the avatar or the business card
 * is being replaced. submitContact reads the rows back from the visible RecyclerView children,
 * validates them and posts JSON.
 */
package com.velletia.inquirewordcan.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.bean.MyContartsBean;
import android.support.mycode.bean.UserBusinessCardBean;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.ui.contacts.widget.ApiUrl;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.RecycleViewDivider;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.dialog.ImagePickerDialog;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.company.list2.PersonSearcher;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.copyrightsearch.HomeSearchActivity2;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.register.InputValidator;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhihu.matisse.Matisse;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is itself the click listener for the avatar, add-phone, add-email, add-company and
 * business-card views; onClick dispatches them by view id.
 */
public class ContactModifyActivity extends TitleBarActivity implements View.OnClickListener {
    private ImageView avatarImage;
    private LinearLayout phoneAddLayout;
    private LinearLayout emailAddLayout;
    private EditText industryEdit;
    private EditText positionEdit;
    private EditText addressEdit;
    private LinearLayout addCompanyLayout;
    private EditText nameEdit;
    private RelativeLayout businessCardLayout;
    private ImageView businessCardImage;
    private SwipeMenuRecyclerView companyRv;
    /**
     * Full company records shown in companyRv. loadCompanies replaces them wholesale, and the
     * swipe delete removes the same index from this list and from selectedCompanies.
     */
    List<CompenyMesBean> companies = new ArrayList<>();
    CompanyAdapter companyAdapter;
    private RecyclerView phoneRv;
    /**
     * Backs PhoneAdapter. Each row's text watcher writes edits back here by index, but
     * submitContact reads the row EditTexts directly rather than this list.
     */
    List<String> phoneNumbers = new ArrayList<>();
    private RecyclerView emailRv;
    List<String> emailList = new ArrayList<>();
    private TextView avatarHintText;

    /**
     * 0 means the avatar is being picked, 1 the business card, and -1 means no pick has started.
     * Because it is static, the value outlives this activity instance within the process and is
     * shared by all instances.
     */
    private static int pickType = -1;
    /**
     * Null until the user picks an avatar; when set, submitContact compresses and encodes it into
     * the "img" field.
     */
    private File avatarFile;
    /**
     * Set either from a picked image or from the business card's img_url; when set, it is sent as
     * "business_card".
     */
    private File businessCardFile;
    private ImageView businessCardHint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_contarts_modify);
        initViews();
        // Sets the title, a back action and a right-hand "完成" (done) button that runs
        // submitContact.
        adjustTopViewHeight("联系人详情");
        bindLeftFinish();
        setRightText("完成");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitContact();
            }
        });
        // setupCompanyList and initAdapters must run before bindContact, which calls
        // notifyDataSetChanged on the phone and email adapters, and before refreshCompanies, which
        // notifies companyAdapter.
        setupCompanyList();
        initAdapters();
        businessCardHint.setVisibility(View.VISIBLE);
        // The seeding branch runs only when the intent has extras and "iscard" is true; the "data"
        // extra is then parsed as a UserBusinessCardBean and copied field by field into a new
        // contact.
        if (getIntent()!=null&&getIntent().getExtras()!=null){
            if (getIntent().getExtras().getBoolean("iscard",false)){
                businessCard = new GsonBuilder().serializeNulls().create().fromJson(getIntent().getExtras().getString("data","")
                        ,
                        UserBusinessCardBean.class);
                contact = new MyContartsBean();
                // img_url is treated as a local file path and shown as the card image; an empty
                // string skips the image.
                if (businessCard.getImg_url().length()>0){
                    businessCardFile = new File(businessCard.getImg_url());
                    loadBusinessCardImage();
                }
                contact.setAddress(businessCard.getAddress());
                contact.setPhone(businessCard.getPhone());
                contact.setEmail(businessCard.getEmail());
                // The surname comes first with no separator, e.g. lastname "Zhang" and firstname
                // "San" give "ZhangSan".
                contact.setName(businessCard.getLastname()+businessCard.getFirstname());
                contact.setPosition(businessCard.getDesignation());
            }
        }else{
            businessCard = null;
            contact = new MyContartsBean();
        }
        if (contact==null){
            contact = new MyContartsBean();
        }
        // bindContact fills selectedCompanies, so refreshCompanies has to follow it to fetch the
        // company records for display.
        bindContact();
        refreshCompanies();
        // Opens the company detail page for the tapped row, passing the placeholder-logo name and
        // icon that bindCompany stored on the bean when the company has no logo.
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转到公司详情页

                {
                    Intent intent = new Intent(
                            ContactModifyActivity.this,
                            CompanyDetailActivity.class);
                            intent.putExtra("id",companies.get(position)
                                    .getCompany_id());
                    intent.putExtra("isshowmin",companies.get(position).isShowMin());
                    if(companies.get(position).isShowMin()){
                        intent.putExtra("minname",companies.get(position).getMinName());
                        intent.putExtra("minimg",companies.get(position).getMinImg());
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Looks up every view in activity_my_contarts_modify and routes six of them to onClick.
     */
    private void initViews() {
        avatarImage = (ImageView) findViewById(R.id.amcm_img);
        avatarHintText = (TextView) findViewById(R.id.amcm_img_name);
        nameEdit = (EditText) findViewById(R.id.amcm_name);
        phoneRv = (RecyclerView) findViewById(R.id.amcm_phone_rv);
        phoneAddLayout = (LinearLayout) findViewById(R.id.amcm_phone_add);
        emailRv = (RecyclerView) findViewById(R.id.amcm_email_rv);
        emailAddLayout = (LinearLayout) findViewById(R.id.amcm_email_add);
        industryEdit = (EditText) findViewById(R.id.amcm_hy);
        positionEdit = (EditText) findViewById(R.id.amcm_zw);
        addressEdit = (EditText) findViewById(R.id.amcm_zz);
        businessCardLayout = (RelativeLayout) findViewById(R.id.amcm_business_card_lin);
        businessCardImage = (ImageView) findViewById(R.id.amcm_business_card);
        businessCardHint = (ImageView) findViewById(R.id.amcm_business_card2);
        addCompanyLayout = (LinearLayout) findViewById(R.id.amcm_add_company);
        companyRv = (SwipeMenuRecyclerView) findViewById(R.id.amcm_company_rv);
        phoneAddLayout.setOnClickListener(this);
        emailAddLayout.setOnClickListener(this);
        addCompanyLayout.setOnClickListener(this);
        avatarHintText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        businessCardImage.setOnClickListener(this);
    }

    /**
     * Configures companyRv with a 10dp light-grey divider, a right-side swipe menu and the handler
     * for that menu's button.
     */
    private void setupCompanyList() {
        //2.设置间隔样式
        companyRv.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dpToPx(this,10),
                Color.parseColor("#f4f4f4")));
        //3.设置Item侧滑菜单，设置完即有侧滑功能
        companyRv.setSwipeMenuCreator(swipeMenuCreator);

        //4.设置Item侧滑菜单的点击事件
        companyRv.setSwipeMenuItemClickListener(menuItemClickListener);
    }
    /**
     * 侧滑菜单创建者
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        /**
         * 在这里添加菜单按钮的样式
         */
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
            // Each row gets one red "删除" (delete) button, 100dp wide and as tall as the row; there
            // is no left menu.
            swipeRightMenu.addMenuItem(new SwipeMenuItem(ContactModifyActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.red_text))
                    .setText("删除")
                    .setTextColor(getResources().getColor(R.color.white))
                    .setTextSize(14)
                    .setWidth(DensityUtil.dpToPx(ContactModifyActivity.this,100))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };
    /**
     * 菜单点击监听
     */
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closes the menu, then removes the row at the same position from both the displayed
            // records and the ids that will be submitted, and redraws the list.
            menuBridge.closeMenu();
            companies.remove(menuBridge.getPosition());
            selectedCompanies.remove(menuBridge.getPosition());
            companyAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Validates the form, builds the JSON payload and posts it. Any failed check shows a toast and
     * returns before the loading dialog is created or a request is sent.
     */
    private void submitContact() {
        String name = nameEdit.getText().toString().trim();
        // An empty or whitespace-only name moves focus to the name field with the cursor at the
        // end of the text.
        if (name.length() == 0){
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            nameEdit.requestFocus();
            nameEdit.setSelection(nameEdit.getText().length());
            showToast("请输入姓名");
            return;
        }
        // This counts row views, not phoneNumbers entries. A single blank row passes this check,
        // and its empty text is then skipped by the loop below.
        if (phoneRv.getChildCount()==0){
            showToast("请添加电话号码");
            return;
        }
        List<String> phones = new ArrayList<>();
        // Each row is a LinearLayout holding the icmr_edit field; only non-blank trimmed values
        // are collected.
        for (int i = 0; i < phoneRv.getChildCount(); i++) {
            EditText editText = (EditText) ((LinearLayout) phoneRv.getChildAt(i)).findViewById(R.id.icmr_edit);
            String phone = editText.getText().toString().trim();
            if (phone.length()!=0){
                phones.add(phone);
            }
        }
        String industry = industryEdit.getText().toString().trim();
        String position = positionEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        List<String> emails = new ArrayList<>();
        // Blank email rows are skipped. The first non-blank address that InputValidator rejects
        // shows that validator's message, gets focus and stops the submit.
        for (int i = 0; i < emailRv.getChildCount(); i++) {
            EditText editText = (EditText) ((LinearLayout) emailRv.getChildAt(i)).findViewById(R.id.icmr_edit);
            String emailaddr = editText.getText().toString().trim();
            if (emailaddr.length()!=0){
                InputValidator.ValidationResult result = InputValidator.validateEmail(emailaddr);
                if (!result.isValid()) {
                    showToast(result.getMessage());
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                    return;
                }
                emails.add(emailaddr);
            }
        }
        // The dialog is created only after all checks pass; every callback below dismisses it.
        loadingDialog = new LoadingDialog2(this, "正在提交，请稍后...");

        // "phone" is always sent. "update_email" is true only when at least one email was
        // collected, and only then is "email" added; "update_com" and "companys" follow the same
        // pattern.
        Map<String, Object> json = new HashMap<>();
        json.put("phone",phones);
        if (emails.size()==0){
            json.put("update_email",false);
        }else{
            json.put("update_email",true);
            json.put("email",emails);
        }
        json.put("name",name);
        json.put("address",address);
        json.put("industry",industry);
        json.put("position",position);
        if (selectedCompanies==null||selectedCompanies.size()==0){
            json.put("update_com",false);
        }else{
            json.put("update_com",true);
            json.put("companys",selectedCompanies);
        }
        // Each picked image is compressed with Compressor and then encoded by
        // HttpClient.encodeImage. An IOException is only logged, so the field is left out and the
        // request still goes out.
        if (avatarFile!=null){
            try {
                json.put("img", HttpClient.encodeImage(new Compressor(this).compressToFile(avatarFile).getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (businessCardFile!=null){
            try {
                json.put("business_card", HttpClient.encodeImage(new Compressor(this).compressToFile(businessCardFile).getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On success: show a toast, close the dialog, post an Evenbus event with code 10 and
        // finish. When the screen was opened from a business card, MyContactsActivity is started
        // first.
        HttpClient.post(ApiUrls.addContactUrl, toJson(json), new JsonResponseCallback(201) {
            @Override
            public void onSuccess(final RequestState state) {
                showToast("添加成功");
                loadingDialog.dismiss();
                EventBus.getDefault().post(new Evenbus(10,null,null));
                if (businessCard!=null){
                    startActivity(new Intent(ContactModifyActivity.this,MyContactsActivity.class));
                }
                finish();
            }
            @Override
            public void onLoginRequired() {
                // A login-required response only closes the dialog, with no toast.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
            @Override
            public void onFail(RequestState state) {
                if (loadingDialog != null) {
                    showToast("添加失败");
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                    showToast("网络异常");
                }

            }
            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (personSearcher!=null){
            personSearcher.dismissLoading();
            personSearcher = null;
        }
    }

    /**
     * All three lists use vertical layout managers. Each adapter wraps the same list object this
     * activity mutates, so a change to the list followed by a notify call is shown on screen.
     */
    private void initAdapters() {
        setVerticalLayoutManager(phoneRv);
        setVerticalLayoutManager(emailRv);
        setVerticalLayoutManager(companyRv);
        optimizeRecyclerView(phoneRv);
        optimizeRecyclerView(emailRv);
        optimizeRecyclerView(companyRv);
        phoneAdapter = new PhoneAdapter(R.layout.item_constarts_modify_rv,phoneNumbers);
        emailAdapter = new EmailAdapter(R.layout.item_constarts_modify_rv,emailList);
        companyAdapter = new CompanyAdapter(R.layout.item_company_list,companies);
        phoneRv.setAdapter(phoneAdapter);
        emailRv.setAdapter(emailAdapter);
        companyRv.setAdapter(companyAdapter);
    }
    /**
     * Id and name pairs for the companies linked to the contact: seeded from contact, extended by
     * company search results (request 101), shrunk by the swipe delete and sent as "companys".
     */
    List<MyContartsBean.CompanysBean> selectedCompanies = new ArrayList<>();
    /**
     * With no selected companies, the display is cleared without a request. Otherwise the ids are
     * joined with commas and no trailing comma, e.g. ids "a", "b" and "c" give "a,b,c", and a
     * single id gives just "a".
     */
    private void refreshCompanies() {
        if (selectedCompanies.size()==0){
            companies.clear();
            companyAdapter.notifyDataSetChanged();
        }else{
            String keys = "";
            for (int i = 0; i < selectedCompanies.size(); i++) {
                if (i==selectedCompanies.size()-1){
                    keys += selectedCompanies.get(i).getId();
                }else{
                    keys += selectedCompanies.get(i).getId()+",";
                }
            }
            loadCompanies(keys);
        }
    }

    /**
     * Posts the joined ids as "keys" to the company search endpoint. The response data is
     * converted to a string, parsed as a JSON array, and each element becomes a CompenyMesBean in
     * a cleared companies list.
     */
    private void loadCompanies(String keys) {
        Map<String,String> map = new HashMap<>();
        map.put("keys",keys);
        HttpClient.post(ApiUrls.companySearchUrl, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(state.getData()+"").getAsJsonArray();
                companies.clear();
                for (int i = 0; i < array.size(); i++) {
                    companies.add(new GsonBuilder().serializeNulls().create()
                            .fromJson(array.get(i),CompenyMesBean.class));
                }
                if (companyAdapter!=null){
                    companyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoginRequired() {

            }
            @Override
            public void onFail(RequestState state) {
                // A failure toast appears only when the state's file name is non-empty and is not
                // the literal text "null".
                if (state.getFileName()!=null&&state.getFileName().length()>0&&!"null".equals(state.getFileName())){
                    showToast("请求失败");
                }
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
     * Row binding is delegated to bindCompany, which casts the holder to mRvBaseViewHolder.
     */
    private class CompanyAdapter extends BaseQuickAdapter<CompenyMesBean,BaseViewHolder>{
        public CompanyAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CompenyMesBean item, int position) {
            bindCompany((mRvBaseViewHolder) helper,item,position);
        }
    }


    /**
     * Fills one company row and wires its tap and long-press actions. Header parts of the shared
     * item layout that this screen does not use are hidden.
     */
    protected void bindCompany(mRvBaseViewHolder holder, final CompenyMesBean listNewsBean, final int position) {
        //数据赋值
        holder.getView(R.id.icl_top).setVisibility(View.GONE);
        holder.getView(R.id.icl_top_time).setVisibility(View.GONE);
        // With no logo URL, the row shows a stock icon chosen by position % 8 (e.g. position 10
        // gives icon 2) with text from CompanyKeywords.passThrough(entname). The first bind stores
        // showMin, minImg and minName on the bean, so later binds and the detail intent reuse
        // them.
        if (listNewsBean.getCompany_imgurl().length()==0){
            if (listNewsBean.isShowMin()){
                holder.getView(R.id.acm_text).setVisibility(View.VISIBLE);
                holder.setText(R.id.acm_text,listNewsBean.getMinName());
                holder.setImageResource(R.id.icl_img, UserNameIcons.getUserNameIcon(position%8));

            }else{
                listNewsBean.setShowMin(true);
                listNewsBean.setMinImg(position%8);
                GlideImageLoader.displayWithPlaceholder(ContactModifyActivity.this,
                        UserNameIcons.getUserNameIcon(listNewsBean.getMinImg()),"",(ImageView) holder.getView(R.id.icl_img));
                listNewsBean.setMinName(CompanyKeywords.passThrough(listNewsBean.getEntname()));
                holder.setText(R.id.acm_text,listNewsBean.getMinName());
                holder.getView(R.id.acm_text).setVisibility(View.VISIBLE);
            }
        }else{
            listNewsBean.setShowMin(false);
            holder.getView(R.id.acm_text).setVisibility(View.GONE);
            GlideImageLoader.displayWithPlaceholder(ContactModifyActivity.this,
                    UserNameIcons.getUserNameIcon(position%8),listNewsBean.getCompany_imgurl(),(ImageView) holder.getView(R.id.icl_img));
        }
        holder.setText(R.id.icl_name,listNewsBean.getEntname());
        holder.setText(R.id.icl_state,listNewsBean.getRegstate());
        // These two header texts are fixed strings, not taken from the bean.
        holder.setText(R.id.icl_top_type,"新三板");
        holder.setText(R.id.icl_top_mes,"阖天下(871256）");
        holder.setText(R.id.icl_mes1_name,listNewsBean.getDirector());
        holder.getView(R.id.icl_mes1_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One PersonSearcher is created on first tap and reused for every row; onDestroy
                // dismisses it.
                if (personSearcher==null){
                    personSearcher = new PersonSearcher(ContactModifyActivity.this);
                }
                personSearcher.searchPerson(listNewsBean.getCompany_id(),listNewsBean.getDirector(),position%8,listNewsBean.getEntname(),"法定代表人");
            }
        });
        holder.setText(R.id.icl_mes1_time,listNewsBean.getEstdate());
        holder.setText(R.id.icl_mes1_money,listNewsBean.getRegcapital());
        holder.setText(R.id.icl_mes2_type,"行业：" + listNewsBean.getTradeOne());
        holder.setText(R.id.icl_mes2_phone, Html.fromHtml("联系电话：" + listNewsBean.getContactinfo().getPhonenumber()));
        holder.setText(R.id.icl_mes2_address,listNewsBean.getAddress());
        holder.getView(R.id.icl_top_lin).setVisibility(View.GONE);
        holder.getView(R.id.icl_centitle).setVisibility(View.GONE);
        holder.getView(R.id.icl_rv).setVisibility(View.GONE);
        holder.getView(R.id.phone_lin_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is kept in phoneToCall so that, after the permission screen returns
                // with request 104, onActivityResult can still call it. An empty number or "- -"
                // does nothing.
                phoneToCall = listNewsBean.getContactinfo().getPhonenumber();
                if (!phoneToCall.equals("") && !phoneToCall.equals("- -")){
                    if (EasyPermissions.hasPermissions(ContactModifyActivity.this,
                            GetPermissionActivity.callPhonePermissions)) {
                        callPhone(phoneToCall);
                    }else{
                        GetPermissionActivity.start("拨打电话", ContactModifyActivity.this, 104, "PERMS_CALL_PHONE");
                    }
                }
            }
        });
        holder.getView(R.id.address_lin_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = listNewsBean.getAddress();
                // Opens the map only for a real address with at least two coordinates: index 0 is
                // passed as "lng" and index 1 as "lat". Otherwise it shows an invalid-address
                // toast.
                if (!address.equals("") && !address.equals("- -")&&listNewsBean.getGeometry().getCoordinates().size()>=2){
                    Intent intent = new Intent(
                            ContactModifyActivity.this,
                            MapActivity.class);
                    intent.putExtra("lng", (Serializable) listNewsBean.getGeometry().getCoordinates()
                            .get(0));

                    intent.putExtra("caompeny_name", listNewsBean
                            .getEntname());
                    intent.putExtra("address", listNewsBean
                            .getAddress());
                    intent
                            .putExtra("lat", (Serializable) listNewsBean.getGeometry().getCoordinates()
                                    .get(1));

                    startActivity(intent);
                }else{
                    showToast("无效地址");
                }
            }
        });

        // Long-pressing the name, phone or address copies that value with a label; returning true
        // consumes the long press.
        holder.getView(R.id.icl_name).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(listNewsBean.getEntname(),"企业名称");
                return true;
            }
        });

        holder.getView(R.id.icl_mes2_phone).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(listNewsBean.getContactinfo().getPhonenumber(),"联系电话");
                return true;
            }
        });

        holder.getView(R.id.icl_mes2_address).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(listNewsBean.getAddress(),"企业地址");
                return true;
            }
        });

    }
    /**
     * Row binding is delegated to bindPhoneItem.
     */
    private class PhoneAdapter extends BaseQuickAdapter<String,BaseViewHolder>{
        public PhoneAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item, int position) {
            bindPhoneItem((mRvBaseViewHolder) helper,item,position);
        }
    }

    /**
     * Fills one phone row: a title, the stored number and a hint, a delete button, a watcher that
     * writes edits back into phoneNumbers at this row's index, and phone-style input capped at 13
     * characters.
     */
    protected void bindPhoneItem(mRvBaseViewHolder holder, String item, final int position) {
        holder.setText(R.id.icmr_title,"电话");
        holder.getEdtiText(R.id.icmr_edit).setText(item);
        holder.getEdtiText(R.id.icmr_edit).setHint("请输入电话");
        holder.getView(R.id.icmr_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumbers.remove(position);
                // The adapter is rebuilt instead of just notified so every row is bound again.
                // This gives each ApiUrl watcher the index it has after the removal; indexes
                // captured by earlier binds would point past the shortened list.
                phoneAdapter = new PhoneAdapter(R.layout.item_constarts_modify_rv,phoneNumbers);
                phoneRv.setAdapter(phoneAdapter);
            }
        });
        // ApiUrl is built with this row's position and hands that same position back to
        // onSequenceChanged, so each edit replaces the matching phoneNumbers entry.
        holder.getEdtiText(R.id.icmr_edit).addTextChangedListener(new ApiUrl(position) {
            @Override
            public void onSequenceChanged(CharSequence s, int start, int before, int count, int position) {
                phoneNumbers.set(position,s+"");
            }
        });
        holder.getEdtiText(R.id.icmr_edit).setInputType(InputType.TYPE_CLASS_PHONE);
        // The length filter caps typed input at 13 characters.
        holder.getEdtiText(R.id.icmr_edit).setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
    }
    /**
     * Row binding is delegated to bindEmailItem.
     */
    private class EmailAdapter extends BaseQuickAdapter<String,BaseViewHolder>{
        public EmailAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item, int position) {
            bindEmailItem((mRvBaseViewHolder) helper,item,position);
        }
    }

    /**
     * Works like bindPhoneItem, but for emailList: the title is "邮箱", input is plain text and
     * length is capped at 30 characters.
     */
    protected void bindEmailItem(mRvBaseViewHolder holder, String item, final int position) {
        holder.setText(R.id.icmr_title,"邮箱");
        holder.getEdtiText(R.id.icmr_edit).setText(item);
        holder.getEdtiText(R.id.icmr_edit).setHint("请输入邮箱");
        holder.getView(R.id.icmr_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the adapter after the removal for the same index reason noted on the
                // phone rows.
                emailList.remove(position);
                emailAdapter = new EmailAdapter(R.layout.item_constarts_modify_rv,emailList);
                emailRv.setAdapter(emailAdapter);
            }
        });
        holder.getEdtiText(R.id.icmr_edit).addTextChangedListener(new ApiUrl(position) {
            @Override
            public void onSequenceChanged(CharSequence s, int start, int before, int count, int position) {
                emailList.set(position,s+"");
            }
        });
        holder.getEdtiText(R.id.icmr_edit).setInputType(InputType.TYPE_CLASS_TEXT);
        holder.getEdtiText(R.id.icmr_edit).setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }

    /**
     * The contact being edited; it is never null once onCreate's null check has run.
     */
    MyContartsBean contact;
    /**
     * Copies contact into the UI. With no image, the default drawable and the avatar hint are
     * shown. Otherwise the URL from toPicUrl is loaded, and the listener hides the hint on success
     * and shows it on failure.
     */
    private void bindContact() {
        if (contact.getImg().length()==0){
            avatarHintText.setVisibility(View.VISIBLE);
            GlideImageLoader.displayResource(ContactModifyActivity.this,
                    R.drawable.myc_none,avatarImage);
        }else{
            Glide.with(this).load(toPicUrl(contact.getImg()))
                    .error(R.drawable.myc_none)
                    .crossFade()
                    .placeholder(R.drawable.myc_none)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false from both listener methods lets Glide go on to show
                            // the error drawable or the loaded image itself.
                            return showFailure(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            return showSuccess(resource, model, target, isFirstResource, isFromMemoryCache);
                        }

                        public boolean showFailure(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            avatarHintText.setVisibility(View.VISIBLE);
                            return false;
                        }

                        public boolean showSuccess(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            avatarHintText.setVisibility(View.GONE);
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.RESULT).into(avatarImage);
        }
        nameEdit.setText(contact.getName());
        industryEdit.setText(contact.getIndustry());
        positionEdit.setText(contact.getPosition());
        addressEdit.setText(contact.getAddress());
        // addAll appends to the lists, and bindContact is called only from onCreate, so the lists
        // start from the contact's values.
        phoneNumbers.addAll(contact.getPhone());
        emailList.addAll(contact.getEmail());
        // companyAdapter is not notified here; refreshCompanies, called right after, fetches the
        // records and notifies it.
        selectedCompanies.addAll(contact.getCompanys());
        phoneAdapter.notifyDataSetChanged();
        emailAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the picked card image. Skipping the memory cache, turning off the disk cache and
     * signing the request with the current time make Glide reload the file each time, even when a
     * new image is written to the same path.
     */
    private void loadBusinessCardImage() {
        businessCardHint.setVisibility(View.GONE);
        String value = String.valueOf(System.currentTimeMillis());
        Glide.with(this).load(businessCardFile)
                .error(R.drawable.myc_img_bg)
                .crossFade()
                .skipMemoryCache( true )
                .signature(new StringSignature(value))
                .placeholder(R.drawable.myc_img_bg)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(businessCardImage);
    }

    /**
     * Shows the picked avatar file and, like bindContact, hides the avatar hint on success or
     * shows it on failure.
     */
    private void loadAvatarImage() {
        Glide.with(this).load(avatarFile)
                .error(R.drawable.myc_none)
                .crossFade()
                .listener(new RequestListener<File, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return showFailure(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        return showSuccess(resource, model, target, isFirstResource, isFromMemoryCache);
                    }

                    public boolean showFailure(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                        avatarHintText.setVisibility(View.VISIBLE);
                        return false;
                    }

                    public boolean showSuccess(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        avatarHintText.setVisibility(View.GONE);
                        return false;
                    }
                })
                .placeholder(R.drawable.myc_none)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(avatarImage);
    }
    PhoneAdapter phoneAdapter;
    EmailAdapter emailAdapter;
    /**
     * Non-null only when the screen was opened from a business card; it decides whether a
     * successful submit also opens MyContactsActivity.
     */
    UserBusinessCardBean businessCard = null;
    LoadingDialog2 loadingDialog;
    /**
     * Created on first director tap in bindCompany and released in onDestroy.
     */
    private PersonSearcher personSearcher;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 权限页返回后继续选图或拨打电话
        if (resultCode==Activity.RESULT_OK){
            if (requestCode==102){
                pickType = 1;
                ImagePickerDialog.getInstance().setActivity(this).show(1);
                return;
            }else if (requestCode==103){
                pickType = 0;
                ImagePickerDialog.getInstance().setActivity(this).show(1);
                return;
            }else if (requestCode==104){
                if (phoneToCall!=null&&phoneToCall.length()>0&&!phoneToCall.equals("- -")){
                    callPhone(phoneToCall);
                }
                return;
            }
        }
        // Picker results: ipc_result takes the file from ImagePickerDialog.photoFile, and
        // ipc_result_lib takes the first path from the Matisse result. pickType decides whether
        // the file becomes the avatar or the business card; any other value ignores the result.
        switch (requestCode) {
            case ipc_result://图片选中结果
                if (resultCode == Activity.RESULT_OK) {
                    if (pickType==0){
                        avatarFile = ImagePickerDialog.photoFile;
                        loadAvatarImage();
                    }else if (pickType==1){
                        businessCardFile = ImagePickerDialog.photoFile;
                        loadBusinessCardImage();
                    }
                }
                break;
            case ipc_result_lib://系统图库选中结果
                if (data!=null&&resultCode == Activity.RESULT_OK) {
                    try {
                        String pathStr =
                                Matisse.obtainPathResult(data).get(0);
                        if (pickType==0){
                            avatarFile = new File(pathStr);
                            loadAvatarImage();
                        }else if (pickType==1){
                            businessCardFile = new File(pathStr);
                            loadBusinessCardImage();
                        }
                    }catch (Exception e){

                    }
                }
                break;
            // Result of the company search opened with request 101. A company id already in
            // selectedCompanies is ignored. Otherwise the "data" extra is parsed as a CompanyBean,
            // its _source entname becomes the name, and refreshCompanies refetches every selected
            // company.
            case 101:
                if (resultCode==Activity.RESULT_OK){
                    final String id = data.getExtras().getString("id","");
                    boolean isexite = false;
                    for (MyContartsBean.CompanysBean temp : selectedCompanies) {
                        if (id.equals(temp.getId())){
                            isexite = true;
                            break;
                        }
                    }
                    if (!isexite){
                        String jsonBean = data.getExtras().getString("data","");
                        CompanyBean company = new GsonBuilder().serializeNulls().create().fromJson(jsonBean, CompanyBean.class);
                        MyContartsBean.CompanysBean cb = new MyContartsBean.CompanysBean();
                        cb.setId(id);
                        cb.setName(company.get_source().getEntname());
                        selectedCompanies
                                .add(cb);
                        refreshCompanies();
                    }
                }
                break;
        }
    }

    /**
     * Request codes matched by the picker-result cases in onActivityResult.
     */
    private static final int ipc_result = 0;
    private static final int ipc_result_lib = 1;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.amcm_img:
                avatarImage.setFocusable(true);
                pickType = 0;
                if (EasyPermissions.hasPermissions(ContactModifyActivity.this,
                        GetPermissionActivity.cameraStoragePermissions)) {
                    ImagePickerDialog.getInstance().setActivity(this).show(1);
                }else{
                    GetPermissionActivity.start("选择图片", ContactModifyActivity.this, 103,"PERMS_WRITE_READ_CAMERA");
                }
                break;
            case R.id.amcm_img_name:
                avatarImage.setFocusable(true);
                pickType = 0;
                if (EasyPermissions.hasPermissions(ContactModifyActivity.this,
                        GetPermissionActivity.cameraStoragePermissions)) {
                    ImagePickerDialog.getInstance().setActivity(this).show(1);
                }else{
                    GetPermissionActivity.start("选择图片", ContactModifyActivity.this, 103,"PERMS_WRITE_READ_CAMERA");
                }
                break;
            case R.id.amcm_phone_add:
                // Appends a blank entry and installs a new adapter, so every row is bound again
                // with its current index.
                phoneNumbers.add("");
                phoneAdapter = new PhoneAdapter(R.layout.item_constarts_modify_rv,phoneNumbers);
                phoneRv.setAdapter(phoneAdapter);
                break;
            case R.id.amcm_email_add:
                emailList.add("");
                emailAdapter = new EmailAdapter(R.layout.item_constarts_modify_rv,emailList);
                emailRv.setAdapter(emailAdapter);
                break;
            case R.id.amcm_business_card:
                businessCardImage.setFocusable(true);
                pickType = 1;
                if (EasyPermissions.hasPermissions(ContactModifyActivity.this,
                        GetPermissionActivity.cameraStoragePermissions)) {
                    ImagePickerDialog.getInstance().setActivity(this).show(1);
                }else{
                    GetPermissionActivity.start("选择图片", ContactModifyActivity.this, 102,"PERMS_WRITE_READ_CAMERA");
                }
                break;
            // Opens the search screen in id-returning mode ("isGetID" true); the picked company
            // comes back as request 101.
            case R.id.amcm_add_company:
                Intent intent = new Intent(ContactModifyActivity.this,
                        HomeSearchActivity2.class);
                intent
                        .putExtra("isGetID", true);
                startActivityForResult(intent,101);
                break;
        }
    }
    /**
     * The last company number tapped, kept so the call can be placed after the permission screen
     * returns.
     */
    private String phoneToCall = "";
}
