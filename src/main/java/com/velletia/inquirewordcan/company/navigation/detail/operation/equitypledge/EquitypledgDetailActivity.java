/*
 * Shows one equity pledge record that arrives as JSON in the "mes" intent extra. Gson parses that
 * JSON into an EquitypleledgBean, and the bean's fields fill eight text views. The title bar's
 * right "纠错" action reads the parsed bean and opens ErrorCorrectionActivity with the company name
 * from the extras.
 */
package com.velletia.inquirewordcan.company.navigation.detail.operation.equitypledge;

import android.os.Bundle;
import android.support.mycode.bean.EquitypleledgBean;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;

public class EquitypledgDetailActivity extends TitleBarActivity {

    private ScrollView scrollView;

    //登记编号
    private TextView regNumView;
    //登记状态
    private TextView statusView;
    //出质人
    private TextView pledgorInfoView;
    //出质人证件号码
    private TextView pledgorNumView;

    //出质数额
    private TextView pledgedAmountView;

    //质权人
    private TextView pledgeeInfoView;
    //质权人证件号码
    private TextView pledgeeNumView;

    //登记日期
    private TextView regDateView;

    /**
     * Assigned once in onCreate from the "mes" extra. The right-button listener reads it at click
     * time, so it sees the parsed bean even though the listener is registered first.
     */
    EquitypleledgBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_equitypledg_mes);

        bindLeftFinish();
        scrollView = (ScrollView)findViewById(R.id.apm_sv);
        regNumView = (TextView)findViewById(R.id.aem_mes1);
        statusView = (TextView)findViewById(R.id.aem_mes2);
        pledgorInfoView = (TextView)findViewById(R.id.aem_mes3);
        pledgorNumView = (TextView)findViewById(R.id.aem_mes4);
        pledgedAmountView = (TextView)findViewById(R.id.aem_mes5);
        pledgeeInfoView = (TextView)findViewById(R.id.aem_mes6);
        pledgeeNumView = (TextView)findViewById(R.id.aem_mes7);
        regDateView = (TextView)findViewById(R.id.aem_mes8);
        adjustTopViewHeight("出质详情");

        setRightText("纠错");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The correction screen opens only when a bean was parsed.
                if(bean != null){
                    // The company name falls back to "" when the extra is absent, and the category
                    // label is always "股权出质".
                    ErrorCorrectionActivity.start(EquitypledgDetailActivity.this, getIntent().getExtras().getString("companyname",""), "股权出质");
                }
            }
        });

        // The JSON comes from EquitypledgListActivity, which writes it with the same
        // serializeNulls Gson setup.
        bean = new GsonBuilder().serializeNulls().create().fromJson(getIntent().getStringExtra("mes"), EquitypleledgBean.class);

        regNumView.setText(bean.getRegnum());
        statusView.setText(bean.getStatus());
        // The pledgor names are joined with a newline here so each name sits on its own line. The
        // list rows join them with "," instead.
        pledgorInfoView.setText(bean.getPledgor_infoName("\n"));
        pledgorNumView.setText(bean.getPledgor_num());
        pledgedAmountView.setText(bean.getPledged_amount());
        pledgeeInfoView.setText(bean.setPledgee_infoName("\n"));
        pledgeeNumView.setText(bean.getPledgee_num());
        regDateView.setText(bean.getRegdate());

        pledgorInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
