/*
 * Shows a screen, an activity extending TitleBarActivity, that lists companies near the current
 * position, built from the string in the launching intent's "data" extra. onCreate sets up the
 * title bar and hands off to initView, which passes that string to parseList, writes a count
 * header and binds a RecyclerView whose adapter renders each AddressListBean. A row's open button
 * starts MapActivity with that company's coordinates, and tapping a row starts
 * CompanyDetailActivity for its company id. The addresses field is shared by the adapter and the
 * click listener, so row positions map straight into it.
 */
package com.velletia.inquirewordcan.map.address.nav.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.mycode.bean.AddressListBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.address.AddressListFragment;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.util.GlideImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotBossFragment extends TitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_address_list);
        bindLeftFinish();
        adjustTopViewHeight("附近公司");
        // Runs after the content layout is set, so the view lookups in initView find their views.
        initView();
    }

    private List<AddressListBean> addresses = new ArrayList<>();
    private LinearLayout companies;
    private TextView countText;
    private TextView inputText;
    private TextView pageText;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<AddressListBean, mRvBaseViewHolder> adapter;

    private void initView() {
        companies = (LinearLayout) this.findViewById(R.id.home_s_num_lin);
        countText = (TextView) this.findViewById(R.id.home_s_num);
        inputText = (TextView) this.findViewById(R.id.home_s_input);
        pageText = (TextView) this.findViewById(R.id.home_s_page);
        recyclerView = (RecyclerView) this.findViewById(R.id.boss_rv);
        String s = getIntent().getExtras().getString("data", "");

        // Reassigned before the adapter is built, so the adapter and the item-click listener below
        // both read this same list.
        addresses = parseList(s, AddressListBean.class);

        // The count sits inside a font tag so Html.fromHtml renders it red; above 5000 entries,
        // for example 6000, the header shows the fixed 5000 text instead of the real count.
        String t = "当前位置有<font color='#ff0000'>" + addresses.size() + "</font>家公司";
        if (addresses.size() > 5000)
            t = "当前位置超过<font color='#ff0000'>5000</font>家公司";
        countText.setText(Html.fromHtml(t));
        setVerticalLayoutManager(recyclerView);
        adapter = new BaseQuickAdapter<AddressListBean, mRvBaseViewHolder>(R.layout.item_address_list_rv, addresses) {
            @Override
            protected void convert(mRvBaseViewHolder holder, final AddressListBean item, int i) {
                holder.setText(R.id.ial_title, item.getEntname());
                holder.setText(R.id.ial_name, "法定代表人：" + item.getDirector());
                holder.setText(R.id.ial_address, item.getAddress());
                holder.setText(R.id.ial_state, item.getRegstate());
                holder.setText(R.id.ial_num, item.getDistance());
                // Avatars cycle through eight icons by position, so row 10 gets icon 2; the detail
                // screen receives the same index as "minimg".
                GlideImageLoader.displayResource(HotBossFragment.this, UserNameIcons.getUserNameIcon(i % 8), (ImageView) holder.getView(R.id.ial_img));
                holder.setText(R.id.ial_text, AddressListFragment.formatCompanyName(CompanyKeywords.passThrough(item.getEntname())));

                holder.getView(R.id.ial_open).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(HotBossFragment.this, MapActivity.class);
                        // Index 0 of the coordinates is sent as longitude and index 1 as latitude;
                        // the cast selects the Serializable overload of putExtra.
                        intent.putExtra("lng", (Serializable) item.getGeometry().getCoordinates().get(0));
                        intent.putExtra("caompeny_name", item.getEntname());
                        intent.putExtra("address", item.getAddress());
                        intent.putExtra("lat", (Serializable) item.getGeometry().getCoordinates().get(1));
                        startActivity(intent);
                    }
                });
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(HotBossFragment.this, CompanyDetailActivity.class);
                // Position i indexes addresses directly because the adapter was built on this same
                // list.
                intent.putExtra("id", addresses.get(i).getCompany_id());
                intent.putExtra("isshowmin", true);
                intent.putExtra("minname", "");
                intent.putExtra("minimg", i % 8);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
    }


}
