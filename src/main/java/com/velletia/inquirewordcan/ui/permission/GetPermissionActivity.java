/*
 * Runs a for-result screen that explains which permissions of one fixed group are still missing
 * and asks the system for them. onCreate reads the "type" and "function" extras, wires the confirm
 * button and the list adapter, then calls checkPermissions, which fills requestedPermissions and,
 * through buildPermissionBean, the permissionItems list the adapter shows. When nothing is missing
 * it finishes at once with RESULT_OK; otherwise the button starts an EasyPermissions request with
 * code 101, whose outcome returns through onPermissionsGranted and onPermissionsDenied. After a
 * denial a dialog offers a retry, and confirming sets pendingPermissionCheck so onResume checks
 * again.
 */
package com.velletia.inquirewordcan.ui.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.dialog.PermissionDialog;
import com.velletia.inquirewordcan.app.LogUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限获取
 */

public class GetPermissionActivity extends TitleBarActivity implements EasyPermissions.PermissionCallbacks {
    //自动加载
    public static final String GET_AUTO_LOADING_KEY="GET_AUTO_LOADING";

    //存储权限
    public static final String PERMS_WRITE_READ_KEY = "PERMS_WRITE_READ";

    //电话权限
    public static final String PERMS_CALL_PHONE_KEY = "PERMS_CALL_PHONE";

    //定位
    public static final String ACCESS_FINE_LOCATION_KEY    = "ACCESS_FINE_LOCATION";

    //通讯录权限
    public static final String PERMS_WRITE_READ_ACCOUNTS_KEY = "PERMS_WRITE_READ_ACCOUNTS";

    //相机存储
    public static final String PERMS_WRITE_READ_CAMERA_KEY = "PERMS_WRITE_READ_CAMERA";

    /**
     * Each array below is the full set checked for one type key; checkPermissions keeps only the
     * entries not yet granted, in array order.
     */
    public static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    //相机，存储
    public static final String[] cameraStoragePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    //通讯录
    public static final String[] contactsPermissions = {Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS};

    //电话
    public static final String[] callPhonePermissions = {Manifest.permission.CALL_PHONE};

    //定位
    public static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION };

    //电话2
    public static final String[] phoneStatePermissions = {Manifest.permission.READ_PHONE_STATE };


    /**
     * Selects the case in checkPermissions; the empty default matches no case.
     */
    private String type="";
    /**
     * Feature name spliced into every explanation message, and the fallback when the extra is
     * missing or empty.
     */
    private String function="此";

    /**
     * Passes type and function as extras and starts for result, so the caller's onActivityResult
     * sees requet_code with RESULT_OK after finishWithResult and -1011 otherwise.
     */
    public static void start(String function, Activity context, int requet_code, String type) {
        Intent intent=new Intent(context,GetPermissionActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("function",function);
        context.startActivityForResult(intent,requet_code);
    }
    public static void start(String function,Activity context, int requet_code, String type, boolean isShow) {
        Intent intent=new Intent(context,GetPermissionActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("function",function);
        context.startActivityForResult(intent,requet_code);
    }

    private LinearLayout messageLayout;
    private TextView messageText;
    private TextView okButton;
    private ImageView imageView;
    private RecyclerView recyclerView;

    /**
     * Holds the missing permissions from the last checkPermissions run; it is null until a case
     * matches, and the grant, denial and resume checks all compare against it.
     */
    private String[] requestedPermissions;
    private BaseQuickAdapter<GetPermissionBean.RvBea, mRvBaseViewHolder> adapter;
    /**
     * Set only in finishWithResult, so onDestroy can tell a successful finish from any other exit.
     */
    private boolean resultSet=false;//判断是否设置回调
    /**
     * Shared with the adapter: buildPermissionBean clears and refills this same list, so
     * notifyDataSetChanged is enough to redraw it.
     */
    List<GetPermissionBean.RvBea> permissionItems=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that finishing by any path other than finishWithResult reports -1011 to the
        // caller.
        setResult(-1011, new Intent()); // 默认结果：拒绝了我们的权限申请
        setContentLayout(R.layout.activity_get_permission);
        bindLeftFinish();
        setLeftText("取消");
        setLeftTextColor("#1b82d2");
        adjustTopViewHeight("权限获取");
        messageLayout=(LinearLayout) findViewById(R.id.agp_lin);
        messageText=(TextView) findViewById(R.id.agp_mes);
        okButton=(TextView) findViewById(R.id.agp_btn_ok);
        imageView=(ImageView) findViewById(R.id.agp_img);
        recyclerView=(RecyclerView) findViewById(R.id.agp_rv);
        // getString falls back to the default only when the key is absent or null, so an explicit
        // empty string needs the check below.
        function=getIntent().getExtras().getString("function","此");
        if (function.length()==0){
            function="此";
        }
        type=getIntent().getExtras().getString("type","");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果有需要申请的权限
                if (requestedPermissions!=null&&requestedPermissions.length>0){
                    // Re-checks the current state before asking, since it may have changed after
                    // checkPermissions ran; the request uses code 101, which both EasyPermissions
                    // callbacks test for.
                    if (EasyPermissions.hasPermissions(GetPermissionActivity.this,requestedPermissions)){
                        //返回true
                        finishWithResult();
                    }else {
                        //请求权限
                        EasyPermissions.requestPermissions(GetPermissionActivity.this, "本次申请的权限仅用于查询狗APP，请放心授予。", 101,requestedPermissions);
                    }
                }else {
                    // A null or empty requestedPermissions means nothing is left to ask for, so
                    // the tap counts as success.
                    finishWithResult();
                }
            }
        });

        //权限适配器
        setVerticalLayoutManager(recyclerView);//线性布局
        setGridLayoutManager(recyclerView, 1);//网格布局
        // convert casts each holder and item to the concrete types and hands them to bindItem.
        adapter=new BaseQuickAdapter(R.layout.item_getpermisson_rv, permissionItems) {
            @Override
            protected void convert(BaseViewHolder holder, Object data, int position) {
                bindItem((mRvBaseViewHolder) holder, (GetPermissionBean.RvBea) data, position);
            }
            protected void bindItem(mRvBaseViewHolder childHolder, GetPermissionBean.RvBea info, int position) {
                childHolder.setImageResource(R.id.igr_img,info.getMin_img());
                childHolder.setText(R.id.igr_name,info.getName());
                //判断是否是最后一条
                if (position==permissionItems.size()-1){
                    // The divider under each row is hidden for the last row only; with one item,
                    // position 0 equals size-1, so no divider shows.
                    childHolder.getView(R.id.igr_bom_view).setVisibility(View.GONE);
                }else {
                    childHolder.getView(R.id.igr_bom_view).setVisibility(View.VISIBLE);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // Must run after the adapter is assigned, because it refreshes the list through
        // adapter.notifyDataSetChanged and may finish the activity at once.
        checkPermissions(type);//检查权限
    }


    private void finishWithResult(){
        resultSet = true;
        setResult(Activity.RESULT_OK, new Intent()); // 授权成功
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped after finishWithResult; on any other exit the -1011 code is set again.
        if (!resultSet) {
            setResult(-1011, new Intent()); // 拒绝了我们的权限申请
        }
    }

    private boolean pendingPermissionCheck=false;

    /**
     * 检查权限
     */
    private void checkPermissions(String type){
        // Collects the members of the type's group that are not yet granted, one by one, so a
        // partly granted group asks only for the rest; e.g. with READ_EXTERNAL_STORAGE already
        // granted, the storage case yields just WRITE_EXTERNAL_STORAGE.
        List<String> needPermissions = new ArrayList<>();

        // A type matching no case, such as the empty default, leaves needPermissions empty and
        // requestedPermissions unchanged, so the activity finishes with RESULT_OK.
        switch (type){
            //存储
            case PERMS_WRITE_READ_KEY:
                for (String perms:storagePermissions){
                    if (!EasyPermissions.hasPermissions(this, perms)) {
                        needPermissions.add(perms);
                    }
                }
                requestedPermissions = needPermissions.toArray(new String[needPermissions.size()]);
                break;
            //相机，存储
            case PERMS_WRITE_READ_CAMERA_KEY:
                for (String perms:cameraStoragePermissions){
                    if (!EasyPermissions.hasPermissions(this, perms)) {
                        needPermissions.add(perms);
                    }
                }
                requestedPermissions = needPermissions.toArray(new String[needPermissions.size()]);
                break;
            //通讯录
            case PERMS_WRITE_READ_ACCOUNTS_KEY:
                for (String perms:contactsPermissions){
                    if (!EasyPermissions.hasPermissions(this, perms)) {
                        needPermissions.add(perms);
                    }
                }
                requestedPermissions = needPermissions.toArray(new String[needPermissions.size()]);
                break;
            //电话
            case PERMS_CALL_PHONE_KEY:
                for (String pemris:callPhonePermissions){
                    if (!EasyPermissions.hasPermissions(this, pemris)) {
                        needPermissions.add(pemris);
                    }
                }
                requestedPermissions = needPermissions.toArray(new String[needPermissions.size()]);
                break;

            //定位
            case ACCESS_FINE_LOCATION_KEY:
                for (String pemris:locationPermissions){
                    if (!EasyPermissions.hasPermissions(this, pemris)) {
                        needPermissions.add(pemris);
                    }
                }
                requestedPermissions = needPermissions.toArray(new String[needPermissions.size()]);
                break;
            //自动加载,电话
            case GET_AUTO_LOADING_KEY:
                for (String pemris:phoneStatePermissions){
                    if (!EasyPermissions.hasPermissions(this, pemris)) {
                        needPermissions.add(pemris);
                    }
                }
                requestedPermissions = needPermissions.toArray(new String[needPermissions.size()]);
                break;
        }
        // Called from onCreate, onPermissionsDenied and onResume; each call either finishes with
        // success or redraws the message, image, title and list for what is still missing.
        if (needPermissions.size()==0){
            //所需权限都已获取，直接返回成功
            finishWithResult();
        }else {
            //用于界面显示
            GetPermissionBean bean= buildPermissionBean(needPermissions);
            messageText.setText(bean.getMes());
            imageView.setImageResource(bean.getMax_img());
            setTitleText(bean.getTitle());
            adapter.notifyDataSetChanged();
            // Every permission the arrays above can put in needPermissions gets a list item in
            // buildPermissionBean, so a permission added to an array without a matching item would
            // leave the list empty and hide this layout.
            if (permissionItems.size()==0){
                messageLayout.setVisibility(View.GONE);
            }else {
                messageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据需要申请的权限生成界面展示内容
     * @param perms 需要申请的权限
     */
    private GetPermissionBean buildPermissionBean(List<String> perms) {
        GetPermissionBean permissionBean=new GetPermissionBean();
        boolean phoneReqest=false;//是否有电话权限
        boolean strogeReqest=false;//存储
        boolean commonReqest=false;//通讯录
        boolean cameraReqest=false;//相机
        boolean callPhoneReqest=false;//电话
        boolean locationReqest=false;//定位
        GetPermissionBean.RvBea rvBean;
        // Items are added in a fixed order (phone state, storage, camera, contacts, call phone,
        // location), and related permissions collapse into one item, so the storage case gives a
        // single item whether one or both storage permissions are missing.
        permissionItems.clear();
        if (perms.contains(Manifest.permission.READ_PHONE_STATE)){
            permissionItems.add(new GetPermissionBean.RvBea(R.drawable.dianhuatubiao_icon,"电话"));
            phoneReqest=true;
        }
        if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)||perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
            permissionItems.add(new GetPermissionBean.RvBea(R.drawable.cunchukongjiantu_icon,"存储空间"));
            strogeReqest=true;
        }
        if (perms.contains(Manifest.permission.CAMERA)){
            permissionItems.add(new GetPermissionBean.RvBea(R.drawable.xiangjitubiao_icon,"相机"));
            cameraReqest=true;
        }
        if (perms.contains(Manifest.permission.WRITE_CONTACTS)||perms.contains(Manifest.permission.GET_ACCOUNTS)
                ||perms.contains(Manifest.permission.READ_CONTACTS)){
            permissionItems.add(new GetPermissionBean.RvBea(R.drawable.tongxunlutubiao_icon,"通讯录"));
            commonReqest=true;
        }
        // CALL_PHONE gets an item with the same icon and label as READ_PHONE_STATE but sets a
        // separate flag, which selects a different headline below.
        if (perms.contains(Manifest.permission.CALL_PHONE)){
            rvBean=new GetPermissionBean.RvBea(R.drawable.dianhuatubiao_icon,"电话");
            permissionItems.add(rvBean);
            callPhoneReqest=true;
        }
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)){
            rvBean=new GetPermissionBean.RvBea(R.drawable.dingweitubiao_icon,"定位服务");
            permissionItems.add(rvBean);
            locationReqest=true;
        }
        permissionBean.setList(permissionItems);
        // The first four branches test only the storage, camera, contacts and call-phone flags, so
        // they fire when exactly one of those four is set, whatever location or phone state hold;
        // e.g. storage plus location takes the storage text while the list still shows both items.
        if (strogeReqest&&(!cameraReqest)&&(!commonReqest)&&(!callPhoneReqest)){
            //存储
            permissionBean.setMax_img(R.drawable.cunchufangwen_icon);
            permissionBean.setMes("要使用"+function+"功能，查询狗需要\n授权使用您设备的存储空间");
            permissionBean.setTitle("存储空间");
        }else if((!strogeReqest)&&cameraReqest&&(!commonReqest)&&(!callPhoneReqest)){
            //相机
            permissionBean.setMax_img(R.drawable.xiangjifangwen_icon);
            permissionBean.setMes("为了使用"+function+"功能，查询狗\n需要访问您的相机权限");
            permissionBean.setTitle("相机访问");
        }else if((!strogeReqest)&&(!cameraReqest)&&commonReqest&&(!callPhoneReqest)){
            //通讯录
            permissionBean.setMax_img(R.drawable.tongxunfangwen_icon);
            permissionBean.setMes("要使用"+function+"功能，查询狗需要\n授权使用您设备的通讯录");
            permissionBean.setTitle("通讯录访问");
        }else if((!strogeReqest)&&(!cameraReqest)&&(!commonReqest)&&callPhoneReqest){
            //电话
            permissionBean.setMax_img(R.drawable.dianhuafangwen_icon);
            permissionBean.setMes("要使用"+function+"功能，查询狗需要\n授权使用您设备的电话");
            permissionBean.setTitle("电话访问");
        }else if (locationReqest){
            //定位
            permissionBean.setMax_img(R.drawable.dingwei_icon);
            permissionBean.setMes("要使用"+function+"功能，查询狗需要\n授权使用您设备的定位服务");
            permissionBean.setTitle("定位服务");
        }else if(phoneReqest){
            //电话
            permissionBean.setMax_img(R.drawable.dianhuafangwen_icon);
            permissionBean.setMes("要使用"+function+"功能，查询狗需要\n授权使用您设备的电话功能");
            permissionBean.setTitle("权限申请");
        }else {
            //复合展示
            permissionBean.setMax_img(R.drawable.quanxianshenqing_icon);
            permissionBean.setTitle("权限申请");
            if(permissionItems.size()>=0){
                String names="";
                // Joins the item names with "、" and puts "和" before the last one; e.g. items A, B,
                // C give "A、B和C", two items give "A和B", and one gives just its name.
                for (int i=0;i<permissionItems.size();i++){
                    if (i==permissionItems.size()-1){
                        names=names+permissionItems.get(i).getName();
                    }else {
                        if (i==permissionItems.size()-2){
                            names=names+permissionItems.get(i).getName()+"和";
                        }else {
                            names=names+permissionItems.get(i).getName()+"、";
                        }
                    }

                }
                permissionBean.setMes("为了使用"+function+"功能，查询狗需要授权\n使用您设备的"+names);
            }else {
                permissionBean.setMes("为了使用"+function+"功能，查询狗需要您的授权\n仅用于查询狗APP,请放心授予");
            }
        }
        return permissionBean;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions splits the raw result into granted and denied lists and calls
        // onPermissionsGranted and onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.logDebug("授权了的权限："+requestCode+"-->"+ toJson(perms));
        if (requestCode==101) {
            // Finishes only when every requested permission was granted; e.g. with 2 of 3 granted
            // the screen stays open and the missing one arrives in onPermissionsDenied.
            if (perms.size() == requestedPermissions.length) {
                finishWithResult();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtils.logDebug("拒绝了的权限："+requestCode+"-->"+toJson(perms));
        if (requestCode==101) {
            if (perms.size() > 0 && perms.size() <= requestedPermissions.length) {
                // Recomputes requestedPermissions so the screen and later checks cover only what
                // is still missing, then shows the retry dialog.
                checkPermissions(type);
                //弹出框说明申请的原因，再次获取
                PermissionDialog.getInstance().setListener(new PermissionDialog.OnPermissionListener() {
                    @Override
                    public void onCancel() {
                        // Cancel closes the screen and leaves the -1011 result set in onCreate.
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        // Confirm only arms the flag; the re-check runs in onResume when this
                        // activity next returns to the foreground.
                        pendingPermissionCheck=true;
                    }
                }).setActivity(GetPermissionActivity.this).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //申请权限回来之后，重新判断权限是否已经获取
        if( pendingPermissionCheck ){
            // Cleared first so each confirm triggers at most one re-check; if permissions are
            // still missing, checkPermissions redraws the screen instead of asking again.
            pendingPermissionCheck=false;
            if (EasyPermissions.hasPermissions(this, requestedPermissions)) {
                finishWithResult();
            } else {
                checkPermissions(type);
            }
        }
    }
}
