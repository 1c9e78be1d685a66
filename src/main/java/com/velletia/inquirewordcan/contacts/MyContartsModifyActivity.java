/*
 * Edits an existing contact that arrives as JSON in the launching intent's "data" extra, then
 * posts the changes back to the server. onCreate binds the views, sets up the phone, email and
 * company lists, parses the contact, fills the form and then fetches full company records for the
 * contact's linked company ids. Phone and email rows write their edits straight into the phones
 * and emails lists. Picked images land in photoFile or businessCardFile through onActivityResult,
 * and the static pickTarget decides which of the two. submit validates the form and builds a JSON
 * body; on success it returns the server's updated contact as the "data" result extra and
 * finishes.
 */
package com.velletia.inquirewordcan.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.bean.MyContartsBean;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.ui.contacts.widget.ApiUrl;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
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

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Besides the title bar, the activity handles the taps that bindViews routes here for the avatar,
 * the business card and the three add buttons.
 */
public class MyContartsModifyActivity extends TitleBarActivity implements View.OnClickListener {
  // Image being picked: 0 = avatar, 1 = business card
  private static int pickTarget = -1;
  private ImageView avatarImage;
  private TextView imgNameText;
  private EditText nameEdit;
  private RecyclerView phoneRecycler;
  private LinearLayout addPhoneBtn;
  private RecyclerView emailRecycler;
  private LinearLayout addEmailBtn;
  private EditText industryEdit;
  private EditText positionEdit;
  private EditText addressEdit;
  private RelativeLayout businessCardLayout;
  private ImageView businessCardImage;
  private ImageView businessCardImage2;
  private LinearLayout addCompanyBtn;
  private SwipeMenuRecyclerView companyRecycler;

  /**
   * Holds the contact being edited; it is replaced by the server's version after a successful
   * submit.
   */
  MyContartsBean contactBean;
  PhoneAdapter phoneAdapter;
  EmailAdapter emailAdapter;
  CompanyAdapter companyAdapter;
  /**
   * Created on the first tap on a director's name, then dismissed and dropped in onDestroy.
   */
  private PersonSearcher personSearcher;
  com.velletia.inquirewordcan.dialog.LoadingDialog2 loadingDialog;
  /**
   * Full company records shown in companyRecycler, filled by fetchCompanies; the swipe-delete
   * listener removes the same index from this list and from companyBeans.
   */
  List<CompenyMesBean> companies = new ArrayList<>();
  /**
   * Order matters here: initRecyclers must create the adapters before fillContactInfo notifies
   * them, and loadCompanies reads the companyBeans that fillContactInfo fills.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.activity_my_contarts_modify);
    bindViews();
    adjustTopViewHeight("联系人详情");
    setRightText("完成");
    setRightListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submit();
      }
    });
    initSwipeMenu();
    initRecyclers();
    Bundle bundle = getIntent().getExtras();
    // The caller passes the contact as a JSON string under "data".
    String temp = bundle.getString("data","");
    Gson gson = new GsonBuilder()
        .serializeNulls()
        .create();
    contactBean = gson.fromJson(temp, MyContartsBean.class);
    fillContactInfo();
    loadCompanies();
    // Opens company detail for the tapped row; the placeholder name and icon index are forwarded
    // only when the row shows a generated placeholder (isShowMin), which CompanyAdapter sets while
    // binding.
    companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(MyContartsModifyActivity.this, CompanyDetailActivity.class);
        intent.putExtra("id",companies.get(position).getCompany_id());
        intent.putExtra("isshowmin",companies.get(position).isShowMin());
        if(companies.get(position).isShowMin()){
          intent.putExtra("minname",companies.get(position).getMinName());
          intent.putExtra("minimg",companies.get(position).getMinImg());
        }
        startActivity(intent);
      }
    });

  }

  /**
   * Looks up the form views and sends taps on the avatar, the business card and the add buttons to
   * onClick.
   */
  private void bindViews() {
    avatarImage = (ImageView)findViewById(R.id.amcm_img);
    imgNameText = (TextView)findViewById(R.id.amcm_img_name);
    nameEdit = (EditText)findViewById(R.id.amcm_name);
    phoneRecycler = (RecyclerView)findViewById(R.id.amcm_phone_rv);
    addPhoneBtn = (LinearLayout)findViewById(R.id.amcm_phone_add);
    emailRecycler = (RecyclerView)findViewById(R.id.amcm_email_rv);
    addEmailBtn = (LinearLayout)findViewById(R.id.amcm_email_add);
    industryEdit = (EditText)findViewById(R.id.amcm_hy);
    positionEdit = (EditText)findViewById(R.id.amcm_zw);
    addressEdit = (EditText)findViewById(R.id.amcm_zz);
    businessCardLayout = (RelativeLayout)findViewById(R.id.amcm_business_card_lin);
    businessCardImage = (ImageView)findViewById(R.id.amcm_business_card);
    businessCardImage2 = (ImageView)findViewById(R.id.amcm_business_card2);
    addCompanyBtn = (LinearLayout)findViewById(R.id.amcm_add_company);
    companyRecycler = (SwipeMenuRecyclerView)findViewById(R.id.amcm_company_rv);
    avatarImage.setOnClickListener(this);
    businessCardImage.setOnClickListener(this);
    addPhoneBtn.setOnClickListener(this);
    addEmailBtn.setOnClickListener(this);
    addCompanyBtn.setOnClickListener(this);
  }

  /**
   * Gives the company list 10dp light grey dividers and a right-side swipe menu whose taps go to
   * swipeItemClickListener.
   */
  private void initSwipeMenu() {
    companyRecycler.addItemDecoration(new RecycleViewDivider(
        this, LinearLayoutManager.VERTICAL, DensityUtil.dpToPx(this,10f),
        Color.parseColor("#f4f4f4")));
    companyRecycler.setSwipeMenuCreator(swipeMenuCreator);
    companyRecycler.setSwipeMenuItemClickListener(swipeItemClickListener);

  }
  /**
   * Validates the form, then collects the values and posts them. It returns early with a toast,
   * focused on the offending field, if the name is blank, if no phone row is present, or if a
   * non-empty email fails InputValidator.
   */
  private void submit() {
    final String name = nameEdit.getText().toString().trim();
    if (name.length()==0){
      // Focus is forced on and the cursor moved to the end, so the user lands in the empty name
      // field.
      nameEdit.setFocusable(true);
      nameEdit.setFocusableInTouchMode(true);
      nameEdit.requestFocus();
      nameEdit.setSelection(nameEdit.getText().length());
      showToast("请输入姓名");
      return;
    }
    // Counts the attached row views, not the phones list, so rows that are all blank still pass
    // this check and give an empty phone array.
    if(phoneRecycler.getChildCount()==0){
      showToast("请添加电话号码");
      return;
    }
    List<String> phones = new ArrayList<>();
    // Reads each row's EditText rather than the phones field, and drops blank entries; this local
    // list shadows the field of the same name.
    for (int i = 0; i < phoneRecycler.getChildCount(); i++) {
      LinearLayout holder = (LinearLayout) phoneRecycler.getChildAt(i);
      EditText titleEdit = (EditText) holder.findViewById(R.id.icmr_edit);
      String phone = titleEdit.getText().toString().trim();
      if (phone.length()!=0){
        phones.add(phone);
      }
    }
    final String industry = industryEdit.getText().toString().trim();
    final String position = positionEdit.getText().toString().trim();
    final String address = addressEdit.getText().toString().trim();
    List<String> emails = new ArrayList<>();
    // Each non-empty email is validated in turn, and the first invalid one stops the submit before
    // anything is sent.
    for (int i = 0;i < emailRecycler.getChildCount(); i ++){
      LinearLayout holder = (LinearLayout) emailRecycler.getChildAt(i);
      final EditText titleEdit = (EditText) holder.findViewById(R.id.icmr_edit);
      String email = titleEdit.getText().toString().trim();
      if (email.length() != 0){
        InputValidator.ValidationResult result = InputValidator.validateEmail(email);
        if (!result.isValid()){
          showToast(result.getMessage());
          titleEdit.setFocusable(true);
          titleEdit.setFocusableInTouchMode(true);
          titleEdit.requestFocus();
          titleEdit.setSelection(titleEdit.getText().length());
          return;
        }
        emails.add(email);
      }
    }
    // Kept in a field so that each request callback can dismiss it.
    loadingDialog = new com.velletia.inquirewordcan.dialog.LoadingDialog2(this, "正在提交，请稍后...");
    Map<String, Object> params = new HashMap<>();
    // Images are sent only when newly picked on this screen. Each is compressed and encoded with
    // HttpClient.encodeFile, and a compression IOException just leaves that key out of the
    // request.
    if (photoFile != null){
      try {
        File avatarFile = new Compressor(this).compressToFile(photoFile);
        params.put("img",HttpClient.encodeFile(avatarFile.getPath()));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (businessCardFile != null){
      try {
        File businessCardCompressFile = new Compressor(this).compressToFile(businessCardFile);
        params.put("business_card",HttpClient.encodeFile(businessCardCompressFile.getPath()));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // The contact's object id tells the server which record to update.
    params.put("key",contactBean.get_id().get$oid());
    params.put("phone",phones);
    params.put("name",name);
    // With no non-empty email, update_email is false and no email key is sent at all.
    if (emails.size()==0){
      params.put("update_email",false);
    }else {
      params.put("update_email",true);
      params.put("email",emails);
    }
    params.put("address",address);
    params.put("industry",industry);
    params.put("position",position);
    // Linked companies follow the same flag pattern; what is sent is the id and name pairs in
    // companyBeans, not the full CompenyMesBean records.
    if(companyBeans == null || companyBeans.size() == 0){
      params.put("update_com",false);
    }else{
      params.put("update_com",true);
      params.put("companys",companyBeans);
    }
    HttpClient.postJson(ApiUrls.updateContactUrl, toJson2(params),
        new JsonResponseCallback() {
          // The response data is parsed as the updated contact, its url is set from the response
          // label, and the whole contact is handed back as JSON under "data" with RESULT_OK.
          @Override public void onSuccess(RequestState response) {
            showToast("修改成功");
            loadingDialog.dismiss();
            Intent intent = new Intent();
            Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
            contactBean = gson.fromJson(""+response.getData(), MyContartsBean.class);
            contactBean.setUrl(response.getLabel());
            intent.putExtra("data",new GsonBuilder()
                .serializeNulls()
                .create().toJson(contactBean));
            setResult(RESULT_OK,intent);
            finish();
          }

          // Every failure path dismisses the dialog, and the screen stays open for another
          // attempt; only the login case shows no toast.
          @Override public void onLoginRequired() {
            if (null != loadingDialog){
              loadingDialog.dismiss();
            }
          }

          @Override public void onFail(RequestState response) {
            if (null != loadingDialog){
                  showToast("修改失败");
              loadingDialog.dismiss();
            }
          }

          @Override public void onRequestError(Call call, Exception error, int id) {
            if (null != loadingDialog){
              loadingDialog.dismiss();
              showToast("网络异常");
            }
          }

          @Override public boolean isActive() {
            return isAlive();
          }
        });
  }

  /**
   * The adapters wrap the phones, emails and companies lists themselves, so later changes to those
   * lists show after a notify call; adding or deleting phone and email rows builds a new adapter
   * over the same list instead.
   */
  private void initRecyclers() {
    setVerticalLayoutManager(phoneRecycler);
    setVerticalLayoutManager(emailRecycler);
    setVerticalLayoutManager(companyRecycler);
    optimizeRecyclerView(phoneRecycler);
    optimizeRecyclerView(emailRecycler);
    optimizeRecyclerView(companyRecycler);
    phoneAdapter = new PhoneAdapter(
        R.layout.item_constarts_modify_rv,phones);
    emailAdapter = new EmailAdapter(
        R.layout.item_constarts_modify_rv,emails);
    companyAdapter = new CompanyAdapter(R.layout.item_company_list,companies);
    phoneRecycler.setAdapter(phoneAdapter);
    emailRecycler.setAdapter(emailAdapter);
    companyRecycler.setAdapter(companyAdapter);
  }

  /**
   * Joins the linked company ids with commas and fetches their records; for example, ids a, b and
   * c become "a,b,c". With no ids, the shown list is cleared without any request.
   */
  private void loadCompanies() {
    if(companyBeans.size() == 0){
      companies.clear();
      companyAdapter.notifyDataSetChanged();
    }else{
      String keys = "";
      for (int i = 0; i < companyBeans.size(); i++) {
        if(i == companyBeans.size() - 1){
          keys = keys + companyBeans.get(i).getId();
        }else{
          keys = keys + companyBeans.get(i).getId() + ",";
        }
      }
      fetchCompanies(keys);
    }
  }

  /**
   * Posts the keys and replaces the contents of companies with the returned records, in server
   * order.
   */
  private void fetchCompanies(String keys) {
    Map<String,String> map = new HashMap<>();
    map.put("keys",keys);
    HttpClient.post(ApiUrls.companySearchUrl, map, new JsonResponseCallback() {
      @Override public void onSuccess(RequestState response) {
        JsonParser parser = new JsonParser();
        // The response data is turned into a string and parsed as a JSON array, and each element
        // becomes one CompenyMesBean.
        JsonArray allCompanysJson = parser.parse(""+response.getData()).getAsJsonArray();
        companies.clear();
        for (int i = 0; i < allCompanysJson.size(); i++) {
          Gson gson = new GsonBuilder()
              .serializeNulls()
              .create();
          CompenyMesBean bean;
          bean = gson.fromJson(allCompanysJson.get(i),CompenyMesBean.class);
          companies.add(bean);
        }
        if (companyAdapter != null)
          companyAdapter.notifyDataSetChanged();
      }

      @Override public void onLoginRequired() {

      }

      // Shows the toast only when the message is present, non-empty and not the literal text
      // "null".
      @Override public void onFail(RequestState response) {
        if(response.getMessage()!=null&&response.getMessage().length()>0&&!"null".equals(response.getMessage())) {
          showToast("请求失败");
        }
      }

      @Override public void onRequestError(Call call, Exception error, int id) {
        showToast("网络异常");
      }

      @Override public boolean isActive() {
        return isAlive();
      }
    });
  }

  /**
   * Copies the contact into the form. An empty img shows the placeholder and the name label;
   * otherwise Glide loads the avatar, and the listener hides the label on success and shows it on
   * failure. Returning false from the listener still lets Glide apply its error drawable.
   */
  private void fillContactInfo() {
    if (contactBean.getImg().length() == 0) {
      imgNameText.setVisibility(View.VISIBLE);
      GlideImageLoader.displayResource(this, R.drawable.myc_none,avatarImage);
    } else {
      Glide.with(this)
          .load(toPicUrl(contactBean.getImg())).error(R.drawable.myc_none).crossFade()
          .placeholder(R.drawable.myc_none)
          .listener(new RequestListener() {
            @Override public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
              return onLoadFailed(e, (String) model, target, isFirstResource);
            }

            @Override public boolean onResourceReady(Object resource, Object model, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
              return onLoadReady((GlideDrawable) resource, (String) model, target, isFirstResource, isFromMemoryCache);
            }

            public boolean onLoadFailed(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
              imgNameText.setVisibility(View.VISIBLE);
              return false;
            }

            public boolean onLoadReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
              imgNameText.setVisibility(View.GONE);
              return false;
            }
          })
          .diskCacheStrategy(DiskCacheStrategy.RESULT)
          .into(avatarImage);
    }
    nameEdit.setText(contactBean.getName());
    industryEdit.setText(contactBean.getIndustry());
    positionEdit.setText(contactBean.getPosition());
    addressEdit.setText(contactBean.getAddress());
    // The second card image is hidden while the card loads and is shown only if that load fails.
    businessCardImage2.setVisibility(View.GONE);
    Glide.with(this)
        .load(toPicUrl(contactBean.getBusiness_card())).error(R.drawable.myc_img_bg).crossFade()
        .placeholder(R.drawable.myc_img_bg)
        .listener(new RequestListener() {
          @Override public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            return onLoadFailed(e, (String) model, target, isFirstResource);
          }

          @Override public boolean onResourceReady(Object resource, Object model, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
            return onLoadReady((GlideDrawable) resource, (String) model, target, isFirstResource, isFromMemoryCache);
          }

          public boolean onLoadFailed(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            businessCardImage2.setVisibility(View.VISIBLE);
            return false;
          }

          public boolean onLoadReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
            businessCardImage2.setVisibility(View.GONE);
            return false;
          }
        })
        .diskCacheStrategy(DiskCacheStrategy.RESULT)
        .into(businessCardImage);
    // Fills the field lists: phones and emails feed their adapters directly, while companyBeans is
    // what loadCompanies reads next in onCreate.
    phones.addAll(contactBean.getPhone());
    emails.addAll(contactBean.getEmail());
    companyBeans.addAll(contactBean.getCompanys());
    phoneAdapter.notifyDataSetChanged();
    emailAdapter.notifyDataSetChanged();
  }

  /**
   * Images picked on this screen; null means unchanged, and submit sends only those that are set.
   */
  private File photoFile;
  private File businessCardFile;

  /**
   * Shows the picked card file in place of the remote card and hides the fallback image.
   */
  private void loadBusinessCard() {
    businessCardImage2.setVisibility(View.GONE);
    Glide.with(this)
        .load(businessCardFile).error(R.drawable.myc_img_bg).crossFade()
        .placeholder(R.drawable.myc_img_bg)
        .diskCacheStrategy(DiskCacheStrategy.RESULT)
        .into(businessCardImage);
  }

  /**
   * Shows the picked avatar file and toggles the name label the same way fillContactInfo does for
   * the remote avatar.
   */
  private void loadPhoto() {
    Glide.with(this)
        .load(photoFile).error(R.drawable.myc_none).crossFade()
        .listener(new RequestListener<File, GlideDrawable>() {
          @Override public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
            return onLoadFailed(e, model, target, isFirstResource);
          }

          @Override public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
            return onLoadReady(resource, model, target, isFirstResource, isFromMemoryCache);
          }

          public boolean onLoadFailed(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
            imgNameText.setVisibility(View.VISIBLE);
            return false;
          }

          public boolean onLoadReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
            imgNameText.setVisibility(View.GONE);
            return false;
          }
        })
        .placeholder(R.drawable.myc_none)
        .diskCacheStrategy(DiskCacheStrategy.RESULT)
        .into(avatarImage);
  }

  /**
   * Binds each phone row to one entry of phones; the ApiUrl text watcher carries the bound
   * position, so typed text is written back into the list at that index.
   */
  private class PhoneAdapter extends BaseQuickAdapter<String,mRvBaseViewHolder> {
    public PhoneAdapter(@LayoutRes int layoutResId,
        @Nullable List<String> data) {
      super(layoutResId, data);
    }

    @Override protected void convert(mRvBaseViewHolder helper, String item, int position) {
      bindPhone(helper,item,position);
    }
    protected void bindPhone(final mRvBaseViewHolder holder, final String bean, final int position) {
      holder.setText(R.id.icmr_title,"电话");
      holder.getEdtiText(R.id.icmr_edit).setText(bean);
      holder.getEdtiText(R.id.icmr_edit).setHint("请输入电话");
      holder.getView(R.id.icmr_delete).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Deletes by the position captured at bind time, then rebuilds the adapter so every row
          // rebinds with fresh positions.
          phones.remove(position);
          phoneAdapter = new PhoneAdapter(
              R.layout.item_constarts_modify_rv,phones);
          phoneRecycler.setAdapter(phoneAdapter);
        }
      });
      // Keeps phones in step with the row text, so the rebuilt adapter after an add or delete
      // still shows what was typed.
      holder.getEdtiText(R.id.icmr_edit).addTextChangedListener(new ApiUrl(position) {
            @Override public void onSequenceChanged(CharSequence s, int start, int before, int count,int position) {
              phones.set(position,s+"");
            }
          });
      // Uses the phone keypad and caps input at 11 characters.
      holder.getEdtiText(R.id.icmr_edit).setInputType(InputType.TYPE_CLASS_PHONE);
      holder.getEdtiText(R.id.icmr_edit)
          .setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }
  }

  /**
   * Email rows work like phone rows: the same layout, write-back into emails by position, and an
   * adapter rebuild on delete.
   */
  private class EmailAdapter extends BaseQuickAdapter<String,mRvBaseViewHolder> {
    public EmailAdapter(@LayoutRes int layoutResId,
        @Nullable List<String> data) {
      super(layoutResId, data);
    }

    @Override protected void convert(mRvBaseViewHolder helper, String item, int position) {
      bindEmail(helper,item,position);
    }

    protected void bindEmail(final mRvBaseViewHolder holder, final String bean, final int position) {
      holder.setText(R.id.icmr_title,"邮箱");
      holder.getEdtiText(R.id.icmr_edit).setText(bean);
      holder.getEdtiText(R.id.icmr_edit).setHint("请输入邮箱");
      holder.getView(R.id.icmr_delete).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          emails.remove(position);
          emailAdapter = new EmailAdapter(
              R.layout.item_constarts_modify_rv,emails);
          emailRecycler.setAdapter(emailAdapter);
        }
      });
      holder.getEdtiText(R.id.icmr_edit).addTextChangedListener(new ApiUrl(position) {
        @Override public void onSequenceChanged(CharSequence s, int start, int before, int count, int position) {
          emails.set(position,s+"");
        }
      });
      // Plain text input, capped at 30 characters.
      holder.getEdtiText(R.id.icmr_edit).setInputType(InputType.TYPE_CLASS_TEXT);
      holder.getEdtiText(R.id.icmr_edit)
          .setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }
  }
  /**
   * Any result other than RESULT_OK is ignored. Codes 102 and 103 come back from the permission
   * screen and open the picker for the card or the avatar, and 104 retries a pending call. Code 0
   * takes the file that ImagePickerDialog recorded, code 1 takes the first Matisse path, and code
   * 101 carries a company chosen in search.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK){
      return;
    }
    // 102: camera/storage granted for the business card, 103: for the avatar, 104: call permission granted
    if (requestCode == 102){
      pickTarget = 1;
      ImagePickerDialog.getInstance().setActivity(this).show(1);
    }else if (requestCode == 103){
      pickTarget = 0;
      ImagePickerDialog.getInstance().setActivity(this).show(1);
    }else if (requestCode == 104){
      // Uses the same guard as the tap handler, so nothing is dialled for an empty number or the
      // "- -" placeholder.
      if(phoneToCall!=null&&phoneToCall.length()>0&&!phoneToCall.equals("- -")) {
        callPhone(phoneToCall);
      }
    }else{
      switch (requestCode) {
        case 0:
          if (resultCode == RESULT_OK) {
            if (pickTarget == 0){
              photoFile = ImagePickerDialog.photoFile;
              loadPhoto();
            }else if (pickTarget == 1){
              businessCardFile = ImagePickerDialog.photoFile;
              loadBusinessCard();
            }
          }
          break;
        case 1:{
          // Missing data ends the handling, and a failing Matisse path lookup is caught and
          // ignored.
          if (data == null){
            return;
          }
          if (resultCode == RESULT_OK) {
            try {
              String path = Matisse.obtainPathResult(data).get(0);
              if (pickTarget == 0){
                photoFile = new File(path);
                loadPhoto();
              }else if (pickTarget == 1){
                businessCardFile = new File(path);
                loadBusinessCard();
              }
            } catch (Exception e) {
              break;
            }
          }
        }
          break;
        case 101:{
          if (resultCode == RESULT_OK) {
            // A company that is already linked is ignored, so the same id is never added twice.
            String id = data.getExtras().getString("id","");
            for (MyContartsBean.CompanysBean companyBean
                : companyBeans) {
              if(id.equals(companyBean.getId())){
                return;
              }
            }
            String temp = data.getExtras().getString("data","");
            Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
            // Only the id and the entity name from the result's _source are kept; loadCompanies
            // then refetches full records for all linked ids.
            CompanyBean bean = gson.fromJson(temp, CompanyBean.class);
            MyContartsBean.CompanysBean companysBean = new MyContartsBean.CompanysBean();
            companysBean.setId(id);
            companysBean.setName(bean.get_source().getEntname());
            companyBeans.add(companysBean);
            loadCompanies();
          }
        }
          break;
      }
    }
  }

  /**
   * Avatar and card taps set pickTarget first, then open the picker, or the permission screen when
   * camera and storage permission is missing. The permission screen uses code 103 for the avatar
   * and 102 for the card, which onActivityResult maps back.
   */
  @Override public void onClick(View v) {
    switch (v.getId()){
      case R.id.amcm_img:
        avatarImage.setFocusable(true);
        pickTarget = 0;
        if (EasyPermissions.hasPermissions(this,
            GetPermissionActivity.cameraStoragePermissions)){
          ImagePickerDialog.getInstance().setActivity(this).show(1);
        }else{
          GetPermissionActivity.start("选择头像",this,103,
              "PERMS_WRITE_READ_CAMERA");
        }
        break;
      case R.id.amcm_phone_add:
        // Appends an empty entry and rebuilds the adapter so that the new row is bound.
        phones.add("");
        phoneAdapter = new PhoneAdapter(
            R.layout.item_constarts_modify_rv,phones);
        phoneRecycler.setAdapter(phoneAdapter);
        break;
      case R.id.amcm_email_add:
        emails.add("");
        emailAdapter = new EmailAdapter(
            R.layout.item_constarts_modify_rv,emails);
        emailRecycler.setAdapter(emailAdapter);
        break;
      case R.id.amcm_business_card:
        businessCardImage.setFocusable(true);
        pickTarget = 1;
        if (EasyPermissions.hasPermissions(this,
            GetPermissionActivity.cameraStoragePermissions)){
          ImagePickerDialog.getInstance().setActivity(this).show(1);
        }else {
          GetPermissionActivity.start("选择名片",this,102,
              "PERMS_WRITE_READ_CAMERA");
        }
        break;
      case R.id.amcm_add_company:
        // Opens search in id-return mode; the chosen company comes back to onActivityResult with
        // code 101.
        Intent intent = new Intent(this, HomeSearchActivity2.class);
        intent.putExtra("isGetID",true);
        startActivityForResult(intent, 101);
        break;
    }
  }

  /**
   * Backing lists for the phone and email rows, edited in place by the row watchers and delete
   * buttons.
   */
  List<String> phones = new ArrayList<>();
  List<String> emails = new ArrayList<>();

  /**
   * Linked company id and name pairs sent on submit; their order is the order of the ids sent to
   * fetchCompanies.
   */
  List<MyContartsBean.CompanysBean> companyBeans = new ArrayList<>();


  /**
   * Binds a full company record into the shared company list item and hides that item's top,
   * ranking and extra sections.
   */
  private class CompanyAdapter extends BaseQuickAdapter<CompenyMesBean,mRvBaseViewHolder> {
    public CompanyAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean> data) {
      super(layoutResId, data);
    }

    @Override protected void convert(mRvBaseViewHolder helper, CompenyMesBean item, int position) {
      bindItem(helper,item,position);
    }

    protected void bindItem(final mRvBaseViewHolder holder, final CompenyMesBean companyBean, final int position) {
      holder.getView(R.id.icl_top).setVisibility(View.GONE);
      holder.getView(R.id.icl_top_time).setVisibility(View.GONE);
      // With no logo URL, the row shows a generated placeholder: one of eight icons picked by
      // position % 8 (row 10 gets icon 2), plus a short name from CompanyKeywords.passThrough. The
      // first bind stores these on the bean and sets isShowMin, so later binds and the detail
      // screen reuse them.
      if (companyBean.getCompany_imgurl().length() == 0){
        if (companyBean.isShowMin()){
          holder.getView(R.id.acm_text).setVisibility(View.VISIBLE);
          holder.setText(R.id.acm_text,companyBean.getMinName());
          holder.setImageResource(R.id.icl_img,
              UserNameIcons.getUserNameIcon(position%8));
        }else {
          companyBean.setShowMin(true);
          companyBean.setMinImg(position % 8);
          GlideImageLoader.displayWithPlaceholder(MyContartsModifyActivity.this,
              UserNameIcons.getUserNameIcon(companyBean.getMinImg()),
              "",(ImageView) holder.getView(R.id.icl_img));
          companyBean.setMinName(CompanyKeywords.passThrough(companyBean.getEntname()));
          holder.setText(R.id.acm_text,companyBean.getMinName());
          holder.getView(R.id.acm_text).setVisibility(View.VISIBLE);
        }
      }else {
        // With a logo, the placeholder flag is cleared and the logo loads over the position-based
        // icon.
        companyBean.setShowMin(false);
        holder.getView(R.id.acm_text).setVisibility(View.GONE);
        GlideImageLoader.displayWithPlaceholder(MyContartsModifyActivity.this,
            UserNameIcons.getUserNameIcon(position%8), companyBean.getCompany_imgurl(),
            (ImageView) holder.getView(R.id.icl_img));
      }
      holder.setText(R.id.icl_name,companyBean.getEntname());
      holder.setText(R.id.icl_state,companyBean.getRegstate());
      holder.setText(R.id.icl_top_type,"新三板");
      holder.setText(R.id.icl_top_mes,"阖天下(871256）");
      holder.setTexthteml(R.id.icl_mes1_name,companyBean.getDirector());
      // Tapping the director's name searches for that person, using the shared PersonSearcher.
      holder.getView(R.id.icl_mes1_name).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (personSearcher == null){
            personSearcher = new PersonSearcher(MyContartsModifyActivity.this);
          }
          personSearcher.searchPerson(companyBean.getCompany_id(),companyBean.getDirector(),
              position % 8,companyBean.getEntname(),"法定代表人");
        }
      });
      holder.setText(R.id.icl_mes1_time,companyBean.getEstdate());
      holder.setText(R.id.icl_mes1_money,companyBean.getRegcapital());
      holder.setText(R.id.icl_mes2_type,"行业："+companyBean.getTradeOne());
      holder.setText(R.id.icl_mes2_phone,
          Html.fromHtml("联系电话："+companyBean.getContactinfo().getPhonenumber()));
      holder.setText(R.id.icl_mes2_address,companyBean.getAddress());
      holder.getView(R.id.icl_top_lin).setVisibility(View.GONE);
      holder.getView(R.id.icl_centitle).setVisibility(View.GONE);
      holder.getView(R.id.icl_rv).setVisibility(View.GONE);
      holder.getView(R.id.icl_bom_10xian).setVisibility(View.GONE);

      // Stores the number in phoneToCall first, then dials at once if call permission is held;
      // otherwise the permission screen's code 104 result dials it.
      holder.getView(R.id.phone_lin_img).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          phoneToCall = companyBean.getContactinfo().getPhonenumber();
          if(phoneToCall.equals("")||phoneToCall.equals("- -")) {
            return;
          }

          if (EasyPermissions.hasPermissions(MyContartsModifyActivity.this,
              GetPermissionActivity.callPhonePermissions)){
            callPhone(phoneToCall);
          }else {
            GetPermissionActivity.start("拨打电话",MyContartsModifyActivity.this,
                104,"PERMS_CALL_PHONE");
          }
        }
      });
      holder.getView(R.id.address_lin_img).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          String address = companyBean.getAddress();
          // Needs a real address and at least two coordinates; index 0 is passed as lng and index
          // 1 as lat.
          if (address.equals("")||address.equals("- -")||companyBean.getGeometry().getCoordinates().size()<2){
            showToast("无效地址");
            return;
          }
          Intent intent = new Intent(MyContartsModifyActivity.this, MapActivity.class);
          intent.putExtra("lng",(Serializable) companyBean.getGeometry().getCoordinates().get(0));
          intent.putExtra("caompeny_name", companyBean.getEntname());
          intent.putExtra("address", companyBean.getAddress());
          intent.putExtra("lat", (Serializable) companyBean.getGeometry().getCoordinates().get(1));
          startActivity(intent);
        }
      });

      // Long presses copy the name, phone or address to the clipboard, each under its own label.
      holder.getView(R.id.icl_name).setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          copyToClipboard(companyBean.getEntname(),"企业名称");
          return true;
        }
      });
      holder.getView(R.id.icl_mes2_phone).setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          copyToClipboard(companyBean.getContactinfo().getPhonenumber(),"联系电话");
          return true;
        }
      });
      holder.getView(R.id.icl_mes2_address).setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          copyToClipboard(companyBean.getAddress(),"企业地址");
          return true;
        }
      });
    }
  }

  /**
   * Dismisses any loading shown by the person search before the activity goes away.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (personSearcher != null){
      personSearcher.dismissLoading();
      personSearcher = null;
    }
  }

  /**
   * Number waiting for call permission, read back in onActivityResult for code 104.
   */
  private String phoneToCall = "";
  /**
   * Adds one red delete item, 100dp wide and full row height, to the right side of each company
   * row.
   */
  private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
      SwipeMenuItem swipeMenuItem = new SwipeMenuItem(MyContartsModifyActivity.this)
          .setBackgroundColor(getResources().getColor(R.color.red_text))
          .setText("删除")
          .setTextColor(getResources().getColor(R.color.white))
          .setTextSize(14)
          .setWidth(DensityUtil.dpToPx(MyContartsModifyActivity.this,100f))
          .setHeight(WindowManager.LayoutParams.MATCH_PARENT);
      rightMenu.addMenuItem(swipeMenuItem);
    }
  };

  /**
   * Removes the swiped index from both companies and companyBeans, so the next submit no longer
   * sends that company.
   */
  private SwipeMenuItemClickListener swipeItemClickListener = new SwipeMenuItemClickListener() {
    @Override
    public void onItemClick(SwipeMenuBridge menuBridge) {
      menuBridge.closeMenu();
      int position = menuBridge.getPosition();
      companies.remove(position);
      companyBeans.remove(position);
      companyAdapter.notifyDataSetChanged();
    }
  };
}
