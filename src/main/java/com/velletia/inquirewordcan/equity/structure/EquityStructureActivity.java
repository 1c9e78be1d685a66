/*
 * Shows a company's equity structure as two tabs, each backed by a WebViewFragment placed in one
 * frame container. onCreate reads the company id from the launching intent, fills the tab layout
 * and shows tab 0. Tab selections go through showTab, which hides every fragment created so far,
 * then adds the chosen one on its first visit or shows it again later. Fragments stay attached
 * once added, so switching back does not reload a page.
 */
package com.velletia.inquirewordcan.equity.structure;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.view.TabEntity;

import java.util.ArrayList;

public class EquityStructureActivity extends TitleBarActivity {

    private String[] tabTitles = {"股东持股", "对外投资"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();

    private WebViewFragment shareholdersFragment;
    private WebViewFragment investmentFragment;

    private CommonTabLayout tabLayout;
    private FrameLayout container;

    /**
     * Set from the "companyid" intent extra; if the extra is absent it is null, and string
     * concatenation then puts the text "null" into the tab URLs.
     */
    private String companyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.activity_structure);
        this.adjustTopViewHeight("股权结构");
        this.bindLeftFinish();

        System.gc();
        this.tabLayout = (CommonTabLayout) this.findViewById(R.id.tl_4);
        this.container = (FrameLayout) this.findViewById(R.id.as_frame_layout);
        this.companyId = this.getIntent().getStringExtra("companyid");
        // Icons are 0, so each tab entity carries only its title; tab indexes follow tabTitles and
        // must match the cases in showTab.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }

            // Tapping the current tab again does nothing, since its fragment is already showing.
            @Override
            public void onTabReselect(int position) {

            }
        });

        this.showTab(0);
    }

    public void showTab(int position) {

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        // Hiding first keeps one page visible: switching from tab 0 to 1 hides the shareholders
        // fragment, then adds or shows the investment one in the same transaction.
        this.hideFragments(transaction);
        switch (position) {
            case 0:{
                if(this.shareholdersFragment == null){
                    String url = ApiUrls.shareholdersUrl + "?key=" + this.companyId;
                    LogUtils.logInfo("url:->" + url);
                    // The URL carries the raw id, e.g. id 42 gives "?key=42", while the second
                    // argument is the encoded key pair, which the fragment signs for its X-Sign
                    // header.
                    this.shareholdersFragment = WebViewFragment.newInstance(url, HttpClient.encode("key") + "=" +HttpClient.encode(this.companyId));
                    transaction.add(R.id.as_frame_layout, this.shareholdersFragment);
                } else {
                    transaction.show(this.shareholdersFragment);
                }
                break;
            }
            case 1:{
                if(this.investmentFragment == null) {
                    this.investmentFragment = WebViewFragment.newInstance(ApiUrls.investmentUrl + "?key=" + this.companyId, HttpClient.encode("key") + "=" + HttpClient.encode(this.companyId));
                    transaction.add(R.id.as_frame_layout, this.investmentFragment);
                } else {
                    transaction.show(this.investmentFragment);
                }
                break;
            }
        }

        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, at the cost that such a change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The null checks let this run before either tab has been visited; fragments not yet created
     * are skipped.
     */
    public void hideFragments(FragmentTransaction ft){

        if(this.shareholdersFragment != null){
            ft.hide(this.shareholdersFragment);
        }

        if(this.investmentFragment != null){
            ft.hide(this.investmentFragment);
        }
    }
}
