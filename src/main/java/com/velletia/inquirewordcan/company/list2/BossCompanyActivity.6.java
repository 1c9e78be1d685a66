package com.velletia.inquirewordcan.company.list2;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompanyBean;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.VipDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.PrefsUtil;
import com.velletia.inquirewordcan.view.FlowLayout;
import com.velletia.inquirewordcan.view.SearchEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Search screen that shows up to five saved history keywords and a server-provided hotkey list as
 * tappable chips. Tapping a chip fills the search box with that text.
 */
public class BossCompanyActivity extends TitleBarActivity2
        implements View.OnClickListener {

    /**
     * This is static, so it is shared by every instance and keeps its value for as long as the
     * process lives.
     */
    public static boolean KEY_VIP_OVER_TIME = false;
    private PersonSearcher personSearcher;
    private LinearLayout llHotkey;
    ImageView imageView;
    private FlowLayout hotkeyFl;
    PopupWindow floatingPopup;
    private SearchEditText inputEdt;
    private LinearLayout llRecord;
    private FlowLayout recordFl;
    /**
     * Whether the search history and hotkey panels may be shown.
     */
    private boolean defaultFilter = true;
    List<CompanyBean> companyList = new ArrayList<>();
    private String beforText;
    private boolean searchTextChanged;

    // ===================== onActivityResult =====================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 51 && resultCode == RESULT_OK) {
            VipDialog2 vipDialog = new VipDialog2();
            vipDialog.showVipDialog(this);
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // Search again with the previous keyword
            if (null != beforText && beforText.length() > 0) {
                // The "- -" value is never searched again, even if the result comes back OK.
                if (!beforText.equals("- -")) {
                    searchkeys(beforText);
                }
            }
        }
    }

    // ===================== Record / Hotkey helpers =====================

    /**
     * Opens the detail page for the given text.
     */
    private void setonclick(String datas) {
        // The text is passed under the "data" extra key, so CompanyStockActivity must read that
        // same key.
        Intent intent = new Intent(BossCompanyActivity.this, CompanyStockActivity.class);
        intent.putExtra("data", datas);
        startActivity(intent);
    }

    /**
     * Gets search history records and displays them, up to 5 if available.
     */
    private void getRecords() {
        List<String> records = new ArrayList<>();
        // This reads the slots "recording4" down to "recording0", so chips appear in that order.
        // Empty slots are skipped, so there are at most five chips and possibly none.
        for (int i = 4; i >= 0; i--) {
            String historyKeywords = (String) PrefsUtil.getString(this, "recording" + i, "");
            if (null != historyKeywords && historyKeywords.length() > 0) {
                records.add(historyKeywords);
            }
        }
        // Old chips are cleared before rebuilding, so calling this again does not duplicate them.
        recordFl.removeAllViews();
        for (int i = 0; i < records.size(); i++) {
            TextView textView = new TextView(this);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(this, 27));
            params.setMargins(0, 0, DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 10));
            textView.setPadding(DensityUtil.dp2px(this, 10), 0, DensityUtil.dp2px(this, 10), 0);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The filter also applies to setText, so any record longer than 15 characters is cut
            // to 15 characters.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            textView.setSingleLine();
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.home_sbg);
            textView.setText(records.get(i));
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(13);
            // The loop index is copied into a final local so the click listener gets this chip's
            // own record.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchTextChanged = true;
                    inputEdt.setText(records.get(index));
                    inputEdt.setFocusable(true);
                    inputEdt.setFocusableInTouchMode(true);
                    inputEdt.requestFocus();
                    // Places the cursor after the inserted text.
                    inputEdt.setSelection(inputEdt.getText().length());
                    prepareExport();
                }
            });
            recordFl.addView(textView);
        }
        // The panel is shown only when there is at least one record and defaultFilter still allows
        // the panels.
        if (records.size() > 0 && defaultFilter) {
            llRecord.setVisibility(View.VISIBLE);
        } else {
            llRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches hot‑key suggestions from the server and displays them.
     */
    private void getHotkeyData() {
        // Hotkeys are fetched only once. If the chips are already built, the panel is shown again
        // and no request is sent.
        if (hotkeyFl != null && hotkeyFl.getChildCount() > 0) {
            llHotkey.setVisibility(View.VISIBLE);
        } else {
            llHotkey.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            String method = "hotkey";
            params.put("hotkey", method);

            HttpClient.post(ApiUrls.hotkeyUrl, params, new JsonResponseCallback() {
                @Override
                public void onSuccess(RequestState msg) {
                    // defaultFilter is checked again here because it may have changed while the
                    // request was in flight. If it is now off, the panel stays hidden and the
                    // chips are not rebuilt.
                    if (defaultFilter) {
                        List<String> records = new ArrayList<>();
                        // The data must be a JSON array of strings. Anything else, including null
                        // data (which becomes the text "null"), makes getAsJsonArray throw.
                        JsonElement jsonElement = new JsonParser().parse(msg.getData() + "");
                        JsonArray asJsonArry = jsonElement.getAsJsonArray();
                        LogUtils.logInfo("Size:" + asJsonArry.size());
                        for (int i = 0; i < asJsonArry.size(); i++) {
                            JsonElement jeHistoryKeywords = asJsonArry.get(i);
                            String historyKeywords = (new GsonBuilder()).serializeNulls().create().fromJson(jeHistoryKeywords, String.class);
                            records.add(historyKeywords);
                        }
                        // Clears any earlier chips before adding the fresh list.
                        hotkeyFl.removeAllViews();
                        for (int i = 0; i < records.size(); i++) {
                            TextView textView = new TextView(BossCompanyActivity.this);
                            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(BossCompanyActivity.this, 27));
                            params.setMargins(0, 0, DensityUtil.dp2px(BossCompanyActivity.this, 10), DensityUtil.dp2px(BossCompanyActivity.this, 10));
                            textView.setPadding(DensityUtil.dp2px(BossCompanyActivity.this, 10), 0, DensityUtil.dp2px(BossCompanyActivity.this, 10), 0);
                            textView.setLayoutParams(params);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                            textView.setGravity(Gravity.CENTER);
                            textView.setSingleLine();
                            textView.setBackgroundColor(Color.parseColor("#ffffff"));
                            textView.setBackgroundResource(R.drawable.home_sbg);
                            textView.setText(records.get(i));
                            textView.setTextColor(Color.parseColor("#333333"));
                            textView.setTextSize(13);
                            final int index = i;
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchTextChanged = true;
                                    inputEdt.setText(records.get(index));
                                    inputEdt.setFocusable(true);
                                    inputEdt.setFocusableInTouchMode(true);
                                    inputEdt.requestFocus();
                                    inputEdt.setSelection(inputEdt.getText().length());
                                    prepareExport();
                                }
                            });
                            hotkeyFl.addView(textView);
                        }
                        // An empty array from the server hides the panel. The next call will then
                        // request the hotkeys again, because no chips exist.
                        if (records.size() > 0) {
                            llHotkey.setVisibility(View.VISIBLE);
                        } else {
                            llHotkey.setVisibility(View.GONE);
                        }
                    } else {
                        llHotkey.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(RequestState requestState) {
                    // On failure, error, or login-required, the panel is simply hidden. Nothing is
                    // retried until this method is called again.
                    if (llHotkey != null) {
                        llHotkey.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onRequestError(Call call, Exception e, int id) {
                    if (llHotkey != null) {
                        llHotkey.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoginRequired() {
                    if (llHotkey != null) {
                        llHotkey.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean isActive() {
                    return isAlive();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismisses the popup so its window is not left attached to a destroyed activity.
        if (null != floatingPopup) {
            floatingPopup.dismiss();
        }
        if (null != personSearcher) {
            personSearcher.dismissLoading();
            // The searcher's loading indicator is dismissed first, then the reference is dropped
            // so it does not outlive the activity.
            personSearcher = null;
        }
    }
}
