package com.velletia.inquirewordcan.company.list2;

import android.support.mycode.bean.HomeSearchBean;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.view.FlowLayout;
import java.util.List;
import java.util.Map;

// Company search filters: keeps the chosen filter options, builds the request parameters
// from them and binds the filter groups and their tags.
public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener {

    ImageView clearButton;

    BaseAdapter cityAdapter;
    BaseAdapter insureAdapter;
    BaseAdapter categoryAdapter;

    HomeSearchBean searchBean;

    mRvLayoutManager layoutManager;

    /**
     * Working choices for each filter group, held as index strings into the searchBean option
     * lists; putFilterParams reads these.
     */
    private List<String> searchRangeValues;
    private List<String> timeRangeValues;
    private List<String> capitalRangeValues;
    private List<String> categoryValues;
    private List<String> regstateValues;
    private List<String> insureValues;
    private List<String> telephoneValues;
    private List<String> phoneValues;
    private List<String> emailValues;
    private List<String> websiteValues;
    private List<String> trademarkValues;
    private List<String> patentValues;
    private List<String> softwareValues;
    private List<String> worksValues;
    private List<String> financingValues;
    private List<String> brokenPromisesValues;

    /**
     * Saved copy of the working choices, one list per group in the same order. A new group must be
     * added to both sets and to every clear, save, restore and check method below.
     */
    private List<String> searchRangeSelected;
    private List<String> timeRangeSelected;
    private List<String> capitalRangeSelected;
    private List<String> categorySelected;
    private List<String> regstateSelected;
    private List<String> insureSelected;
    private List<String> telephoneSelected;
    private List<String> phoneSelected;
    private List<String> emailSelected;
    private List<String> websiteSelected;
    private List<String> trademarkSelected;
    private List<String> patentSelected;
    private List<String> softwareSelected;
    private List<String> worksSelected;
    private List<String> financingSelected;
    private List<String> brokenPromisesSelected;

    /**
     * Empties only the saved copies; the working lists keep their entries.
     */
    private void clearAllSelections() {
        searchRangeSelected.clear();
        timeRangeSelected.clear();
        capitalRangeSelected.clear();
        categorySelected.clear();
        regstateSelected.clear();
        insureSelected.clear();
        telephoneSelected.clear();
        phoneSelected.clear();
        emailSelected.clear();
        websiteSelected.clear();
        trademarkSelected.clear();
        patentSelected.clear();
        softwareSelected.clear();
        worksSelected.clear();
        financingSelected.clear();
        brokenPromisesSelected.clear();
    }
    /**
     * Empties only the working lists; the saved copies are untouched, so restoreSelections can
     * bring them back.
     */
    private void clearAllLists() {
        searchRangeValues.clear();
        timeRangeValues.clear();
        capitalRangeValues.clear();
        categoryValues.clear();
        regstateValues.clear();
        insureValues.clear();
        telephoneValues.clear();
        phoneValues.clear();
        emailValues.clear();
        websiteValues.clear();
        trademarkValues.clear();
        patentValues.clear();
        softwareValues.clear();
        worksValues.clear();
        financingValues.clear();
        brokenPromisesValues.clear();
    }

    /**
     * addAll appends, so each saved list should be cleared first; otherwise entries repeat and
     * later size checks still see old choices.
     */
    private void saveSelections() {
        searchRangeSelected.addAll(searchRangeValues);
        timeRangeSelected.addAll(timeRangeValues);
        capitalRangeSelected.addAll(capitalRangeValues);
        categorySelected.addAll(categoryValues);
        regstateSelected.addAll(regstateValues);
        insureSelected.addAll(insureValues);
        telephoneSelected.addAll(telephoneValues);
        phoneSelected.addAll(phoneValues);
        emailSelected.addAll(emailValues);
        websiteSelected.addAll(websiteValues);
        trademarkSelected.addAll(trademarkValues);
        patentSelected.addAll(patentValues);
        softwareSelected.addAll(softwareValues);
        worksSelected.addAll(worksValues);
        financingSelected.addAll(financingValues);
        brokenPromisesSelected.addAll(brokenPromisesValues);
    }
    /**
     * Same append rule as saveSelections: the working lists should be cleared first or restored
     * entries are doubled.
     */
    private void restoreSelections() {
        searchRangeValues.addAll(searchRangeSelected);
        timeRangeValues.addAll(timeRangeSelected);
        capitalRangeValues.addAll(capitalRangeSelected);
        categoryValues.addAll(categorySelected);
        regstateValues.addAll(regstateSelected);
        insureValues.addAll(insureSelected);
        telephoneValues.addAll(telephoneSelected);
        phoneValues.addAll(phoneSelected);
        emailValues.addAll(emailSelected);
        websiteValues.addAll(websiteSelected);
        trademarkValues.addAll(trademarkSelected);
        patentValues.addAll(patentSelected);
        softwareValues.addAll(softwareSelected);
        worksValues.addAll(worksSelected);
        financingValues.addAll(financingSelected);
        brokenPromisesValues.addAll(brokenPromisesSelected);
    }
    /**
     * Only the first entry of each working list is sent. It must be a decimal index into the
     * matching searchBean option list; a non-numeric entry throws NumberFormatException and an
     * index past the list end throws IndexOutOfBoundsException. Search range, time range, capital
     * range and category are never written here.
     */
    private void putFilterParams(Map<String, String> params) {
        if (regstateValues.size() > 0) {
            int index = Integer.parseInt(regstateValues.get(0));
            params.put("regstate", searchBean.getRegstate().get(index));
        }
        if (insureValues.size() > 0) {
            int index = Integer.parseInt(insureValues.get(0));
            // Each insure_num option is a two-element list of minimum then maximum. For an option
            // [10, 49], insure_min becomes "10" and insure_max becomes "49".
            params.put("insure_min", "" + ((List) searchBean.getInsure_num().get(index)).get(0));
            params.put("insure_max", "" + ((List) searchBean.getInsure_num().get(index)).get(1));
        }
        if (telephoneValues.size() > 0) {
            int index = Integer.parseInt(telephoneValues.get(0));
            // For these nested options element 1 is the value sent; element 0 is not used here.
            // The "" + turns a null element into the text "null".
            params.put("ex_telephone", "" + (String) ((List) searchBean.getEx_telephone().get(index)).get(1));
        }
        if (phoneValues.size() > 0) {
            int index = Integer.parseInt(phoneValues.get(0));
            params.put("ex_phonenumber", "" + (String) ((List) searchBean.getEx_phone().get(index)).get(1));
        }
        if (emailValues.size() > 0) {
            int index = Integer.parseInt(emailValues.get(0));
            params.put("ex_email", "" + (String) ((List) searchBean.getEx_email().get(index)).get(1));
        }
        if (websiteValues.size() > 0) {
            int index = Integer.parseInt(websiteValues.get(0));
            params.put("ex_website", "" + (String) ((List) searchBean.getEx_website().get(index)).get(1));
        }
        if (trademarkValues.size() > 0) {
            int index = Integer.parseInt(trademarkValues.get(0));
            params.put("ex_trademark", "" + (String) ((List) searchBean.getEx_trademark().get(index)).get(1));
        }
        if (patentValues.size() > 0) {
            int index = Integer.parseInt(patentValues.get(0));
            params.put("ex_patent", "" + (String) ((List) searchBean.getEx_patent().get(index)).get(1));
        }
        if (softwareValues.size() > 0) {
            int index = Integer.parseInt(softwareValues.get(0));
            params.put("ex_software_copyright", "" + (String) ((List) searchBean.getEx_software_copyright().get(index)).get(1));
        }
        if (worksValues.size() > 0) {
            int index = Integer.parseInt(worksValues.get(0));
            params.put("ex_works_copyright", "" + (String) ((List) searchBean.getEx_works_copyright().get(index)).get(1));
        }
        if (financingValues.size() > 0) {
            int index = Integer.parseInt(financingValues.get(0));
            params.put("ex_financing", "" + (String) ((List) searchBean.getEx_financing().get(index)).get(1));
        }
        if (brokenPromisesValues.size() > 0) {
            int index = Integer.parseInt(brokenPromisesValues.get(0));
            params.put("ex_broken_promises", "" + (String) ((List) searchBean.getEx_broken_promises().get(index)).get(1));
        }
    }
    /**
     * Passing false means this call also shows or hides the clear button as a side effect, not
     * just reports the result.
     */
    private boolean hasAnySelection() {
        return updateClearButtonVisibility(false);
    }
    // When checkAll is true only the result is computed; the clear button is left as it is.
    private boolean updateClearButtonVisibility(boolean checkAll) {
        // Only the saved lists are checked, and search range, time range, capital range and
        // category are left out, so choices in those groups alone never show the clear button.
        if (regstateSelected.size() <= 0 &&
            insureSelected.size() <= 0 &&
            telephoneSelected.size() <= 0 &&
            phoneSelected.size() <= 0 &&
            emailSelected.size() <= 0 &&
            websiteSelected.size() <= 0 &&
            trademarkSelected.size() <= 0 &&
            patentSelected.size() <= 0 &&
            softwareSelected.size() <= 0 &&
            worksSelected.size() <= 0 &&
            financingSelected.size() <= 0 &&
            brokenPromisesSelected.size() <= 0) {
            // clearButton may still be null before its view is bound; the visibility check skips
            // setting a value that is already there.
            if (!checkAll && clearButton != null && clearButton.getVisibility() != View.GONE)
                clearButton.setVisibility(View.GONE);
            return false;
        }
        if (!checkAll && clearButton != null && clearButton.getVisibility() != View.VISIBLE)
            clearButton.setVisibility(View.VISIBLE);
        return true;
    }
    private FlowLayout searchRangeGroup;
    private FlowLayout timeRangeGroup;
    private FlowLayout capitalRangeGroup;
    private FlowLayout categoryGroup;
    private FlowLayout regstateGroup;
    private FlowLayout insureGroup;

    private FlowLayout telephoneGroup;
    private FlowLayout exPhoneGroup;
    private FlowLayout exEmailGroup;
    private FlowLayout exWebsiteGroup;
    private FlowLayout exTrademarkGroup;
    private FlowLayout exPatentGroup;
    private FlowLayout softwareCopyrightGroup;
    private FlowLayout exWorksCopyrightGroup;
    private FlowLayout exFinancingGroup;
    private FlowLayout exBrokenPromisesGroup;

    /**
     * Tags are bound from the saved lists, not the working ones, so the groups show the last saved
     * choice. searchBean must already be loaded, as every getter is called without a null check.
     */
    private void bindFilterOptions() {
        fillNestedTags(searchRangeGroup, searchBean.getSearch_range(), searchRangeSelected, false);
        fillYearTags(timeRangeGroup, searchBean.getTime_range(), timeRangeSelected, true);
        // The option count is passed along with the unit suffix that follows each amount.
        fillAmountTags(capitalRangeGroup, searchBean.getCapital_range(), capitalRangeSelected, true, "万", searchBean.getCapital_range().size());
        fillTags(categoryGroup, searchBean.getCategory(), categorySelected, true);
        fillTags(regstateGroup, searchBean.getRegstate(), regstateSelected, true);
        fillAmountTags(insureGroup, searchBean.getInsure_num(), insureSelected, true, "人", searchBean.getInsure_num().size());
        fillNestedTags(telephoneGroup, searchBean.getEx_telephone(), telephoneSelected, true);
        fillNestedTags(exPhoneGroup, searchBean.getEx_phone(), phoneSelected, true);
        fillNestedTags(exEmailGroup, searchBean.getEx_email(), emailSelected, true);
        fillNestedTags(exWebsiteGroup, searchBean.getEx_website(), websiteSelected, true);
        fillNestedTags(exTrademarkGroup, searchBean.getEx_trademark(), trademarkSelected, true);
        fillNestedTags(exPatentGroup, searchBean.getEx_patent(), patentSelected, true);
        fillNestedTags(softwareCopyrightGroup, searchBean.getEx_software_copyright(), softwareSelected, true);
        fillNestedTags(exWorksCopyrightGroup, searchBean.getEx_works_copyright(), worksSelected, true);
        fillNestedTags(exFinancingGroup, searchBean.getEx_financing(), financingSelected, true);
        fillNestedTags(exBrokenPromisesGroup, searchBean.getEx_broken_promises(), brokenPromisesSelected, true);
    }
}
