/*
 * Shows one judicial assistance record passed in from the list screen. onCreate binds the title
 * bar and text views, parses the record from the JSON string in the "mes" intent extra, and writes
 * its fields into the views. Four views get the fixed placeholder "- -". The right title button
 * opens ErrorCorrectionActivity for the company named in the "companyname" extra.
 */
package com.velletia.inquirewordcan.judicialassist;

import android.os.Bundle;
import android.support.mycode.bean.JudicialassistBean;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;

/**
 * Description：司法协助详情
 */
public class JudicialAssistDetailActivity extends TitleBarActivity {

    private ScrollView scrollView;
    private TextView courtText;//执行法院
    private TextView executeMatterText;//执行事项
    private TextView executedPersonText;//被执行人
    private TextView equityAmountText;//股权数额
    private TextView blankText5;
    private TextView noticeNumText;//执行通知文号
    private TextView blankText7;

    private TextView licenseTypeText;//许可经营类型
    private TextView licenseNumText;
    private TextView todateText;//有效期
    private TextView publicDateText;//公示日期
    private TextView blankText12;
    private TextView blankText13;
    /**
     * Set only once, in onCreate; the correction button's listener reads it to decide whether to
     * react.
     */
    JudicialassistBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_judicialassist_mes);
        bindLeftFinish();
        scrollView = findViewById( R.id.apm_sv);
        courtText = (TextView) findViewById( R.id.ajm_mes1);
        executeMatterText = (TextView) findViewById( R.id.ajm_mes2);
        executedPersonText = (TextView) findViewById( R.id.ajm_mes3);
        equityAmountText = (TextView) findViewById( R.id.ajm_mes4);
        blankText5 = (TextView) findViewById( R.id.ajm_mes5);
        noticeNumText = (TextView) findViewById( R.id.ajm_mes6);
        blankText7 = (TextView) findViewById( R.id.ajm_mes7);


        // Views are looked up out of id order: ajm_mes8 to ajm_mes11 hold type, number, validity
        // and publish date, and ajm_mes12 and ajm_mes13 are placeholders.
        licenseTypeText = (TextView) findViewById( R.id.ajm_mes8);
        todateText = (TextView) findViewById( R.id.ajm_mes10);
        blankText12 = (TextView) findViewById( R.id.ajm_mes12);
        licenseNumText = (TextView) findViewById( R.id.ajm_mes9);
        publicDateText = (TextView) findViewById( R.id.ajm_mes11);
        blankText13 = (TextView) findViewById( R.id.ajm_mes13);
        adjustTopViewHeight("司法协助详情");
        setRightText("纠错");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is registered before bean is parsed, so this guard makes a tap do
                // nothing whenever no record object exists.
                if(bean!=null){
                    // Forwards the company name from this screen's own extras, defaulting to "",
                    // and passes the section label as the second argument.
                    ErrorCorrectionActivity.start(JudicialAssistDetailActivity.this,getIntent().getExtras().getString("companyname",""),"司法协助");
                }
            }
        });
        String beanInfo = getIntent().getStringExtra("mes");
        // serializeNulls only changes what Gson writes, so parsing here behaves like a default
        // Gson; the string must be the JSON the list screen put under "mes".
        bean = new GsonBuilder().serializeNulls().create().fromJson(beanInfo,JudicialassistBean.class);

        courtText.setText(bean.getCourt());//执行法院
        // Matter, license fields, validity and publish date come from the nested detail object,
        // while court, person, amount and notice number sit on the bean itself.
        executeMatterText.setText(bean.getDetail().getExecute_matter());//执行事项
        executedPersonText.setText(bean.getExecuted_person());//被执行人
        equityAmountText.setText(bean.getEquity_amount());//股权数额
        // Fixed text for a row that has no backing field.
        blankText5.setText("- -");
        noticeNumText.setText(bean.getNotice_num());//执行通知文号
        blankText7.setText("- -");

        licenseTypeText.setText(bean.getDetail().getLicensetype());//许可经营类型
        licenseNumText.setText(bean.getDetail().getLicensenum());

        todateText.setText(bean.getDetail().getTodate());//有效期
        publicDateText.setText(bean.getDetail().getPublicdate());//公示日期
        blankText12.setText("- -");
        blankText13.setText("- -");
    }

}
