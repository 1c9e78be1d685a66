package com.velletia.inquirewordcan.copyrightsearch;

import android.support.mycode.bean.HomeSearchBean;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.VipPayDialog;
import com.velletia.inquirewordcan.view.FlowLayout;
import java.util.List;
import java.util.Map;

public class HomeSearchActivity2 extends TitleBarActivity2 implements View.OnClickListener {

    private String emptyLayout = "collection_recording";
    private List<String> searchRangeLabels;
    private List<String> selectedSearchRangeIndexes;
    private List<String> timeRangeLabels;
    private List<String> selectedTimeRangeIndexes;
    private FlowLayout timeRangeLayout;
    private List<String> capitalRangeLabels;
    private List<String> selectedCapitalRangeIndexes;
    private FlowLayout capitalRangeLayout;
    private List<String> categoryLabels;
    private List<String> selectedCategoryIndexes;
    private FlowLayout categoryLayout;
    private List<String> regstateLabels;
    private List<String> selectedRegstateIndexes;
    private FlowLayout regstateLayout;
    private List<String> insureLabels;
    private List<String> selectedInsureIndexes;
    private FlowLayout insureLayout;
    private List<String> telephoneLabels;
    private List<String> selectedTelephoneIndexes;

    private List<String> phoneLabels;
    private List<String> selectedPhoneIndexes;
    private FlowLayout phoneLayout;
    private List<String> emailLabels;
    private List<String> selectedEmailIndexes;
    private FlowLayout emailLayout;
    private List<String> websiteLabels;
    private List<String> selectedWebsiteIndexes;
    private FlowLayout websiteLayout;
    private List<String> trademarkLabels;
    private List<String> selectedTrademarkIndexes;
    private FlowLayout trademarkLayout;
    private List<String> patentLabels;
    private List<String> selectedPatentIndexes;
    private FlowLayout patentLayout;
    private List<String> softwareCopyrightLabels;
    private List<String> selectedSoftwareCopyrightIndexes;
    private FlowLayout softwareCopyrightLayout;
    private List<String> worksCopyrightLabels;
    private List<String> selectedWorksCopyrightIndexes;
    private FlowLayout worksCopyrightLayout;
    private List<String> financingLabels;
    private List<String> selectedFinancingIndexes;
    private FlowLayout financingLayout;
    private List<String> brokenPromisesLabels;
    private List<String> selectedBrokenPromisesIndexes;
    private FlowLayout brokenPromisesLayout;
    ImageView clearIcon;
    BaseAdapter cityAdapter;
    BaseAdapter provinceAdapter;
    HomeSearchBean searchBean;

    /**
     * Appends each selected list onto its matching label list. Nothing is cleared first, so
     * existing entries stay and any entry present in both lists ends up there twice.
     */
    private void copySelectedToLabels() {
        searchRangeLabels.addAll(selectedSearchRangeIndexes);
        timeRangeLabels.addAll(selectedTimeRangeIndexes);
        capitalRangeLabels.addAll(selectedCapitalRangeIndexes);
        categoryLabels.addAll(selectedCategoryIndexes);
        regstateLabels.addAll(selectedRegstateIndexes);
        insureLabels.addAll(selectedInsureIndexes);
        telephoneLabels.addAll(selectedTelephoneIndexes);
        phoneLabels.addAll(selectedPhoneIndexes);
        emailLabels.addAll(selectedEmailIndexes);
        websiteLabels.addAll(selectedWebsiteIndexes);
        trademarkLabels.addAll(selectedTrademarkIndexes);
        patentLabels.addAll(selectedPatentIndexes);
        softwareCopyrightLabels.addAll(selectedSoftwareCopyrightIndexes);
        worksCopyrightLabels.addAll(selectedWorksCopyrightIndexes);
        financingLabels.addAll(selectedFinancingIndexes);
        brokenPromisesLabels.addAll(selectedBrokenPromisesIndexes);
    }

    /**
     * Mirror of copySelectedToLabels, copying label lists into the selected lists. It also appends
     * without clearing, so calling it repeatedly grows the selected lists.
     */
    private void copyLabelsToSelected() {
        selectedSearchRangeIndexes.addAll(searchRangeLabels);
        selectedTimeRangeIndexes.addAll(timeRangeLabels);
        selectedCapitalRangeIndexes.addAll(capitalRangeLabels);
        selectedCategoryIndexes.addAll(categoryLabels);
        selectedRegstateIndexes.addAll(regstateLabels);
        selectedInsureIndexes.addAll(insureLabels);
        selectedTelephoneIndexes.addAll(telephoneLabels);
        selectedPhoneIndexes.addAll(phoneLabels);
        selectedEmailIndexes.addAll(emailLabels);
        selectedWebsiteIndexes.addAll(websiteLabels);
        selectedTrademarkIndexes.addAll(trademarkLabels);
        selectedPatentIndexes.addAll(patentLabels);
        selectedSoftwareCopyrightIndexes.addAll(softwareCopyrightLabels);
        selectedWorksCopyrightIndexes.addAll(worksCopyrightLabels);
        selectedFinancingIndexes.addAll(financingLabels);
        selectedBrokenPromisesIndexes.addAll(brokenPromisesLabels);
    }

    /**
     * Each selected list holds option indexes as decimal strings. Only the first entry is read and
     * parsed, and it must index into the matching searchBean list. A non-numeric entry throws
     * NumberFormatException, and an index past the end throws IndexOutOfBoundsException. An empty
     * list leaves its key out of params. Search range, time range, capital range and category are
     * not written here.
     */
    private void fillFilterParams(Map<String, String> params) {
        if (selectedRegstateIndexes.size() > 0) {
            int index = Integer.parseInt(selectedRegstateIndexes.get(0));
            // Sends the regstate entry itself rather than a pair element.
            params.put("regstate", searchBean.getRegstate().get(index));
        }
        if (selectedInsureIndexes.size() > 0) {
            int index = Integer.parseInt(selectedInsureIndexes.get(0));
            // An insure_num entry is a pair read as min then max. For example, selected "2" with
            // entry [10, 50] puts insure_min "10" and insure_max "50".
            params.put("insure_min", searchBean.getInsure_num().get(index).get(0) + "");
            params.put("insure_max", searchBean.getInsure_num().get(index).get(1) + "");
        }
        if (selectedTelephoneIndexes.size() > 0) {
            int index = Integer.parseInt(selectedTelephoneIndexes.get(0));
            // From here on, every ex_ entry sends only its second element. The first element is
            // never written to params.
            params.put("ex_telephone", searchBean.getEx_telephone().get(index).get(1) + "");
        }
        if (selectedPhoneIndexes.size() > 0) {
            int index = Integer.parseInt(selectedPhoneIndexes.get(0));
            params.put("ex_phonenumber", searchBean.getEx_phone().get(index).get(1) + "");
        }
        if (selectedEmailIndexes.size() > 0) {
            int index = Integer.parseInt(selectedEmailIndexes.get(0));
            params.put("ex_email", searchBean.getEx_email().get(index).get(1) + "");
        }
        if (selectedWebsiteIndexes.size() > 0) {
            int index = Integer.parseInt(selectedWebsiteIndexes.get(0));
            params.put("ex_website", searchBean.getEx_website().get(index).get(1) + "");
        }
        if (selectedTrademarkIndexes.size() > 0) {
            int index = Integer.parseInt(selectedTrademarkIndexes.get(0));
            params.put("ex_trademark", searchBean.getEx_trademark().get(index).get(1) + "");
        }
        if (selectedPatentIndexes.size() > 0) {
            int index = Integer.parseInt(selectedPatentIndexes.get(0));
            params.put("ex_patent", searchBean.getEx_patent().get(index).get(1) + "");
        }
        if (selectedSoftwareCopyrightIndexes.size() > 0) {
            int index = Integer.parseInt(selectedSoftwareCopyrightIndexes.get(0));
            params.put("ex_software_copyright", searchBean.getEx_software_copyright().get(index).get(1) + "");
        }
        if (selectedWorksCopyrightIndexes.size() > 0) {
            int index = Integer.parseInt(selectedWorksCopyrightIndexes.get(0));
            params.put("ex_works_copyright", searchBean.getEx_works_copyright().get(index).get(1) + "");
        }
        if (selectedFinancingIndexes.size() > 0) {
            int index = Integer.parseInt(selectedFinancingIndexes.get(0));
            params.put("ex_financing", searchBean.getEx_financing().get(index).get(1) + "");
        }
        if (selectedBrokenPromisesIndexes.size() > 0) {
            int index = Integer.parseInt(selectedBrokenPromisesIndexes.get(0));
            params.put("ex_broken_promises", searchBean.getEx_broken_promises().get(index).get(1) + "");
        }
    }


    /**
     * Recomputes whether any filter is active and syncs the clear icon to match.
     */
    private boolean refreshClearIcon() {
        return updateClearIcon(false);
    }

    /**
     * Only regstate, insure and the ex_ label lists are checked. Search range, time range, capital
     * range and category never make the icon visible. With force set to true, the icon is left
     * untouched and only the result is returned. A null clearIcon is skipped.
     */
    private boolean updateClearIcon(boolean force) {
        int visibility;
        boolean returnValue;
        if (regstateLabels.size() > 0 || insureLabels.size() > 0 || telephoneLabels.size() > 0 || phoneLabels.size() > 0 ||
                emailLabels.size() > 0 || websiteLabels.size() > 0 || trademarkLabels.size() > 0 || patentLabels.size() > 0 ||
                softwareCopyrightLabels.size() > 0 || worksCopyrightLabels.size() > 0 || financingLabels.size() > 0 || brokenPromisesLabels.size() > 0) {
            visibility = View.VISIBLE;
            returnValue = true;
        } else {
            visibility = View.GONE;
            returnValue = false;
        }
        // Calls setVisibility only when the state actually changes.
        if (!force && clearIcon != null && clearIcon.getVisibility() != visibility) {
            clearIcon.setVisibility(visibility);
        }
        return returnValue;
    }

    /**
     * searchBean must be loaded before this runs. A null bean, or a null capital_range or
     * insure_num list, throws here on the size() calls. Each layout is drawn from a bean option
     * list together with its label list.
     */
    private void renderFilterChips() {
        renderLabelChips(searchRangeLayout, searchBean.getSearch_range(), searchRangeLabels, false);
        renderYearChips(timeRangeLayout, searchBean.getTime_range(), timeRangeLabels, true);
        // Capital and insure chips get a unit suffix and their own option count.
        renderAmountChips(capitalRangeLayout, searchBean.getCapital_range(), capitalRangeLabels, true, "万", searchBean.getCapital_range().size());
        renderTextChips(categoryLayout, searchBean.getCategory(), categoryLabels, true);
        renderTextChips(regstateLayout, searchBean.getRegstate(), regstateLabels, true);
        renderAmountChips(insureLayout, searchBean.getInsure_num(), insureLabels, true, "人", searchBean.getInsure_num().size());
        renderLabelChips(exTelephoneLayout, searchBean.getEx_telephone(), telephoneLabels, true);
        renderLabelChips(phoneLayout, searchBean.getEx_phone(), phoneLabels, true);
        renderLabelChips(emailLayout, searchBean.getEx_email(), emailLabels, true);
        renderLabelChips(websiteLayout, searchBean.getEx_website(), websiteLabels, true);
        renderLabelChips(trademarkLayout, searchBean.getEx_trademark(), trademarkLabels, true);
        renderLabelChips(patentLayout, searchBean.getEx_patent(), patentLabels, true);
        renderLabelChips(softwareCopyrightLayout, searchBean.getEx_software_copyright(), softwareCopyrightLabels, true);
        renderLabelChips(worksCopyrightLayout, searchBean.getEx_works_copyright(), worksCopyrightLabels, true);
        renderLabelChips(financingLayout, searchBean.getEx_financing(), financingLabels, true);
        renderLabelChips(brokenPromisesLayout, searchBean.getEx_broken_promises(), brokenPromisesLabels, true);
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. setActivity runs only at creation,
     * so it stays bound to this activity instance.
     */
    private void showVipPayDialog() {
        if (bossFragment == null) {
            bossFragment = new VipPayDialog();
            bossFragment.setActivity(this);
        }
        bossFragment.showDialog();
    }
    VipPayDialog bossFragment;
}
