/*
 * Collects a company invoice title (name, tax number, address, phone, bank name and bank account)
 * and posts it to the server, returning RESULT_OK and closing on success. Typing two or more
 * characters into the name field sends a company search, and its results appear in a full-screen
 * popup list laid over the form below the divider view. Picking a result fills name, address and
 * phone at once and fetches the tax number in a second request. companyList is shared by the
 * search callback and the popup adapter, and searchEnabled mutes the name watcher while the code
 * itself writes into the name field.
 */
package com.velletia.inquirewordcan.invoice.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.mycode.BankCardTextWatcher;
import android.support.mycode.SoftKeyBoardListener;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.FapiaoModifyBEan;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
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

/**
 * 新增 公司抬头
 */
public class AddInvoiceTitleActivity extends TitleBarActivity {

    private SearchEditText nameInput;
    private SearchEditText taxNumberInput;
    private SearchEditText addressInput;
    private SearchEditText phoneInput;
    private SearchEditText bankNameInput;
    private SearchEditText bankAccountInput;
    private TextView addButton;
    LoadingDialog2 loadingDialog;
    private View dividerView;
    /**
     * Guards the name watcher; it is false while a picked company's name is written into the
     * field, so that write does not start a new search.
     */
    private boolean searchEnabled = false;
    /**
     * One list instance for the whole screen: search results are cleared and refilled in place,
     * and the popup adapter keeps this same reference, so notifying the adapter shows the new
     * rows.
     */
    List<CompanyBean> companyList = new ArrayList<>();
    /**
     * Either null or the popup last built by showCompanyPopup; some paths only dismiss it and keep
     * the reference, others also null it, and both states make the next search build a fresh
     * popup.
     */
    PopupWindow suggestionPopup;
    BaseQuickAdapter companyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_add);

        nameInput = findViewById(R.id.aa_name);
        taxNumberInput = findViewById(R.id.aa_num);
        addressInput = findViewById(R.id.aa_address);
        phoneInput = findViewById(R.id.aa_phone);

        dividerView = findViewById(R.id.aa_erit_view);

        bankNameInput = findViewById(R.id.aa_bank_name);
        bankAccountInput = findViewById(R.id.aa_bank_num);

        addButton = findViewById(R.id.add_btn);

        // Both fields get the same watcher with different limits (24 and 29); the submit handler
        // strips spaces from both values before sending.
        BankCardTextWatcher.bind(taxNumberInput, 24);
        BankCardTextWatcher.bind(bankAccountInput, 29);

        bindLeftFinish();
        searchEnabled = true;
        adjustTopViewHeight("添加发票抬头");

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on every tap; every exit (the two validation failures below
                // and all four submit callbacks) dismisses it and clears the field.
                loadingDialog = new LoadingDialog2(AddInvoiceTitleActivity.this, "请稍后...");

                String name = nameInput.getText().toString().trim();
                if (name.length() == 0) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    showToast("请输入单位名称");
                    return;
                }
                // Spaces are removed so the tax number goes out as one unbroken string whatever
                // the field displays; an input of only spaces counts as empty.
                String num = taxNumberInput.getText().toString().trim().replace(" ", "");
                if (num.length() == 0) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    showToast("请输入税号");
                    return;
                }
                String address = addressInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();
                String account = bankAccountInput.getText().toString().trim().replace(" ", "");
                String bankName = bankNameInput.getText().toString().trim();

                Map<String, String> params = new HashMap<>();
                // Only name and tax number are required; the other four may be empty strings, and
                // the "" + prefix turns any value into a non-null String.
                params.put("uniscid", "" + num);
                params.put("name", "" + name);
                params.put("phone", "" + phone);
                params.put("address", "" + address);
                params.put("bank", "" + bankName);
                params.put("bank_account", "" + account);

                submitInvoice(params);
            }
        });

        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (searchEnabled) {
                    String key = nameInput.getText().toString().trim();
                    // One character or fewer never searches: "a" closes any open popup, while "ab"
                    // sends a request; every later keystroke of two or more characters sends
                    // another request.
                    if (key.length() <= 1) {
                        if (suggestionPopup != null && suggestionPopup.isShowing()) {
                            suggestionPopup.dismiss();
                        }
                        return;
                    }
                    searchCompanies(key);
                }
            }
        });

        SoftKeyBoardListener.setListener(AddInvoiceTitleActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide() {
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                    suggestionPopup = null;
                }
            }
        });
    }

    /**
     * Requests the first page of at most five companies matching the key by company name, then
     * shows, refreshes or closes the suggestion popup from the result.
     */
    private void searchCompanies(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("is_export", "false");
        params.put("page", "1");
        params.put("pagesize", "5");
        params.put("search_range", "entname");
        HttpClient.request(ApiUrls.companySearchUrl, params, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState state) {
                // The list is emptied before parsing, so a response with an empty array leaves no
                // stale rows and the popup closes.
                companyList.clear();

                String jo = "" + state.getData();
                JsonParser parser = new JsonParser();
                // The response data is read as a JSON array, and each element becomes one
                // CompanyBean.
                JsonArray arry = parser.parse(jo).getAsJsonArray();

                for (int k = 0; k < arry.size(); k++) {
                    //单位
                    CompanyBean bj = new GsonBuilder().serializeNulls().create().fromJson(arry.get(k), CompanyBean.class);
                    bj.get_source().getRegcapitalToMoney();
                    companyList.add(bj);
                }

                if (companyList.size() > 0) {
                    showCompanyPopup(dividerView);
                } else if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                }
            }

            @Override
            public void onFail(RequestState requestState) {
                // Every failing path only closes the popup and keeps the reference;
                // showCompanyPopup then sees it is not showing and rebuilds it on the next
                // results.
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                }
            }

            @Override
            public void onLoginRequired() {
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a popup that is still shown from outliving the activity's window.
        if (suggestionPopup != null) {
            suggestionPopup.dismiss();
            suggestionPopup = null;
        }
    }

    /**
     * Reuses the open popup when one is showing and only refreshes its rows; otherwise inflates a
     * new popup whose transparent top and bottom strips frame the list so it lines up just under
     * posView.
     */
    private void showCompanyPopup(View posView) {
        if (companyList == null || companyList.size() == 0) {
            if (suggestionPopup != null && suggestionPopup.isShowing()) {
                suggestionPopup.dismiss();
            }
            suggestionPopup = null;
            return;
        }
        // Reuse needs all three: a popup, that it is showing, and an adapter; a dismissed popup is
        // always replaced rather than shown again.
        if (suggestionPopup != null && suggestionPopup.isShowing() && companyAdapter != null) {
            companyAdapter.notifyDataSetChanged();
        } else {
            View popView = LayoutInflater.from(AddInvoiceTitleActivity.this).inflate(R.layout.item_fapiao_lian_rv, null);
            popView.setBackgroundColor(getResources().getColor(R.color.tran));
            suggestionPopup = new PopupWindow(popView);

            View topView = popView.findViewById(R.id.iflr_top_view);
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the top strip closes the popup and drops it, so the next results
                    // build a new one.
                    if (suggestionPopup != null && suggestionPopup.isShowing()) {
                        suggestionPopup.dismiss();
                        suggestionPopup = null;
                    }
                }
            });
            // The top strip covers the screen down to posView plus 44dp, plus the status bar when
            // supported; for example, top 300px at density 3 gives 300 + 132 = 432px, and a 72px
            // status bar makes it 504px.
            int py = posView.getTop() + DensityUtil.dpToPx(AddInvoiceTitleActivity.this, 44.0F);
            int offsetHeight = py;
            if (MainActivity.statusBarSupported) {
                offsetHeight += MainActivity.statusBarHeight;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
            layoutParams.height = offsetHeight;
            topView.setLayoutParams(layoutParams);

            final View bottomView = popView.findViewById(R.id.iflr_bom_view);
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the top strip, the bottom strip only dismisses and keeps the
                    // reference; the next results still rebuild the popup because it is no longer
                    // showing.
                    if (suggestionPopup != null && suggestionPopup.isShowing()) {
                        suggestionPopup.dismiss();
                    }
                }
            });
            layoutParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
            // The bottom strip's height is set to posView's bottom edge in its parent.
            layoutParams.height = posView.getBottom();
            bottomView.setLayoutParams(layoutParams);

            RecyclerView companyRv = popView.findViewById(R.id.iflr_rv);
            setVerticalLayoutManager(companyRv);
            companyAdapter = new BaseQuickAdapter<CompanyBean, mRvBaseViewHolder>(R.layout.item_fapiao_lian_rv_item, companyList) {
                @Override protected void convert(mRvBaseViewHolder mRvBaseViewHolder, CompanyBean companyBean, int i) {
                    // The company name is rendered from HTML, so markup in the name shows as
                    // styled text rather than as raw tags.
                    mRvBaseViewHolder.setText(R.id.iflri_tv, Html.fromHtml(companyBean.getCompantName()));
                }
            };
            companyRv.setAdapter(companyAdapter);
            companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // The tax number is not in the search result, so it is fetched by company id
                    // and filled in later by loadInvoiceTitle's callback.
                    loadInvoiceTitle(companyList.get(i).get_id());

                    // The watcher is off only around the setText call, so writing the picked name
                    // does not search again; it is turned back on below for the user's own typing.
                    searchEnabled = false;
                    nameInput.setText(companyList.get(i).get_source().getEntname());

                    nameInput.setFocusable(true);
                    nameInput.setFocusableInTouchMode(true);
                    nameInput.requestFocus();
                    // Moves the cursor to the end of the filled name so further typing appends to
                    // it.
                    nameInput.setSelection(nameInput.getText().length());

                    addressInput.setText(companyList.get(i).get_source().getAddress());
                    phoneInput.setText(companyList.get(i).get_source().getContactinfo().getPhonenumber(""));
                    searchEnabled = true;

                    if (suggestionPopup != null && suggestionPopup.isShowing()) {
                        suggestionPopup.dismiss();
                    }
                }
            });

            suggestionPopup.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            suggestionPopup.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
            // INPUT_METHOD_NEEDED and ADJUST_RESIZE let the keyboard stay usable with the popup
            // open, so the user can keep typing the name under the list.
            suggestionPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            suggestionPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The overload with a Gravity argument exists only from KitKat on, so older devices
            // use the three-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                suggestionPopup.showAsDropDown(posView, 0, 0, Gravity.BOTTOM);
            } else {
                suggestionPopup.showAsDropDown(posView, 0, 0);
            }
            suggestionPopup.update();
        }
    }

    /**
     * Asks for the company's invoice records and copies the first record's tax number into the
     * form; an empty or unparsable list leaves the field as it was.
     */
    private void loadInvoiceTitle(String companyId) {
        Map<String, String> params = new HashMap<>();
        params.put("category", "invoice");
        params.put("company_id", "" + companyId);

        HttpClient.request(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState response) {
                String jsn = "" + response.getData();
                List<FapiaoModifyBEan> caseData = parseList(jsn, FapiaoModifyBEan.class);
                if (caseData != null && caseData.size() > 0) {
                    taxNumberInput.setText(caseData.get(0).getUniscid());
                }
            }

            @Override
            public void onFail(RequestState requestState) {
                //request fail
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

    private void submitInvoice(Map<String, String> params) {
        // The six fields are sent as a JSON body built by toJson2 rather than as plain request
        // parameters.
        HttpClient.request(ApiUrls.submitInvoice, toJson2(params), new JsonResponseCallback(201) {
            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState state) {
                //request success
                setResult(Activity.RESULT_OK, new Intent());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                finish();
            }

            @Override
            public void onFail(RequestState requestState) {
                //request fail
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("请求失败");
            }

            @Override
            public void onLoginRequired() {
                // On login required the dialog is closed without a toast, so the form stays as the
                // user left it.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("网络异常");
            }
        });
    }
}
