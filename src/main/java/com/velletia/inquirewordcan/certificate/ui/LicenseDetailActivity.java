/*
 * Shows one license record: onCreate inflates the detail layout, looks up its views, sets the
 * title, then parses the JSON from the launching intent into a bean and copies six of its fields
 * into text views, one field per view.
 */
package com.velletia.inquirewordcan.certificate.ui;

import android.os.Bundle;
import android.support.mycode.bean.AiclicenseBean;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;

/**
 * Shows a single license received as JSON in the "mes" extra, which CertificateListActivity writes from
 * the tapped list item.
 */
public class LicenseDetailActivity extends TitleBarActivity {
    AiclicenseBean licenseBean;
    private ScrollView scrollView;
    private TextView numberText, nameText, validityFromText, validityToText;
    private TextView officeText, contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they would find no
        // views.
        setContentLayout(R.layout.activity_aiclicense_mes);
        bindLeftFinish();
        scrollView = (ScrollView) findViewById(R.id.apm_sv);
        numberText = (TextView) findViewById(R.id.aam_num);
        nameText = (TextView) findViewById(R.id.aam_name);
        validityFromText = (TextView) findViewById(R.id.aam_date1);
        validityToText = (TextView) findViewById(R.id.aam_date2);
        officeText = (TextView) findViewById(R.id.amm_jiname);
        contentText = (TextView) findViewById(R.id.amm_messages);
        setTitleText("行政许可详情");
        // Matches the Gson settings CertificateListActivity serializes with, so both sides keep null
        // fields in the JSON.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        // The launcher must supply the extra; Gson returns null for a null string, leaving no bean
        // for the reads below.
        licenseBean = gson.fromJson(getIntent().getStringExtra("mes"),AiclicenseBean.class);
        // A null field gives an empty TextView, since setText treats null as empty text.
        numberText.setText(licenseBean.getLicense_num());
        nameText.setText(licenseBean.getLicense_name());
        validityFromText.setText(licenseBean.getValidity_from());
        validityToText.setText(licenseBean.getValidity_to());
        officeText.setText(licenseBean.getLicense_office());
        contentText.setText(licenseBean.getLicense_content());
    }
}
