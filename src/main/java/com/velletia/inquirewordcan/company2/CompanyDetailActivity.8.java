package com.velletia.inquirewordcan.company2;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.mycode.bean.CollectListBean;
import android.support.mycode.bean.CompanyMesShowTypeBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.dialog.CollectDialog;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.view.ObservableScrollView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

// Company detail screen: collect and monitor actions, the popups for former names and
// company types, and the tab pager.
public class CompanyDetailActivity extends TitleBarActivity2 implements View.OnClickListener, OnTabSelectListener {

    public static int KEY_IS_VIP = 0;

    // 收藏相关
    private ImageView collectIcon;
    LoadingDialog2 loadingDialog;
    LongScreenshotHelper screenshotHelper;
    CompenyMesBean companyInfo;
    Animation  animation ;
    private ObservableScrollView scrollView;
    PopupWindow popupWindow;
    private TextView collectText;
    CompanyInfoAdapter infoAdapter;
    private String companyId = "";
    List<CollectListBean> collectList = new ArrayList<>();

    /**
     * fragments and tabTitles must stay the same length: the count comes from fragments, while
     * titles are read by the same position.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Does nothing until companyInfo is loaded, since the company id comes from it.
     */
    private void cancelMonitor() {
        if (companyInfo == null) return;

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("id", companyInfo.getCompany_id());
        builder.addFormDataPart("type", "company");

        MultipartBody requestbody = builder.build(); /* 创建提交对象 */
        // This string repeats the two multipart fields; keep both in step when adding or renaming
        // fields.
        String data = HttpClient.paramKey("id") + "=" + companyInfo.getCompany_id() +
                "&type=company";

        String url = ApiUrls.cancelMonitorUrl;
        HttpClient.postMultipart(url, requestbody, data,
                new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                showToast("取消监控成功");
                EventBus.getDefault().post(new Evenbus(12, null, null));
                // Only the local flag is updated; nothing is re-fetched, so updateMonitorState
                // reads this value.
                if (companyInfo != null) {
                    companyInfo.setIs_monitor(false);
                }
                updateMonitorState();
            }

            @Override
            public void onLoginRequired() {}

            @Override
            public void onFail(RequestState response) {
                showToast("请求失败");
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

    private void initCollectPresenter() {
        CollectDialog.getInstance()
            .setActivity(CompanyDetailActivity.this)
            .setCollects(collectList)
            .setCallback(new CollectDialog.Callback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSelected(List<CollectListBean> selectedItems, int position) {
                    // The dialog's selection replaces collectList, and position indexes into that
                    // new list. The size check skips an out-of-range position instead of throwing.
                    CompanyDetailActivity.this.collectList = selectedItems;
                    if (collectList.size() > position) {
                        String id = collectList.get(position).get_id();
                        changeCollect(id, companyId, true);
                    }
                }

                @Override
                public void onCollectsUpdated(List<CollectListBean> updatedCollects) {
                    CompanyDetailActivity.this.collectList = updatedCollects;
                }
            })
            .show();
    }

    private void refreshCollectState() {
        if (companyInfo != null) {
            if (companyInfo.isIs_collect()) {
                collectIcon.setImageResource(R.drawable.company_bom_1_false);
                collectText.setText("已收藏");
                collectText.setTextColor(Color.parseColor("#999999"));
            } else {
                collectIcon.setImageResource(R.drawable.company_bom_1_true);
                collectText.setText("收藏");
                collectText.setTextColor(Color.parseColor("#666666"));
            }
        }

        // These events are posted even when companyInfo is null and the icon and text are left
        // unchanged.
        EventBus.getDefault().post(new Evenbus(4, "", true));
        EventBus.getDefault().post(new Evenbus(5, "", true));
        EventBus.getDefault().post(new Evenbus(6, "", true));
    }

    private void fetchCollectList(boolean showPresenterAfterLoad) {
        // Without a token no request is made, so the dialog is never shown even when asked for.
        if (TokenStore.getToken().length() == 0) return;

        String testUrl = ApiUrls.collectListUrl;
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.postForm(testUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                JsonParser jsonParser = new JsonParser();
                JsonArray jsonElements = jsonParser.parse("" + response.getData()).getAsJsonArray();
                // The list is cleared only once a successful response arrives, so on failure the
                // previous groups stay. getData() must hold a JSON array.
                collectList.clear();
                for (int i = 0; i < jsonElements.size(); i++) {
                    CollectListBean collectListBean = new GsonBuilder()
                            .serializeNulls().create()
                            .fromJson(jsonElements.get(i), CollectListBean.class);
                    collectList.add(collectListBean);
                }

                // Opening the dialog only after loading means it is built from the refreshed list,
                // not a stale one.
                if (showPresenterAfterLoad) {
                    initCollectPresenter();
                }
            }

            @Override
            public void onLoginRequired() {}

            @Override
            public void onFail(RequestState response) {}

            @Override
            public void onRequestError(Call call, Exception e, int id) {}

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * isAdd picks the request shape: a form post with group, id and name to collect, or a
     * multipart post with just the id to uncollect. A null companyId is sent as an empty string in
     * both.
     */
    private void changeCollect(String groupId, String companyId, boolean isAdd) {
        if (isAdd) {
            Map<String, Object> params = new HashMap<>();
            params.put("group_id", groupId);
            params.put("id", companyId == null ? "" : companyId);
            // Unlike the callbacks, this dereferences companyInfo without a null check, so adding
            // a collect requires companyInfo to be set.
            params.put("name", companyInfo.getEntname());
            HttpClient.postForm(ApiUrls.collectUrl, buildParams(params), new JsonResponseCallback(201) {
                @Override
                public void onSuccess(RequestState response) {
                    showToast("收藏成功");
                    if (companyInfo != null) {
                        companyInfo.setIs_collect(true);
                    }
                    refreshCollectState();
                }

                @Override
                public void onLoginRequired() {}

                @Override
                public void onFail(RequestState response) {
                    showToast("请求失败");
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
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("id", companyId == null ? "" : companyId);
            MultipartBody requestbody = builder.build();
            String data = new StringBuilder().append(HttpClient.paramKey("id"))
                    .append("=")
                    .append(companyId == null ? "" : companyId)
                    .toString();
            // Removal posts to the same collectUrl as adding, but sends only the company id and no
            // group. The data string mirrors that single multipart field.
            HttpClient.postMultipart(ApiUrls.collectUrl, requestbody, data, new JsonResponseCallback() {
                @Override
                public void onSuccess(RequestState response) {
                    showToast("取消收藏成功");
                    if (companyInfo != null) {
                        companyInfo.setIs_collect(false);
                    }
                    refreshCollectState();
                }

                @Override
                public void onLoginRequired() {}

                @Override
                public void onFail(RequestState response) {
                    showToast("请求失败");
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
    }

    private void copyToClipboard(String text) {
        // Null or empty text is ignored with no toast; otherwise the text is trimmed before
        // copying.
        if (text == null || text.length() == 0) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text.trim());
        showToast("已复制到剪切板");
    }

    // 0: type popup showing, 1: former-name popup showing, -1: none
    private int lastClickedIndex = -1;
    private void showOldNamePopup(View view, List<String> data) {
        // A null or empty list returns early, leaving any open popup and lastClickedIndex as they
        // are.
        if (data == null || data.size() == 0) {
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

            // Tapping the same anchor while its own popup is open only closes it. If the type
            // popup was open instead, it is closed and this list opens in its place.
            if (lastClickedIndex == 1) {
                lastClickedIndex = -1;
                return;
            }
        }

        View customView = LayoutInflater.from(this).inflate(R.layout.show_company_mes_oldname2, null);
        popupWindow = new PopupWindow(customView);
        ListView listView = (ListView) customView.findViewById(R.id.scmo_lv);
        listView.setAdapter(new BaseListAdapter<String>(this, data, R.layout.item_show_company_oldname_list) {
            @Override
            public void convertItem(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.iscol_tv, item);
            }
        });

        // The former-name list gets a fixed 195 dp width, while the type popup wraps its text.
        popupWindow.setWidth(DensityUtil.dpToPx(this, 195.0F));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // The gravity overload of showAsDropDown exists only from API 19, so older devices fall
        // back to the default drop-down alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, -2, -2, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, -2, -2);
        }
        popupWindow.update();
        lastClickedIndex = 1;
    }

    private void showCompanyTypePopup(View view, String type, CompanyMesShowTypeBean typeData) {
        if (typeData == null) {
            return;
        }
        String value = "";
        for (int i = 0; i < typeData.getData().size(); i++) {
            // type must be non-null, and so must typeData.getData(). The first entry whose type
            // matches wins.
            if (type.equals(typeData.getData().get(i).getType())) {
                value = typeData.getData().get(i).getValue();
                break;
            }
        }

        // No matching type, or an empty value, returns before touching any open popup, so a popup
        // already showing stays up.
        if (value.length() == 0) {
            return;
        }


        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

            // Same toggle as the former-name popup: a second tap on the type anchor closes it,
            // while an open former-name popup is replaced.
            if (lastClickedIndex == 0) {
                lastClickedIndex = -1;
                return;
            }
        }

        View customView = LayoutInflater.from(this).inflate(R.layout.show_company_mes_oldname, null);
        popupWindow = new PopupWindow(customView);
        TextView textView = (TextView) customView.findViewById(R.id.scmo_text);
        textView.setText(value);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, -2, -2, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, -2, -2);
        }
        popupWindow.update();
        lastClickedIndex = 0;
    }

}
