/*
 * Shows a one-page explanation of the device permissions the app uses before its main screen.
 * onCreate binds the views, wires the two buttons and the list adapter, then refreshView fills the
 * header image, message, title and list from the bean that buildPermissionBean assembles from
 * fixed entries. The OK button stores a confirmation flag in shared preferences, which the static
 * shouldSkipPage reads, then opens MainActivity; the return button shuts the whole app down.
 */
package com.velletia.inquirewordcan.ui.permission;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.mycode.bean.GetPermissionBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.ActivityStack;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestActivity extends TitleBarActivity {
    private BaseQuickAdapter<GetPermissionBean.RvBea, mRvBaseViewHolder> permissionAdapter;
    private LinearLayout contentLayout2;
    private TextView okButton;
    private TextView messageView;
    private ImageView headerImage;
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter; buildPermissionBean empties and refills it on every refresh.
     */
    List<GetPermissionBean.RvBea> permissionItems = new ArrayList<>();

    // Below API 23 until the user has confirmed this page once.
    public static boolean shouldSkipPage() {
        // The preference defaults to false, so on API 22 with the flag unset both sides are true
        // and this returns true; after the OK button stores true it returns false, and on API 23
        // or higher it is always false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !(Boolean) SharedPrefsUtil.getValue(VelleTiaApplication.getInstance(), PREF_SKIP_KEY, false);
    }


    /**
     * Written only by the OK button below and read only by shouldSkipPage.
     */
    public static final String PREF_SKIP_KEY = "M_NELOW_M_TEXT_SP_MES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_get_permission2);
        setLeftText("");
        setLeftTextColor("#1b82d2");
        adjustTopViewHeight("权限获取");

        contentLayout2 = findViewById(R.id.agp_lin);
        messageView = findViewById(R.id.agp_mes);
        okButton = findViewById(R.id.agp_btn_ok);
        headerImage = findViewById(R.id.agp_img);
        recyclerView = findViewById(R.id.agp_rv);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before leaving so shouldSkipPage turns false on later launches; finish
                // removes this page so Back from MainActivity does not return to it.
                SharedPrefsUtil.setValue(VelleTiaApplication.getInstance(), PREF_SKIP_KEY, true);
                startActivity(new Intent(PermissionRequestActivity.this, MainActivity.class));
                finish();
            }
        });
        optimizeRecyclerView(recyclerView);
        setVerticalLayoutManager(recyclerView);
        // Raw adapter type, so convert receives Object and casts both the holder and the item
        // before delegating to bindItem.
        permissionAdapter = new BaseQuickAdapter(R.layout.item_getpermisson_rv, permissionItems) {

            @Override
            protected void convert(BaseViewHolder helper, Object item, int i) {

                bindItem((mRvBaseViewHolder) helper, (GetPermissionBean.RvBea) item, i);

            }

            protected void bindItem(mRvBaseViewHolder holder, GetPermissionBean.RvBea bea, int position) {
                holder.setImageResource(R.id.igr_img, bea.getMin_img());
                holder.setText(R.id.igr_name, bea.getName());
                // Hides the divider under the last row only: with five items, position 4 hides it
                // and positions 0 to 3 show it. Both branches set visibility because RecyclerView
                // reuses row views that keep their previous state.
                if (position == permissionItems.size() - 1) {
                    holder.getView(R.id.igr_bom_view).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.igr_bom_view).setVisibility(View.VISIBLE);

                }
            }

        };
        findViewById(R.id.agp_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishes every tracked activity, then exits and kills the current process, so
                // the app is left entirely rather than just this page.
                ActivityStack.getInstance().finishAll();
                ActivityStack.getInstance().exitApp(PermissionRequestActivity.this);
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });

        // Attached while the list is still empty; refreshView fills it and notifies the adapter.
        recyclerView.setAdapter(permissionAdapter);

        refreshView();
    }

    private void refreshView() {
        // Refills permissionItems as a side effect before the header, message and title are set
        // from the bean.
        GetPermissionBean bean = buildPermissionBean();
        messageView.setText(bean.getMes());
        headerImage.setImageResource(bean.getMax_img());
        setTitleText(bean.getTitle());
        permissionAdapter.notifyDataSetChanged();
        // With the five fixed entries the container is shown; it is hidden only if the list ends
        // up empty.
        if (permissionItems.size() == 0) {
            contentLayout2.setVisibility(View.GONE);
        } else {
            contentLayout2.setVisibility(View.VISIBLE);
        }
    }


    private GetPermissionBean buildPermissionBean() {
        GetPermissionBean bean = new GetPermissionBean();
        // Cleared first so repeated calls keep five entries instead of piling up duplicates.
        permissionItems.clear();
        permissionItems.add(new GetPermissionBean.RvBea(R.drawable.dianhuatubiao_icon, "电话/唯一识别码：拨打企业电话/一键登录功能"));
        permissionItems.add(new GetPermissionBean.RvBea(R.drawable.cunchukongjiantu_icon, "存储空间：名片识别和截长图"));
        permissionItems.add(new GetPermissionBean.RvBea(R.drawable.xiangjitubiao_icon, "相机：名片识别和修改头像"));
        permissionItems.add(new GetPermissionBean.RvBea(R.drawable.tongxunlutubiao_icon, "通讯录：云通讯录功能"));
        permissionItems.add(new GetPermissionBean.RvBea(R.drawable.dingweitubiao_icon, "定位服务：公司地址定位及导航"));
        // Hands the same permissionItems list to the bean, which refreshView uses only for its
        // image, title and message.
        bean.setList(permissionItems);
        bean.setMax_img(R.drawable.quanxianshenqing_icon);
        bean.setTitle("权限申请");
        bean.setMes("为了使用查询狗的全部功能，查询狗需要授权\n使用您设备的以下权限");
        return bean;
    }


}
