/*
 * Lists a company's main personnel. onCreate reads the "companyid" and "companyname" extras, then
 * posts company_id with type "mainmember" to the company info endpoint. On success the parsed
 * member list replaces mainMembers, and either the empty-state layout or the RecyclerView is
 * shown. Each success builds a fresh adapter whose item clicks open BossDetailActivity. While
 * binding rows, the adapter uses a counter kept on the activity to show a top view on the first
 * bind only and to pick one of eight name icons.
 */
package com.velletia.inquirewordcan.company.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.RvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 主要人员页 MainMemberActivity
 */

public class MainMemberActivity extends TitleBarActivity {

    private LinearLayout searchTypeLayout;
    private LinearLayout typeLayoutOne;
    private LinearLayout typeLayoutTwo;
    private ImageView typeImageOne;
    private ImageView typeImageTwo;
    private TextView typeTextOne;
    private TextView typeTextTwo;


    private RecyclerView memberList;
    private LinearLayout noneLayout;
    /**
     * Both defaults are overwritten in onCreate by getStringExtra, which yields null when the
     * extra is absent.
     */
    private String companyId = "";
    private String companyName="";

    MainMemberAdapter memberAdapter;

    CompenyMesBean companyBean = new CompenyMesBean();
    /**
     * Starts as an empty list, so the non-null check in onSuccess passes on the first response; it
     * is then replaced by the parsed list.
     */
    List<CompenyMesBean.MainmemberBean> mainMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_basenosv_list);

        searchTypeLayout = (LinearLayout) findViewById(R.id.ahs_searchtype_lin);

        typeLayoutOne = (LinearLayout) findViewById(R.id.home_s_type_lin1);
        typeTextOne = (TextView) findViewById(R.id.home_s_type_mes1);
        typeImageOne = (ImageView) findViewById(R.id.home_s_type_img1);

        typeLayoutTwo = (LinearLayout) findViewById(R.id.home_s_type_lin2);
        typeTextTwo = (TextView) findViewById(R.id.home_s_type_mes2);
        typeImageTwo = (ImageView) findViewById(R.id.home_s_type_img2);

        memberList = (RecyclerView) findViewById(R.id.apl_lv);
        noneLayout = (LinearLayout) findViewById(R.id.none_lin);

        bindLeftFinish();
        adjustTopViewHeight("主要人员");

        companyId = getIntent().getStringExtra("companyid");
        companyName = getIntent().getStringExtra("companyname");

        setVerticalLayoutManager(memberList);

        loadMainMembers();

    }


    /**
     * Counts adapter binds since the activity started, not row positions, so a row bound again
     * after scrolling gets the next count rather than its own index.
     */
    int convertCount = 0;

    private void loadMainMembers() {
        Map<String, String> params = new HashMap<>();
        params.put("company_id", companyId);
        params.put("type", "mainmember");
        HttpClient.post(ApiUrls.COMPANY_INFO,
                params, new JsonResponseCallback() {

                    @Override
                    public boolean isActive() {
                        return isAlive();
                    }

                    @Override
                    public void onLoginRequired() {

                    }

                    @Override
                    public void onSuccess(final RequestState result) {
                        if (mainMembers != null) {
                            // With no data or an empty string, mainMembers keeps its previous
                            // value, initially the empty list, which leads to the empty-state
                            // layout below.
                            if (result.getData() != null && result.getData().toString().length() > 0) {
                                CompenyMesBean baseBean = fromJson2(result.getData() + "",
                                        CompenyMesBean.class);
                                if (baseBean != null) {
                                    // getMainmember may return null; the check below treats null
                                    // like an empty list.
                                    mainMembers = baseBean.getMainmember();
                                }
                            }
                            if (mainMembers == null || mainMembers.size() == 0) {
                                noneLayout.setVisibility(View.VISIBLE);
                                memberList.setVisibility(View.GONE);
                            } else {
                                noneLayout.setVisibility(View.GONE);
                                memberList.setVisibility(View.VISIBLE);
                                //  输出（更新）
                                memberAdapter = new MainMemberActivity.MainMemberAdapter(R.layout.item_mainmember_item, mainMembers);
                                memberList.setAdapter(memberAdapter);
                                memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        // Only members whose info id is non-empty open the detail
                                        // page; tapping any other row does nothing.
                                        if(mainMembers.get(position).getInfo().getId().length()!=0) {
                                            Intent detailItent = new Intent(MainMemberActivity.this, BossDetailActivity.class);
                                            detailItent.putExtra("id", mainMembers.get(position).getInfo().getId());
                                            detailItent.putExtra("name", mainMembers.get(position).getName());
                                            detailItent.putExtra("company_name",companyName);
                                            detailItent.putExtra("company_type", mainMembers.get(position).getDuties());
                                            // Keeps the avatar index in the same 0 to 7 range as
                                            // the list icons, e.g. position 10 sends 2.
                                            detailItent.putExtra("img", position%8);
                                            detailItent.putExtra("data", "");
                                            startActivity(detailItent);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestState result) {
                        // A failed response only shows a toast; both layouts keep their current
                        // visibility.
                        showToast("请求失败");
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                        showToast("网络异常");
                    }
                });
    }

    private class MainMemberAdapter extends BaseQuickAdapter<CompenyMesBean.MainmemberBean, RvBaseViewHolder> {

        public MainMemberAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.MainmemberBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder baseViewHolder, CompenyMesBean.MainmemberBean o) {
            convertMainMember((RvBaseViewHolder) baseViewHolder, (CompenyMesBean.MainmemberBean) o);
        }

        protected void convertMainMember(RvBaseViewHolder helper, CompenyMesBean.MainmemberBean itemBean) {
            // Only the very first bind of the activity's lifetime shows the top spacer view.
            if (convertCount == 0) {
                helper.getView(R.id.imi_top_view).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.imi_top_view).setVisibility(View.GONE);
            }
            // The icon index cycles through eight icons, e.g. a counter of 9 selects icon 1.
            helper.getView(R.id.imi_img_text).setBackgroundResource(
                    UserNameIcons.getUserNameIcon(convertCount % 8));
            // The avatar circle shows the first character of the member's name, taken from
            // CompanyDetailActivity.firstChar.
            helper.setText(R.id.imi_img_text, CompanyDetailActivity.firstChar(itemBean.getName()));
            helper.setText(R.id.imi_name, itemBean.getName());
            helper.setText(R.id.imi_type, itemBean.getDuties());
            // Builds an HTML string so the related-company count is drawn in red between the
            // surrounding text.
            helper.setTexthteml(R.id.imi_num, "共关联<font "
                    + "color=" + "'#ff0000'>" + itemBean.getInfo().getCount() +
                    "</font>家企业");
            // Incremented after the row is bound, so the first bind sees 0.
            convertCount++;
        }
    }

}
