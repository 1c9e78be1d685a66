/*
 * Shows one saved contact, decoded from JSON in the "data" intent extra, and lets the user call,
 * email, edit or delete it. initData fills the header (name, avatar or the name's last two
 * characters, first phone) and four RecyclerViews: the other phones, emails, info rows, and the
 * linked companies fetched from the server. Each adapter wraps a field list that is cleared and
 * refilled in place, so initData can run again when the edit screen returns a changed contact.
 * Calls go through a permission check. When permission is missing, the number is kept in
 * selectedPhone or clickedPhone and dialled from onActivityResult once the permission screen
 * returns RESULT_OK.
 */
package com.velletia.inquirewordcan.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BaseBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.bean.MyContartsBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.dialog.ConfirmDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.company.list2.PersonSearcher;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.EmailSender;
import com.velletia.inquirewordcan.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class ContactDetailActivity extends TitleBarActivity {

    /**
     * The edit screen's result replaces the contact and redraws every section.
     */
    private static final int ACTIVITY_REQUEST_CODE_EDIT = 101;
    /**
     * Used for the header number and the extra-phones list; after the permission screen it dials
     * selectedPhone.
     */
    private static final int ACTIVITY_REQUEST_CODE_CALL = 102;
    /**
     * Used for a company row's phone; after the permission screen it dials clickedPhone instead of
     * selectedPhone.
     */
    private static final int CALL_PHONE2 = 104;
    /**
     * Every fill method reads this bean, so it must be non-null before initData runs.
     * onActivityResult swaps in the edited copy.
     */
    MyContartsBean contact;
    private ImageView avatarImage;
    private TextView minNameText;
    private TextView nameText;
    private TextView phoneText;
    private RecyclerView phoneRecycler;
    PhoneAdapter phoneAdapter;
    private RecyclerView mailboxList;
    MailboxAdapter mailboxAdapter;
    private RecyclerView messageLayout;
    BaseInfoAdapter infoAdapter;
    PopupWindow popupWindow;
    private RelativeLayout businessCardLayout;
    private ImageView cardImage;
    private ImageView businessCardImage;

    /**
     * Saved before a permission request so onActivityResult can still dial the same number after
     * the user grants access.
     */
    private String selectedPhone = "";
    private LinearLayout companyLayout;
    private RecyclerView companyRv;
    CompanyAdapter companyAdapter;
    /**
     * The company phone last tapped, kept for the same reason as selectedPhone but under its own
     * request code.
     */
    private String clickedPhone = "";
    /**
     * Created lazily on the first director tap and then reused. onDestroy dismisses its loading
     * state and clears it.
     */
    private PersonSearcher personSearcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_contarts_mes);
        bindViews();
        bindLeftFinish();
        adjustTopViewHeight("联系人详情");
        setRightImage(R.drawable.diandiandian);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        // Precondition: the starting intent carries the contact as JSON under "data". The edit
        // screen gets it and returns it in the same form.
        contact = new GsonBuilder().serializeNulls().create().fromJson(getIntent().getExtras().getString("data", ""), MyContartsBean.class);

        // Layout managers and adapters are attached before initData, because the fill methods only
        // change the backing lists and call notifyDataSetChanged.
        setVerticalLayoutManager(phoneRecycler);
        setVerticalLayoutManager(mailboxList);
        setVerticalLayoutManager(messageLayout);
        setVerticalLayoutManager(companyRv);
        // The phone, email and info lists share one two-text row layout. Each adapter fills only
        // the title and value views.
        phoneAdapter = new PhoneAdapter(R.layout.item_mycontartsmes_rv, phones);
        mailboxAdapter = new MailboxAdapter(R.layout.item_mycontartsmes_rv, emails);
        infoAdapter = new BaseInfoAdapter(R.layout.item_mycontartsmes_rv, infoItems);

        companyAdapter = new CompanyAdapter(R.layout.item_company_list, companies);

        phoneRecycler.setAdapter(phoneAdapter);
        mailboxList.setAdapter(mailboxAdapter);
        messageLayout.setAdapter(infoAdapter);
        companyRv.setAdapter(companyAdapter);
        optimizeRecyclerView(phoneRecycler);
        optimizeRecyclerView(mailboxList);
        optimizeRecyclerView(messageLayout);
        optimizeRecyclerView(companyRv);

        // Must run after the adapters exist: fillLists and loadCompanies notify them, and
        // loadCompanies may hide companyLayout.
        initData();
        phoneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // phones leaves out the contact's first number, so the row position indexes it
                // directly with no offset.
                selectedPhone = phones.get(position);
                if (EasyPermissions.hasPermissions(ContactDetailActivity.this, GetPermissionActivity.callPhonePermissions)) {
                    callPhone(selectedPhone);
                } else {
                    // The number is already in selectedPhone. onActivityResult dials it if the
                    // permission screen ends with RESULT_OK.
                    GetPermissionActivity.start("拨打电话", ContactDetailActivity.this, ACTIVITY_REQUEST_CODE_CALL, "PERMS_CALL_PHONE");
                }
            }
        });
        mailboxAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens a chooser for the address with an empty subject and body; the last
                // argument is the chooser title.
                EmailSender.sendEmail(ContactDetailActivity.this, emails.get(position),
                        "", "", "请选择需要发送电子邮件的程序");
            }
        });
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(ContactDetailActivity.this, CompanyDetailActivity.class);
                // isShowMin, minName and minImg were set on the bean when bindCompany drew this
                // row. The detail screen can then reuse the same initials and colour icon when the
                // company has no logo.
                intent.putExtra("id", companies.get(position).getCompany_id());
                intent.putExtra("isshowmin", companies.get(position).isShowMin());
                if (companies.get(position).isShowMin()) {
                    intent.putExtra("minname", companies.get(position).getMinName());
                    intent.putExtra("minimg", companies.get(position).getMinImg());
                }
                startActivity(intent);
            }
        });
    }


    /**
     * Caches every view this screen updates. It must run before initData, which writes to all of
     * them.
     */
    private void bindViews() {
        avatarImage = (ImageView) findViewById(R.id.imr_minname_img);
        minNameText = (TextView) findViewById(R.id.imr_minname_text);
        nameText = (TextView) findViewById(R.id.imr_name);
        phoneText = (TextView) findViewById(R.id.imr_phone);
        phoneRecycler = (RecyclerView) findViewById(R.id.amcm_phones);
        mailboxList = (RecyclerView) findViewById(R.id.amcm_mailboxs);
        messageLayout = (RecyclerView) findViewById(R.id.amcm_mess);
        businessCardLayout = (RelativeLayout) findViewById(R.id.business_card_lin);
        cardImage = (ImageView) findViewById(R.id.business_card_img);
        businessCardImage = (ImageView) findViewById(R.id.amcm_business_card2);
        companyLayout = (LinearLayout) findViewById(R.id.amcm_company_lin);
        companyRv = (RecyclerView) findViewById(R.id.amcm_company_rv);
        // Tapping the header number dials the contact's first phone, which is the one kept out of
        // the phones list.
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialSelectedPhone();
            }
        });
    }

    /**
     * The popup and the person search's loading state are closed here so neither outlives the
     * activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (personSearcher != null){
            personSearcher.dismissLoading();
            personSearcher = null;
        }
    }

    /**
     * Builds a new PopupWindow on each tap and dismisses an already showing one first, so at most
     * one menu is visible.
     */
    private void showPopupMenu(View anchor) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.show_mycontartsmes_get, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(contentView);
        LinearLayout btn1 = (LinearLayout) contentView.findViewById(R.id.btn1);
        LinearLayout btn2 = (LinearLayout) contentView.findViewById(R.id.btn2);
        // The transparent outer layout closes the menu when tapped outside the two buttons.
        LinearLayout mLin = (LinearLayout) contentView.findViewById(R.id.lin);
        mLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactDetailActivity.this, MyContartsModifyActivity.class);
                // Hands the current contact to the edit screen in the same JSON form this screen
                // reads from its own intent.
                String hh = new GsonBuilder().serializeNulls().create().toJson(contact);
                intent.putExtra("data", hh);
                // The edited contact comes back through onActivityResult under
                // ACTIVITY_REQUEST_CODE_EDIT.
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT);
                popupWindow.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog2.getInstance().setActivity(ContactDetailActivity.this).setCancelText("取消").setConfirmText("删除").setMessage("是否删除该联系人？").setListener(new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // The delete request sends one form field, "key", which holds the
                        // contact's _id $oid value.
                        FormBody body = new FormBody.Builder()
                                .add("key", contact.get_id().get$oid())
                                .build();

                        // Built from the same key and value as the form body, as "encodedKey=oid",
                        // and passed to postForm alongside it.
                        String paramsHash = HttpClient.encodeParam("key") + "=" + contact.get_id().get$oid();

                        HttpClient.postForm(ApiUrls.DELETE_CONTACT, body, paramsHash, new JsonResponseCallback() {
                            @Override
                            public void onSuccess(RequestState result) {
                                showToast("删除成功");
                                // EventBus subscribers receive an Evenbus with code 9 before this
                                // screen finishes.
                                EventBus.getDefault().post(new Evenbus(9, null, null));
                                finish();
                            }

                            @Override
                            public void onLoginRequired() {

                            }

                            @Override
                            public void onFail(RequestState fail) {
                                // The screen stays open on failure or a network error, so the user
                                // can try again.
                                showToast("删除失败");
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

                    @Override
                    public void onCancel() {

                    }
                }).show();
                // Closes the menu as soon as the dialog is shown, whether or not the user later
                // confirms.
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // A fixed 137 by 76 dp menu is converted to pixels for this screen's density.
        popupWindow.setWidth(DensityUtil.dpToPx(this, 137.0F));
        popupWindow.setHeight(DensityUtil.dpToPx(this, 76.0F));
        // Focusable lets the popup take key input, so back closes the menu first.
        popupWindow.setFocusable(true);
        // The gravity overload of showAsDropDown exists from API 19. Older devices use the
        // three-argument form with the same offsets of -100 and -40 pixels, left of and above the
        // anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchor, -100, -40, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(anchor, -100, -40);
        }
        popupWindow.update();
    }

    /**
     * Order matters: fillContactInfo sets the header, fillLists the three local lists,
     * loadCardImage the card, and loadCompanies starts the async company fetch last.
     */
    private void initData() {
        fillContactInfo();
        fillLists();
        loadCardImage();
        loadCompanies();
    }

    /**
     * Three independent checks. Only RESULT_OK acts, and each request code maps to its own
     * follow-up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            // Replaces the bean with the edited copy, posts an Evenbus with code 10, and redraws
            // all sections from the new data.
            contact = new GsonBuilder().serializeNulls().create().fromJson(data.getExtras().getString("data", ""), MyContartsBean.class);
            EventBus.getDefault().post(new Evenbus(10, null, null));
            initData();
        }
        if (resultCode == RESULT_OK && requestCode == ACTIVITY_REQUEST_CODE_CALL) {
            callPhone(selectedPhone);
        }
        if (resultCode == RESULT_OK && requestCode == CALL_PHONE2) {
            // Skips an empty number and the "- -" placeholder, the same values the row click
            // rejects.
            if (clickedPhone != null && clickedPhone.length() > 0 && !clickedPhone.equals("- -")) {
                callPhone(clickedPhone);
            }
        }
    }


    /**
     * With no linked companies, the list is emptied and its section hidden, so an earlier edit's
     * companies do not linger.
     */
    private void loadCompanies() {
        if (contact.getCompanys().size() == 0) {
            companies.clear();
            companyAdapter.notifyDataSetChanged();
            companyLayout.setVisibility(View.GONE);
        } else {

            // Comma-separated company ids for the lookup request
            String ids = "";
            // Joins ids with commas and no trailing comma. For example, ids 7, 9 and 12 give
            // "7,9,12".
            for (int i = 0; i < contact.getCompanys().size(); i++) {
                if (i == contact.getCompanys().size() - 1) {
                    ids += contact.getCompanys().get(i).getId();
                } else {
                    ids += contact.getCompanys().get(i).getId() + ",";
                }
            }
            fetchCompanies(ids);
        }
    }

    /**
     * Sends the joined ids as "keys". On success it rebuilds companies from the JSON array
     * returned in the response data.
     */
    private void fetchCompanies(String search) {
        Map<String, String> params = new HashMap<>();
        params.put("keys", search);
        HttpClient.postMap(ApiUrls.companySearchUrl, params, new JsonResponseCallback() {


            @Override
            public void onSuccess(RequestState result) {
                JsonParser parser = new JsonParser();
                // The data is turned into text and parsed again, so each element can be mapped to
                // CompenyMesBean with Gson.
                JsonArray jasonArray = parser.parse("" + result.getData()).getAsJsonArray();
                companies.clear();
                for (int i = 0; i < jasonArray.size(); i++) {
                    CompenyMesBean s = new GsonBuilder().serializeNulls().create().fromJson(jasonArray.get(i), CompenyMesBean.class);
                    companies.add(s);
                }
                // The section becomes visible only after a successful reply. Login-required,
                // failure and network-error replies hide it.
                companyLayout.setVisibility(View.VISIBLE);
                if (companyAdapter != null) {
                    companyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoginRequired() {
                if (companyLayout != null) {
                    companyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(RequestState fail) {
                if (companyLayout != null) {
                    // Shows a toast only when the server sent a real message: not null, not empty
                    // and not the literal text "null".
                    if (fail.getMessage() != null && fail.getMessage().length() > 0 && !"null".equals(fail.getMessage())) {
                        showToast("请求失败");
                    }
                    companyLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (companyLayout != null) {
                    showToast("网络异常");
                    companyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }


        });
    }

    /**
     * Draws a company card. Rows without a logo get a colour icon plus short-name text, and every
     * card has tap and long-press actions for its fields.
     */
    private class CompanyAdapter extends BaseQuickAdapter {
        public CompanyAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(com.velletia.inquirewordcan.adapter.BaseViewHolder helper, Object o, int position) {
            bindCompany((com.velletia.inquirewordcan.adapter.mRvBaseViewHolder) helper, (CompenyMesBean) o, position);
        }

        protected void bindCompany(final com.velletia.inquirewordcan.adapter.mRvBaseViewHolder holder, final CompenyMesBean bean, final int position) {
            holder.getView(R.id.icl_top).setVisibility(View.GONE);
            holder.getView(R.id.icl_top_time).setVisibility(View.GONE);
            // No logo URL. On the first bind the bean gets showMin true, an icon index of position
            // % 8 and a short name from CompanyKeywords.passThrough. Later binds reuse the stored
            // name. For example, row 10 uses icon 2.
            if (bean.getCompany_imgurl().length() == 0) {
                if (bean.isShowMin()) {
                    holder.getView(R.id.acm_text).setVisibility(View.VISIBLE);
                    holder.setText(R.id.acm_text, bean.getMinName());
                    holder.setImageResource(R.id.icl_img, UserNameIcons.getUserNameIcon(position % 8));
                } else {
                    bean.setShowMin(true);
                    bean.setMinImg(position % 8);
                    GlideImageLoader.displayWithPlaceholder(ContactDetailActivity.this, UserNameIcons.getUserNameIcon(bean.getMinImg()), "", (ImageView) holder.getView(R.id.icl_img));
                    bean.setMinName(CompanyKeywords.passThrough(bean.getEntname()));
                    holder.setText(R.id.acm_text, bean.getMinName());
                    holder.getView(R.id.acm_text).setVisibility(View.VISIBLE);
                }

            } else {
                // A logo URL clears showMin. The same colour icon is only a placeholder while the
                // logo loads, and the short-name text is hidden.
                bean.setShowMin(false);
                holder.getView(R.id.acm_text).setVisibility(View.GONE);
                GlideImageLoader.displayWithPlaceholder(ContactDetailActivity.this, UserNameIcons.getUserNameIcon(position % 8), bean.getCompany_imgurl(), (ImageView) holder.getView(R.id.icl_img));
            }
            holder.setText(R.id.icl_name, bean.getEntname());
            holder.setText(R.id.icl_state, bean.getRegstate());
            holder.setText(R.id.icl_top_type, "新三板");
            holder.setText(R.id.icl_top_mes, "阖天下(871256）");
            holder.setText(R.id.icl_mes1_name, bean.getDirector());
            // Tapping the director searches for that person, passing the company id, name, icon
            // index and the role label.
            holder.getView(R.id.icl_mes1_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (personSearcher == null) {
                        personSearcher = new PersonSearcher(ContactDetailActivity.this);
                    }
                    personSearcher.searchPerson(bean.getCompany_id(), bean.getDirector(), position % 8, bean.getEntname(), "法定代表人");
                }
            });
            holder.setText(R.id.icl_mes1_time, bean.getEstdate());
            holder.setText(R.id.icl_mes1_money, bean.getRegcapital());
            holder.setText(R.id.icl_mes2_type, "行业：" + bean.getTradeOne());
            holder.setText(R.id.icl_mes2_phone, Html.fromHtml("联系电话：" + bean.getContactinfo().getPhonenumber()));
            holder.setText(R.id.icl_mes2_address, bean.getAddress());
            holder.getView(R.id.icl_top_lin).setVisibility(View.GONE);
            holder.getView(R.id.icl_centitle).setVisibility(View.GONE);
            holder.getView(R.id.icl_rv).setVisibility(View.GONE);
            // The number is saved in clickedPhone before the permission check, because the
            // CALL_PHONE2 result path reads it back.
            holder.getView(R.id.phone_lin_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPhone = bean.getContactinfo().getPhonenumber();
                    // An empty value or "- -" means the company has no phone, so the tap does
                    // nothing.
                    if (clickedPhone.equals("") || clickedPhone.equals("- -")) {
                        return;
                    }

                    if (EasyPermissions.hasPermissions(ContactDetailActivity.this, GetPermissionActivity.callPhonePermissions)) {
                        callPhone(clickedPhone);
                    } else {
                        GetPermissionActivity.start("拨打电话", ContactDetailActivity.this, CALL_PHONE2, "PERMS_CALL_PHONE");
                    }
                }
            });
            holder.getView(R.id.address_lin_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String address = bean.getAddress();
                    // Needs a real address and at least two coordinates. Index 0 is sent as "lng"
                    // and index 1 as "lat".
                    if (address.equals("") || address.equals("- -") || bean.getGeometry().getCoordinates().size() < 2) {
                        showToast("无效地址");
                        return;
                    }
                    Intent intent = new Intent(ContactDetailActivity.this, MapActivity.class);
                    intent.putExtra("lng", bean.getGeometry().getCoordinates().get(0));
                    intent.putExtra("caompeny_name", bean.getEntname());
                    intent.putExtra("address", bean.getAddress());
                    intent.putExtra("lat", bean.getGeometry().getCoordinates().get(1));
                    startActivity(intent);
                }
            });


            // Long presses on the name, phone and address copy that text, each with its own label.
            // Returning true marks the press as handled.
            holder.getView(R.id.icl_name).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(bean.getEntname(), "企业名称");
                    return true;
                }
            });
            holder.getView(R.id.icl_mes2_phone).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(bean.getContactinfo().getPhonenumber(), "联系电话");
                    return true;
                }
            });
            holder.getView(R.id.icl_mes2_address).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(bean.getAddress(), "企业地址");
                    return true;
                }
            });
        }
    }

    /**
     * No card is shown when the card path is empty or equals the contact's url plus "/". For
     * example, url "x" and card "x/" count as no card.
     */
    private void loadCardImage() {
        if (contact.getBusiness_card().length() == 0 || contact.getBusiness_card().equals(contact.getUrl() + "/")) {
            businessCardLayout.setVisibility(View.GONE);
            businessCardImage.setVisibility(View.GONE);
        } else {
            LogUtils.logInfo("img:" + contact.getBusiness_card());
            businessCardLayout.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(toPicUrl(contact.getBusiness_card()))
                    .error(R.drawable.myc_img_bg)
                    .crossFade()
                    .placeholder(R.drawable.myc_img_bg)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return handleLoadFailure(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return handleLoadSuccess(resource, model, target, isFromMemoryCache, isFirstResource);
                        }

                        // On a load error the fallback view businessCardImage is shown over the
                        // card layout. Returning false lets Glide apply the error drawable.
                        public boolean handleLoadFailure(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            businessCardImage.setVisibility(View.VISIBLE);
                            return false;
                        }

                        // A loaded card hides the fallback. Returning false lets Glide put the
                        // image into cardImage.
                        public boolean handleLoadSuccess(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            businessCardLayout.setVisibility(View.VISIBLE);
                            businessCardImage.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(cardImage);
        }
    }


    /**
     * These lists are owned by the adapters built in onCreate. They are only cleared and refilled,
     * never reassigned, or the adapters would keep showing the old lists.
     */
    List<String> phones = new ArrayList<>();
    List<String> emails = new ArrayList<>();
    List<BaseBean> infoItems = new ArrayList<>();
    List<CompenyMesBean> companies = new ArrayList<>();


    /**
     * Rebuilds the phone, email and info lists from the current contact and notifies each adapter
     * after its list is refilled.
     */
    private void fillLists() {
        phones.clear();
        // The first number is shown in the header, the list holds the others
        if (contact.getPhone().size() > 1) {
            // Copies numbers from index 1 on. For example, [a, b, c] shows b and c here, while a
            // is in the header.
            for (int i = 1; i < contact.getPhone().size(); i++) {
                phones.add(contact.getPhone().get(i));
            }
        }
        phoneAdapter.notifyDataSetChanged();
        emails.clear();
        if (contact.getEmail().size() > 0) {
            for (int i = 0; i < contact.getEmail().size(); i++) {
                emails.add(contact.getEmail().get(i));
            }
        }
        mailboxAdapter.notifyDataSetChanged();

        infoItems.clear();
        // Adds info rows only for non-empty fields, always in the order industry, position,
        // address. An all-empty contact gives an empty list.
        if (contact.getIndustry().length() != 0) {
            infoItems.add(new BaseBean("行业", "" + contact.getIndustry()));
        }
        if (contact.getPosition().length() != 0) {
            infoItems.add(new BaseBean("职务", "" + contact.getPosition()));
        }
        if (contact.getAddress().length() != 0) {
            infoItems.add(new BaseBean("地址", "" + contact.getAddress()));
        }
        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the header: short name, avatar and full name, and the first phone text.
     */
    private void fillContactInfo() {
        String minName = contact.getName();
        if (minName == null || minName.length() == 0) {
            minNameText.setText("");
        } else if (minName.length() <= 2) {
            minNameText.setText(minName.trim());
        } else {
            String er = minName.substring(minName.length() - 2).toString().trim();

            minNameText.setText(er.trim());
        }

        // With no avatar URL, the short name is shown over the default background. Otherwise the
        // Glide listener shows the short name only if loading fails.
        if (contact.getImg().length() == 0) {
            minNameText.setVisibility(View.VISIBLE);
            GlideImageLoader.displayResource(this, R.drawable.my_contacts_user_img_bg, avatarImage);
        } else {
            Glide.with(this)
                    .load(toPicUrl(contact.getImg()))
                    .error(R.drawable.my_contacts_user_img_bg)
                    .crossFade()
                    .placeholder(R.drawable.my_contacts_user_img_bg)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return handleLoadFailure(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return handleLoadSuccess(resource, model, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean handleLoadFailure(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            minNameText.setVisibility(View.VISIBLE);
                            return false;
                        }

                        public boolean handleLoadSuccess(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            minNameText.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(avatarImage);
        }
        nameText.setText(contact.getName());


        // The header shows getPhoneOne, but tapping it dials getPhone().get(0) through
        // dialSelectedPhone.
        phoneText.setText(contact.getPhoneOne());


    }

    /**
     * Title and value rows for industry, position and address, with the value drawn in #333333.
     */
    private class BaseInfoAdapter extends BaseQuickAdapter {
        public BaseInfoAdapter(@LayoutRes int layoutResId, @Nullable List<BaseBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(com.velletia.inquirewordcan.adapter.BaseViewHolder helper, Object o, int position) {
            bindInfo((com.velletia.inquirewordcan.adapter.mRvBaseViewHolder) helper, (BaseBean) o, position);
        }

        protected void bindInfo(com.velletia.inquirewordcan.adapter.mRvBaseViewHolder holder, BaseBean bean, int position) {
            holder.setText(R.id.imr_title, "" + bean.getName());
            holder.setText(R.id.imr_mes, "" + bean.getMes());
            holder.setTextColor(R.id.imr_mes, Color.parseColor("#333333"));
        }
    }

    /**
     * One row per email with a fixed title. The row click in onCreate opens the email chooser.
     */
    private class MailboxAdapter extends BaseQuickAdapter {
        public MailboxAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(com.velletia.inquirewordcan.adapter.BaseViewHolder helper, Object o, int position) {
            bindMailbox((com.velletia.inquirewordcan.adapter.mRvBaseViewHolder) helper, (String) o, position);

        }

        protected void bindMailbox(com.velletia.inquirewordcan.adapter.mRvBaseViewHolder holder, String mailbox, int position) {
            holder.setText(R.id.imr_title, "邮箱");
            holder.setText(R.id.imr_mes, "" + mailbox);
        }
    }

    /**
     * One row per extra phone with a fixed title. The row click in onCreate dials through the
     * permission check.
     */
    private class PhoneAdapter extends BaseQuickAdapter {
        public PhoneAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(com.velletia.inquirewordcan.adapter.BaseViewHolder helper, Object o, int position) {
            bindPhone((com.velletia.inquirewordcan.adapter.mRvBaseViewHolder) helper, (String) o, position);

        }

        protected void bindPhone(com.velletia.inquirewordcan.adapter.mRvBaseViewHolder holder, String phone, int position) {
            holder.setText(R.id.imr_title, "电话");
            holder.setText(R.id.imr_mes, "" + phone);
        }
    }


    /**
     * Picks the contact's first number. With no numbers, selectedPhone keeps its earlier value,
     * initially "", which callPhone ignores.
     */
    public void dialSelectedPhone() {

        if (contact != null && contact.getPhone().size() > 0) {
            selectedPhone = contact.getPhone().get(0);
        }

        if (EasyPermissions.hasPermissions(this, GetPermissionActivity.callPhonePermissions)) {
            callPhone(selectedPhone);
        } else {
            GetPermissionActivity.start("拨打电话", ContactDetailActivity.this, ACTIVITY_REQUEST_CODE_CALL, "PERMS_CALL_PHONE");
        }
    }

    /**
     * Does nothing for a null or empty number. ACTION_DIAL opens the dialer with the number filled
     * in, and the user still places the call.
     */
    @Override
    public void callPhone(String phone) {
        if (phone == null || phone.length() == 0) return;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
}
