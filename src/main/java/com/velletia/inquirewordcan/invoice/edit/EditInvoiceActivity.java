/*
 * Lets the user edit an existing invoice title, received as JSON in the launching intent, and
 * returns the saved result to the caller. onCreate fills the form from that JSON and wires a name
 * watcher that queries a company search service as the user types. Matches appear in a full-screen
 * popup anchored below a divider view, and picking one fills the name, address and phone and
 * starts a second request for the tax number. The shared companies list backs both the search
 * results and the popup adapter. Saving posts the form as JSON and, on success, sends the updated
 * bean back through setResult and finishes.
 */
package com.velletia.inquirewordcan.invoice.edit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.mycode.BankCardTextWatcher;
import android.support.mycode.SoftKeyBoardListener;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.FapiaoBean;
import android.support.mycode.bean.FapiaoModifyBEan;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class EditInvoiceActivity extends TitleBarActivity {
    private SearchEditText nameInput;//单位名称
    private SearchEditText taxNumInput;//税号
    private SearchEditText addressInput;//地址
    private SearchEditText phoneInput;//电话
    private SearchEditText bankAccountInput;//银行账号
    private SearchEditText bankNameInput;//银行名称

    private TextView addButton;//添加按钮

    PopupWindow popupWindow;
    BaseQuickAdapter companyAdapter;

    /**
     * Gates the name watcher: searching runs only while this is true, so it is briefly cleared
     * when code sets the name field itself.
     */
    private boolean companySelected=false;
    /**
     * Filled by searchCompanies and handed to the popup adapter as its data list, so clearing and
     * refilling it in place is what lets notifyDataSetChanged refresh an open popup.
     */
    List<CompanyBean> companies=new ArrayList<>();
    LoadingDialog2 loadingDialog;
    private View dividerView;
    /**
     * The invoice title being edited, parsed from the intent's "data" extra; its id becomes the
     * "key" of the save request, and it is updated and sent back on success.
     */
    FapiaoBean fapiao;

    /**
     * Taken from the intent's "num" extra and returned unchanged with the result, so the caller
     * can match the edited entry.
     */
    private  int num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_add);
        nameInput=findViewById(R.id.aa_name);
        taxNumInput=findViewById(R.id.aa_num);
        addressInput=findViewById(R.id.aa_address);
        phoneInput=findViewById(R.id.aa_phone);
        bankNameInput=findViewById(R.id.aa_bank_name);
        bankAccountInput=findViewById(R.id.aa_bank_num);
        dividerView=findViewById(R.id.aa_erit_view);
        addButton=findViewById(R.id.add_btn);
        BankCardTextWatcher.bind(taxNumInput,24);
        BankCardTextWatcher.bind(bankAccountInput,29);

        // Both extras are read without a null check on getExtras(), so this screen must be started
        // with an extras bundle holding "data".
        fapiao=fromJson2(getIntent().getExtras().getString("data",""),FapiaoBean.class);
        num=getIntent().getExtras().getInt("num");

        nameInput.setText(fapiao.getName());
        // The name watcher is attached further down, so the setText calls here do not start a
        // search; this flag enables searching for later typing.
        companySelected=true;
        taxNumInput.setText(fapiao.getUniscid());
        addressInput.setText(fapiao.getAddress());
        phoneInput.setText(fapiao.getPhone());

        bankNameInput.setText(fapiao.getBank());
        bankAccountInput.setText(fapiao.getBank_account());

        bindLeftFinish();
        adjustTopViewHeight("编辑发票抬头");

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created before validation and dismissed again if a required field
                // is empty; otherwise it stays in loadingDialog until submitFapiao's callback
                // clears it.
                loadingDialog=new LoadingDialog2(EditInvoiceActivity.this,"请稍后...");
                String companyName=nameInput.getText().toString().trim();
                if(companyName.length()==0){
                    showToast("请输入单位名称");
                    loadingDialog.dismiss();
                    loadingDialog=null;
                    return;
                }

                // Spaces are removed so the spacing shown in the field is not sent; the bank
                // account below is handled the same way.
                String taxNum=taxNumInput.getText().toString().trim().replace(" ","");
                if(taxNum.length()==0){
                    showToast("请输入税号");
                    loadingDialog.dismiss();
                    loadingDialog=null;
                    return;
                }

                // Address, phone and bank fields are optional and may be sent as empty strings;
                // only name and tax number are checked.
                String address=addressInput.getText().toString().trim();
                String phone=phoneInput.getText().toString().trim();
                String bankAccount=bankAccountInput.getText().toString().trim().replace(" ","");
                String bankName=bankNameInput.getText().toString().trim();

                Map<String, String> map=new HashMap<>();
                map.put("uniscid",""+taxNum);
                map.put("name",""+companyName);
                map.put("phone",""+phone);
                map.put("address",""+address);
                map.put("bank",""+bankName);
                map.put("bank_account",""+bankAccount);
                // The server identifies which stored title to overwrite by this key, the $oid of
                // the bean's id.
                map.put("key",""+fapiao.get_id().get$oid());
                submitFapiao(map);
            }
        });
        // Searches on each edit of the name while companySelected is true. For example typing "A"
        // closes any open popup, and typing "AB" sends a search for "AB".
        nameInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if(companySelected){
                    String keyword=nameInput.getText().toString().trim();
                    if(keyword.length()<=1){
                        if(popupWindow!=null&&popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }
                        return;
                    }
                    searchCompanies(keyword);
                }
            }
        });

        // Hiding the keyboard closes the suggestion popup and drops the reference, so the next
        // result builds a fresh popup.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide() {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            }
        });
    }

    /**
     * Asks for the first page of at most five companies whose entity name matches the keyword;
     * results replace the contents of companies and are shown or hidden in the popup.
     */
    private void searchCompanies(String keyword){
        Map<String, String> map=new HashMap<>();
        map.put("key",keyword);
        map.put("is_export","false");
        map.put("page","1");
        map.put("pagesize","5");
        map.put("search_range","entname");
        HttpClient.post(ApiUrls.companySearchUrl, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                // Cleared first so results from an earlier keyword never mix with this response.
                companies.clear();
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse("" + state.getData()).getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each array element is mapped on its own with a Gson that keeps nulls; the
                    // getRegcapitalToMoney call's return value is not used here.
                    CompanyBean bean = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i), CompanyBean.class);
                    bean.get_source().getRegcapitalToMoney();
                    companies.add(bean);
                }
                // An empty result closes the popup instead of showing an empty list.
                if(companies.size()>0){
                    showCompanyPopup(dividerView);
                }else {
                    if(popupWindow!=null&&popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
            }

            @Override
            public void onFail(RequestState state) {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onLoginRequired() {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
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
        // Dismissed here so the popup window does not outlive the activity.
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow=null;
        }
    }

    /**
     * Reuses an open popup when possible, otherwise builds a new one whose transparent top and
     * bottom strips frame the list and close it when tapped.
     */
    private void showCompanyPopup(View dividerView) {
        if (companies == null || companies.size() == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
            return;
        }
        // If the popup is already on screen, the adapter already holds the companies list, so a
        // refresh is enough.
        if (popupWindow != null && popupWindow.isShowing() && companyAdapter != null) {
            companyAdapter.notifyDataSetChanged();
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_fapiao_lian_rv, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(contentView);
        View topView = contentView.findViewById(R.id.iflr_top_view);

        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // The top strip height is the divider's top within its parent plus a 44dp title bar and,
        // where supported, the status bar. For example a divider top of 300px, 44dp at density 3
        // (132px) and a 72px status bar give 504px.
        int totalHeight = dividerView.getTop();
        int titleHeight= DensityUtil.dpToPx(this,44);
        totalHeight= totalHeight + titleHeight;
        if (MainActivity.statusBarSupported){
            int statusBarHeight= MainActivity.statusBarHeight;
            totalHeight+=statusBarHeight;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.height = totalHeight;
        topView.setLayoutParams(layoutParams);

        View bomView = contentView.findViewById(R.id.iflr_bom_view);
        bomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        // Uses the divider's bottom coordinate within its parent as the bottom strip height.
        int bomHeight = dividerView.getBottom();


        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) bomView.getLayoutParams();
        layoutParams1.height = bomHeight;
        bomView.setLayoutParams(layoutParams1);



        RecyclerView rv1 = (RecyclerView) contentView.findViewById(R.id.iflr_rv);
        setVerticalLayoutManager(rv1);
        companyAdapter = new BaseQuickAdapter(R.layout.item_fapiao_lian_rv_item, companies) {
            @Override
            protected void convert(BaseViewHolder helper, Object item, int position) {
                convertItem((mRvBaseViewHolder) helper, (CompanyBean) item, position);
            }

            protected void convertItem(mRvBaseViewHolder helper, CompanyBean item, int position) {
                // The company name is rendered as HTML, so markup inside it is interpreted rather
                // than shown as text.
                helper.setText(R.id.iflri_tv, Html.fromHtml(item.getCompantName()));
            }
        };
        rv1.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tax number is filled later by loadInvoiceTitle's response; the bank fields
                // are left as they were.
                loadInvoiceTitle(companies.get(position).get_id());
                // Cleared so the setText below does not trigger another search, then set back once
                // the fields are filled.
                companySelected=false;

                nameInput.setText(companies.get(position).get_source().getEntname());
                nameInput.setFocusable(true);
                nameInput.setFocusableInTouchMode(true);
                nameInput.requestFocus();
                Editable nameEt = (Editable) nameInput.getText();
                // Moves the cursor to the end of the newly set name.
                nameInput.setSelection(nameEt.length());


                addressInput.setText(companies.get(position).get_source().getAddress());
                // Passes an empty default to getPhonenumber.
                phoneInput.setText(companies.get(position).get_source().getContactinfo().getPhonenumber(""));

                companySelected=true;
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // INPUT_METHOD_NEEDED lets the keyboard stay up while the full-screen popup covers the
        // form.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The gravity overload of showAsDropDown is only available from KitKat, so older versions
        // use the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(dividerView, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(dividerView, 0, 0);
        }
        popupWindow.update();
    }

    /**
     * Requests the invoice category entries for the chosen company and copies the first entry's
     * tax number into the form; an empty list leaves the tax field unchanged.
     */
    private void loadInvoiceTitle( String companyId) {


        Map<String, String> map = new HashMap<>();
        map.put("category", "invoice");
        map.put("company_id", "" + companyId);
        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST,
                map, new JsonResponseCallback() {
                    @Override
                    public void onSuccess(RequestState state) {
                        final List<FapiaoModifyBEan> fapiaoModifyBEans = parseList("" + state.getData(), FapiaoModifyBEan.class);
                        if (fapiaoModifyBEans!=null&&fapiaoModifyBEans.size()>0) {
                            taxNumInput.setText(fapiaoModifyBEans.get(0).getUniscid());
                        }
                    }

                    @Override
                    public void onLoginRequired() {

                    }

                    @Override
                    public boolean isActive() {
                        return isAlive();
                    }

                    @Override
                    public void onFail(RequestState state) {
                        // Unlike the silent search, failures here are shown, since the user picked
                        // a company and expects its tax number.
                        showToast("请求失败");
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                        showToast("网络异常");
                    }
                });
    }




    /**
     * Sends the form map as a JSON body; the map is final because the success callback copies its
     * values back into fapiao.
     */
    private void submitFapiao(final Map<String, String> map) {
        HttpClient.postJson(ApiUrls.saveFapiaoUrl,
                toJson2(map),
                new JsonResponseCallback() {
                    @Override
                    public boolean isActive() {
                        return isAlive();
                    }

                    @Override
                    public void onSuccess(RequestState state) {
                        // The bean is updated from the sent values rather than from the response,
                        // so the caller receives exactly what was submitted.
                        fapiao.setAddress(map.get("address"));
                        fapiao.setName(map.get("name"));
                        fapiao.setBank(map.get("bank"));
                        fapiao.setUniscid(map.get("uniscid"));
                        fapiao.setPhone(map.get("phone"));
                        fapiao.setBank_account(map.get("bank_account"));
                        Intent intent=new Intent();
                        intent.putExtra("data",toJson2(fapiao));
                        intent.putExtra("num",num);
                        // Result code 100 carries the updated title as JSON under "data" together
                        // with the original "num".
                        setResult(100,intent);
                        // Each outcome dismisses the loading dialog created by the add button and
                        // clears the reference.
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                        finish();
                    }

                    @Override
                    public void onFail(RequestState state) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                        showToast("请求失败");
                    }

                    @Override
                    public void onLoginRequired() {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }

                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                        showToast("网络异常");
                    }
                });
    }
}
