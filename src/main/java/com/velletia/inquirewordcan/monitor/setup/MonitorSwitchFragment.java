/*
 * Shows a fixed list of monitoring switches whose on/off states come from the setup bean's config,
 * grouped under two category headers. A bean can arrive through setSetupBean before or after the
 * view exists. It is stored, and populateItems builds the rows either right away, when the adapter
 * already exists, or at the end of onCreateView. When the user presses a row's switch, the row is
 * updated and the listener receives this fragment's type, the row key, the new state as a string
 * and the row position. The list stays hidden until rows have been built.
 */
package com.velletia.inquirewordcan.monitor.setup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.MyMonitorSetupBean;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MonitorSwitchFragment extends BaseMonitorSetupFragment {

    /**
     * Inflated once and kept, so later onCreateView calls reuse the same view tree.
     */
    private View rootView;

    private RecyclerView recyclerView;

    private LinearLayout noneLayout;

    private ImageView noneImage;

    private TextView noneMessage1;

    private TextView noneMessage2;

    /**
     * Null until onCreateView runs; setSetupBean uses this to tell whether rows can be built yet.
     */
    private BaseQuickAdapter adapter;

    /**
     * Defaults to 0 and is passed back unchanged in every listener call.
     */
    private int type = 0;

    /**
     * Holds the last non-null bean given to setSetupBean; populateItems reads its config.
     */
    MyMonitorSetupBean setupBean;

    public static MonitorSwitchFragment newInstance(int type , SwitchChangeListener listener ) {
        MonitorSwitchFragment fragment = new MonitorSwitchFragment();
        fragment.type = type;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * The same list object is given to the adapter and refilled in place by populateItems,
     * followed by notifyDataSetChanged.
     */
    List<MonitorItem> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_rvnotsv,null);
        }
        // A view can have only one parent, so the cached root is detached from the old container
        // before being returned again; returning it while still attached would throw when the
        // framework adds it.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        recyclerView = rootView.findViewById(R.id.fr_rv);
        noneLayout = rootView.findViewById(R.id.none_lin);
        noneImage = rootView.findViewById(R.id.none_img);
        noneMessage1 = rootView.findViewById(R.id.none_mes1);
        noneMessage2 = rootView.findViewById(R.id.none_mes2);
        // A new adapter is built on each view creation, but it wraps the same items list, so rows
        // already built stay in place.
        adapter = new BaseQuickAdapter(R.layout.item_my_monitor_setup_two_rv , items) {
            @Override
            protected void convert(BaseViewHolder viewHolder, Object item, int position) {
                // Assumes the holder created for this layout is an mRvBaseViewHolder; any other
                // holder type would throw ClassCastException here.
                convertItem((mRvBaseViewHolder) viewHolder , (MonitorItem)item , position);
            }

            protected void convertItem(mRvBaseViewHolder viewHolder, final MonitorItem item , final int position){
                viewHolder.setText(R.id.immstr_name , item.getTitle());
                viewHolder.setText(R.id.immstr_title , item.getCategory());
                // Only the first row of each group is built with showTitle true (the rows at 132
                // and 153), so each category header appears once above its group.
                if(item.isShowTitle()){
                    viewHolder.getView(R.id.immstr_title).setVisibility(View.VISIBLE);
                }else{
                    viewHolder.getView(R.id.immstr_title).setVisibility(View.GONE);
                }
                // A recycled holder may still carry the listener from its previous row when
                // setChecked runs; the isPressed check below keeps that programmatic change from
                // being reported.
                viewHolder.getSwitch(R.id.immstr_switch).setChecked(item.isChecked());
                viewHolder.getSwitch(R.id.immstr_switch).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // only report changes made by the user, not by rebinding
                        if(buttonView.isPressed()){
                            item.setChecked2(isChecked);
                            // The state is sent as "true" or "false" through string concatenation,
                            // and position is the one captured when this row was bound.
                            listener.onSwitchChanged(type , item.getKey() , isChecked+"" , position);
                        }
                    }
                });
            }
        };
        setLinearLayout(recyclerView);
        recyclerView.setAdapter(adapter);
        // Stays hidden until populateItems has rows to show.
        recyclerView.setVisibility(View.GONE);
        // A config that arrived before this view existed is shown now.
        if (setupBean != null) {
            populateItems();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rebuilds all 27 rows in a fixed order: 21 under the first category and 6 under the second.
     * The position reported to the listener is an index into this order. Callers call it only when
     * both setupBean and adapter are set, because it uses both.
     */
    private void populateItems(){
        // Clearing first keeps repeated calls from appending duplicate rows.
        items.clear();
        items.add(new MonitorItem(true , setupBean.getConfig().isEnt_bp() , "企业监控维度" , "失信被执行人" , "ent_bp"));
        items.add(new MonitorItem(false , setupBean.getConfig().isEnt_ex() , "企业监控维度" , "被执行人" , "ent_ex"));
        items.add(new MonitorItem(false , setupBean.getConfig().isEnt_judg() , "企业监控维度" , "裁判文书" , "ent_judg"));
        items.add(new MonitorItem(false , setupBean.getConfig().isChattel_mortgage() , "企业监控维度" , "动产抵押" , "chattel_mortgage"));
        items.add(new MonitorItem(false , setupBean.getConfig().isSpotcheck() , "企业监控维度" , "抽查检查" , "spotcheck"));
        items.add(new MonitorItem(false , setupBean.getConfig().isAic_penalty() , "企业监控维度" , "行政处罚" , "aic_penalty"));
        items.add(new MonitorItem(false , setupBean.getConfig().isEquity_pledge() , "企业监控维度" , "股权出质" , "equity_pledge"));
        items.add(new MonitorItem(false , setupBean.getConfig().isAbnormal() , "企业监控维度" , "经营异常" , "abnormal"));
        items.add(new MonitorItem(false , setupBean.getConfig().isCourt_notice() , "企业监控维度" , "法院公告" , "court_notice"));
        items.add(new MonitorItem(false , setupBean.getConfig().isSdgg() , "企业监控维度" , "送达公告" , "sdgg"));
        items.add(new MonitorItem(false , setupBean.getConfig().isRzdt() , "企业监控维度" , "融资动态" , "rzdt"));
        items.add(new MonitorItem(false , setupBean.getConfig().isSswf() , "企业监控维度" , "税收违法" , "sswf"));
        items.add(new MonitorItem(false , setupBean.getConfig().isTddy() , "企业监控维度" , "土地抵押" , "tddy"));
        items.add(new MonitorItem(false , setupBean.getConfig().isOwntax_notice() , "企业监控维度" , "欠税公告" , "owntax_notice"));
        items.add(new MonitorItem(false , setupBean.getConfig().isJudicial_assist() , "企业监控维度" , "司法协助" , "judicial_assist"));
        items.add(new MonitorItem(false , setupBean.getConfig().isSjkzrbg() , "企业监控维度" , "实际控制人变更" , "sjkzrbg"));
        items.add(new MonitorItem(false , setupBean.getConfig().isDgdbg() , "企业监控维度" , "大股东变更" , "dgdbg"));
        items.add(new MonitorItem(false , setupBean.getConfig().isHbcf() , "企业监控维度" , "环保处罚" , "hbcf"));
        items.add(new MonitorItem(false , setupBean.getConfig().isYzwf() , "企业监控维度" , "严重违法" , "yzwf"));
        items.add(new MonitorItem(false , setupBean.getConfig().isJudicial_sale() , "企业监控维度" , "司法拍卖" , "judicial_sale"));
        items.add(new MonitorItem(false , setupBean.getConfig().isKtgg() , "企业监控维度" , "开庭公告" , "ktgg"));
        items.add(new MonitorItem(true , setupBean.getConfig().isDirector() , "人员监控维度" , "法人信息" , "director"));
        items.add(new MonitorItem(false , setupBean.getConfig().isPosition() , "人员监控维度" , "任职信息" , "position"));
        items.add(new MonitorItem(false , setupBean.getConfig().isInvest() , "人员监控维度" , "投资信息" , "invest"));
        items.add(new MonitorItem(false , setupBean.getConfig().isEquity() , "人员监控维度" , "股权信息" , "equity"));
        items.add(new MonitorItem(false , setupBean.getConfig().isBoss_bp() , "人员监控维度" , "失信被执行人" , "boss_bp"));
        items.add(new MonitorItem(false , setupBean.getConfig().isBoss_ex() , "人员监控维度" , "被执行人" , "boss_ex"));
        adapter.notifyDataSetChanged();
        // The first successful build reveals the list hidden in onCreateView.
        if(recyclerView.getVisibility() == View.GONE){
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the view exists, the rows are rebuilt at once; otherwise the bean waits for onCreateView.
     * Rebuilding reads the bean's config again, so switch states the user changed since the last
     * build (kept only in the rows) go back to the config's values.
     */
    @Override
    public void setSetupBean(MyMonitorSetupBean setupBean) {
        // a null bean keeps the previously set one
        if(setupBean == null){
            if(this.setupBean != null && adapter != null){
                populateItems();
            }
            return;
        }
        this.setupBean = setupBean;
        if(adapter != null){
            populateItems();
        }
    }

    @Override
    public void setSetupBean(MyMonitorSetupBean setupBean , int type) {
        if(setupBean == null){
            if(this.setupBean != null && adapter != null){
                populateItems();
            }
            return;
        }
        this.setupBean = setupBean;
        if(adapter != null){
            populateItems();
        }
    }

    /**
     * One switch row. Toggling the switch updates checked, so a rebind shows the user's last
     * choice.
     */
    private class MonitorItem {
    
        /**
         * True only for the row that opens a category group.
         */
        private boolean showTitle ;

        private boolean checked ;

        private String category;

        private String title;

        /**
         * Sent to the listener as the switchName argument.
         */
        private String key ;

        /**
         * The parameter s becomes the row title shown in the name view.
         */
        public MonitorItem(boolean showTitle , boolean checked , String category , String s , String key){
            this.showTitle = showTitle;
            this.checked = checked;
            this.category = category;
            this.title = s ;
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public void setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Changes only this row, not the setup bean's config.
         */
        public void setChecked2(boolean checked) {
            this.checked = checked;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
