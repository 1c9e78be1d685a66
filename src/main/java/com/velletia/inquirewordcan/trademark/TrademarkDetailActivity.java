/*
 * Shows one trademark's details on a scrollable screen, taking the data either from a JSON string
 * in the launching intent or by posting the trademark's id to the detail endpoint. onCreate binds
 * the views and the title bar's correction action, then reads the "isgetid" extra to pick a path.
 * Both paths set the shared trademark field and then call fillData, which copies it into text
 * views, an image and two nested lists. On the loading path the scroll view stays invisible until
 * a successful response arrives, so on failure only a toast appears.
 */
package com.velletia.inquirewordcan.trademark;

import android.os.Bundle;
import android.support.mycode.bean.TrademarkListBean;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.view.InnerListView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 商标详情
 */

public class TrademarkDetailActivity extends TitleBarActivity {

    private NestedScrollView scrollView;
    private ImageView imageView;
    private TextView nameView;
    private TextView typeView;
    private TextView applicationNumView;
    private TextView applicationDateView;
    private TextView statusView;
    private TextView exclusiveTermView;
    private TextView applicantView;
    private TextView addressView;
    private TextView agencyView;
    private InnerListView flowListView;
    private InnerListView goodsListView;
    private TextView csNumberView;
    private TextView csDateView;
    private TextView regNumberView;
    private TextView regDateView;
    /**
     * Defaults to false, so when the intent carries no extras the activity takes the JSON path.
     */
    private boolean isGetId = false;
   /**
    * Null until it is parsed from the intent or from the response; the correction click checks for
    * this.
    */
   TrademarkListBean trademark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_tradmark_mes);
        bindLeftFinish();

        scrollView = (NestedScrollView) findViewById(R.id.apm_sv);
        imageView = (ImageView) findViewById(R.id.atm_img);
        nameView = (TextView) findViewById(R.id.atm_mes1);
        typeView = (TextView) findViewById(R.id.atm_mes2);
        applicationNumView = (TextView) findViewById(R.id.atm_mes3);
        applicationDateView = (TextView) findViewById(R.id.atm_mes4);
        statusView = (TextView) findViewById(R.id.atm_mes5);
        exclusiveTermView = (TextView) findViewById(R.id.atm_mes6);
        applicantView = (TextView) findViewById(R.id.atm_mes7);
        addressView = (TextView) findViewById(R.id.atm_mes8);
        agencyView = (TextView) findViewById(R.id.atm_mes9);
        flowListView = (InnerListView) findViewById(R.id.atm_lv10);
        goodsListView = (InnerListView) findViewById(R.id.atm_lv11);
        csNumberView = (TextView) findViewById(R.id.atm_mes12);
        csDateView = (TextView) findViewById(R.id.atm_mes13);
        regNumberView = (TextView) findViewById(R.id.atm_mes14);
        regDateView = (TextView) findViewById(R.id.atm_mes15);
        setAdapterTitle("商标详情");
        setRightText("纠错");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the trademark is available are ignored. The company name passed on
                // is the "companyname" extra if present, otherwise the applicant name from the
                // bean.
                if (trademark != null) {
                    ErrorCorrectionActivity.start(TrademarkDetailActivity.this,
                            getIntent().getExtras().getString("companyname", trademark.getApplicant_cn("")),
                            "商标");
                }
            }
        });
        // When there are no extras, isGetId keeps its false default and the next step reads the
        // "mes" string extra directly.
        if (getIntent().getExtras()!=null)
            isGetId = getIntent().getExtras().getBoolean("isgetid", false);

        if (!isGetId) {
            // Parses the "mes" extra into the bean synchronously, so fillData can run straight
            // away.
            trademark = new GsonBuilder().serializeNulls().create().fromJson(getIntent().getStringExtra("mes"), TrademarkListBean.class);
            fillData();
        } else {
            // Hides the empty layout while the request runs; onSuccess makes it visible again
            // before filling it.
            scrollView.setVisibility(View.INVISIBLE);
            loadTrademark(getIntent().getExtras().getString("id", ""));
        }
    }

    /**
     * 通过id加载商标
     */
    private void loadTrademark(String id) {
        // The request body sends the id under "key" and fixes the category to "trademark", so the
        // detail endpoint returns a trademark record.
        Map<String, String> params = new HashMap<>();
        params.put("key", id);
        params.put("category", "trademark");
        HttpClient.post(ApiUrls.DETAIL_URL, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                scrollView.setVisibility(View.VISIBLE);
                // Concatenating with "" turns whatever getData returns into a String for Gson to
                // parse.
                trademark = new GsonBuilder().serializeNulls().create().fromJson(requestState.getData() + "", TrademarkListBean.class);
                // The response's base_url (kept as the tag) is stored on the bean before fillData
                // reads it.
                trademark.setBaseUrl(requestState.getTag());
                fillData();
            }

            // A login-required response does nothing here, so the scroll view stays invisible and
            // no message is shown.
            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState requestState) {
                // On a failed response or a network error the content stays hidden and only a
                // toast explains why.
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                // The callback asks the activity whether it is still alive through isAlive.
                return isAlive();
            }
        });
    }

    private void fillData() {
        // The image URL is built by toPicUrl from the bean's image path. The sbiao drawable is
        // shown if loading fails, and disk caching is off, so each opening downloads the image
        // again.
        Glide.with(this).load(toPicUrl(trademark.getImageurl())).error(R.drawable.sbiao).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        nameView.setText(trademark.getTrademark_name());
        typeView.setText(trademark.getTrademark_type());
        applicationNumView.setText(trademark.getApplication_num());
        applicationDateView.setText(trademark.getApplication_date());
        statusView.setText(trademark.getFlowstatusMes());
        exclusiveTermView.setText(trademark.getExclusive_term());
        applicantView.setText(trademark.getApplicant_cn());
        addressView.setText(trademark.getAddress_cn());
        agencyView.setText(trademark.getAgency());
        // Builds a timeline of status changes from getFlowstatus, one row per entry.
        BaseListAdapter<TrademarkListBean.FlowstatusBean> flowAdapter = new BaseListAdapter<TrademarkListBean.FlowstatusBean>(TrademarkDetailActivity.this, trademark.getFlowstatus(), R.layout.item_trademark_lv1) {
            @Override
            public void convertItem(ViewHolder helper, TrademarkListBean.FlowstatusBean item, int pos) {
                // The first row hides the connector above its dot and uses the main-colour dot, so
                // the timeline starts cleanly. Every later row shows the connector and uses the
                // other dot drawable. For example, with three entries only row 0 has no top line.
                if (pos == 0) {
                    helper.findView(R.id.itl_top_view).setVisibility(View.GONE);
                    helper.findView(R.id.itl_yuan).setBackgroundResource(R.drawable.main_color_btn_50);
                } else {
                    helper.findView(R.id.itl_top_view).setVisibility(View.VISIBLE);
                    helper.findView(R.id.itl_yuan).setBackgroundResource(R.drawable.color333_btn_50);
                }
                helper.setText3(R.id.itl_time, item.getDatetime());
                helper.setText3(R.id.itl_mes, item.getStatus());
            }
        };
        flowListView.setAdapter(flowAdapter);

        // Each string in the goods list becomes one row holding only that text.
        BaseListAdapter<String> goodsAdapter = new BaseListAdapter<String>(TrademarkDetailActivity.this, trademark.getGoodslist(), R.layout.item_tradmark_lv2) {
            @Override
            public void convertItem(ViewHolder helper, String item, int pos) {
                helper.setText3(R.id.itl_text, item);
            }
        };
        goodsListView.setAdapter(goodsAdapter);

        // These last four fields are written after both lists, from the same trademark bean.
        csNumberView.setText(trademark.getCs_number());
        csDateView.setText(trademark.getCs_date());
        regNumberView.setText(trademark.getReg_number());
        regDateView.setText(trademark.getReg_date());
    }
}
