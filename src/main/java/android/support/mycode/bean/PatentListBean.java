/*
 * Models one patent record with text fields, an agency object, and lists of applicants and
 * legal-status entries. Some String getters replace null with an empty string or a fixed
 * placeholder text, while others return the raw value, so callers must check which kind of getter
 * they use. Three getters derive values. getPurl turns a single value or an array into a list of
 * strings. getApplicantName takes the first applicant. getLegalstatusMes picks the state with the
 * latest notice date, parsing dates that LegalstatusBean.getNoticedate has first rewritten into
 * dash form.
 */
package android.support.mycode.bean;

import com.google.gson.annotations.SerializedName;
import com.velletia.inquirewordcan.app.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PatentListBean {

    /**
     * Gson maps the JSON key "abstract" to this field, because abstract is a reserved word in Java
     * and cannot name a field.
     */
    @SerializedName("abstract")
    private String abstractX;
    private String address;
    private AgencyBean agency;
    private String agent;
    private String applicationdate;
    private String applicationnum;
    private String company_id;
    private String cpc_desc;
    private String inventor;
    private String ipc_desc;
    private String postcode;
    private String prioritydate;
    private String prioritynum;
    private String publicdate;
    private String publicnum;
    /**
     * Declared as Object because the incoming value may be a plain string or an array. getPurl
     * handles both shapes.
     */
    private Object purl;
    private String title;
    private List<ApplicantBean> applicant;
    private List<LegalstatusBean> legalstatus;

    public String getAbstractX() {
        return abstractX == null ? "" : abstractX;
    }

    public void setAbstractX(String abstractX) {
        this.abstractX = abstractX;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public AgencyBean getAgency() {
        return agency;
    }

    public void setAgency(AgencyBean agency) {
        this.agency = agency;
    }

    public String getAgent() {
        return agent == null ? "暂无数据" : agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getApplicationdate() {
        return applicationdate == null ? "" : applicationdate;
    }

    public void setApplicationdate(String applicationdate) {
        this.applicationdate = applicationdate;
    }

    public String getApplicationnum() {
        return applicationnum == null ? "" : applicationnum;
    }

    public void setApplicationnum(String applicationnum) {
        this.applicationnum = applicationnum;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCpc_desc() {
        return cpc_desc;
    }

    public void setCpc_desc(String cpc_desc) {
        this.cpc_desc = cpc_desc;
    }

    public String getInventor() {
        return inventor;
    }

    public void setInventor(String inventor) {
        this.inventor = inventor;
    }

    public String getIpc_desc() {
        return ipc_desc == null ? "" : ipc_desc;
    }

    public void setIpc_desc(String ipc_desc) {
        this.ipc_desc = ipc_desc;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getPrioritydate() {
        return prioritydate == null ? "" : prioritydate;
    }

    public void setPrioritydate(String prioritydate) {
        this.prioritydate = prioritydate;
    }

    public String getPrioritynum() {
        return prioritynum;
    }

    public void setPrioritynum(String prioritynum) {
        this.prioritynum = prioritynum;
    }

    public String getPublicdate() {
        return publicdate == null ? "" : publicdate;
    }

    public void setPublicdate(String publicdate) {
        this.publicdate = publicdate;
    }

    public String getPublicnum() {
        return publicnum == null ? "" : publicnum;
    }

    public void setPublicnum(String publicnum) {
        this.publicnum = publicnum;
    }

    // purl may be a single URL or a JSON array of URLs
    public List<String> getPurl() {
        // Each call builds a new list, so changes to the returned list do not touch purl.
        List<String> strings = new ArrayList<>();
        if (purl != null) {
            // A value whose text starts with "[" is treated as an array; anything else is treated
            // as a single URL.
            if (!purl.toString().startsWith("[")) {
                // An empty non-array value falls through and yields an empty list, not a list
                // holding "".
                if (purl.toString().length() > 0) {
                    strings.add(purl.toString());
                    return strings;
                }
            } else {
                // The array is passed through JsonUtils.toJson4 and then parseList with
                // String.class, and the result replaces the empty list built above.
                String json = new JsonUtils().toJson4(purl);
                strings = new JsonUtils().parseList(json, String.class);
            }
        }

        return strings;
    }

    public void setPurl(Object purl) {
        this.purl = purl;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ApplicantBean> getApplicant() {
        return applicant;
    }

    public String getApplicantName() {
        // Only the first applicant is used. Its name can still be null, because
        // ApplicantBean.getName has no fallback.
        return applicant == null || applicant.size() == 0 ? "暂无数据" : applicant.get(0).getName();
    }

    public void setApplicant(List<ApplicantBean> applicant) {
        this.applicant = applicant;
    }

    public List<LegalstatusBean> getLegalstatus() {
        return legalstatus;
    }

    // Returns the law state with the latest notice date
    public String getLegalstatusMes() {
        // A null list and an empty list both give the placeholder text.
        if (legalstatus == null || legalstatus.size() == 0) {
            return "暂无数据";
        }
        // A single entry is returned without parsing, so its date format does not matter.
        if (legalstatus.size() == 1) {
            return legalstatus.get(0).getLawstate();
        }

        // Keeps a running candidate, and a later entry replaces it only when it is strictly newer.
        // Example: for dates 2019-01-01, 2020-05-01 and 2018-03-03, index 1 wins. 2019 minus 2020
        // is negative, so the candidate switches; 2020 minus 2018 is positive, so it stays. Equal
        // dates keep the earlier entry.
        LegalstatusBean legalstatusBean = legalstatus.get(0);
        for (int i = 1; i < legalstatus.size(); i++) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date_before = sdf.parse(legalstatusBean.getNoticedate());
                Date date_after = sdf.parse(legalstatus.get(i).getNoticedate());
                long times = date_before.getTime() - date_after.getTime();
                if (times < 0) {
                    legalstatusBean = legalstatus.get(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return legalstatusBean.getLawstate();
    }

    public void setLegalstatus(List<LegalstatusBean> legalstatus) {
        this.legalstatus = legalstatus;
    }


    public static class AgencyBean {

        private String company_id;
        private String name;

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getName() {
            // Null becomes the placeholder text, but an empty string is returned as it is.
            return name == null ? "暂无数据" : name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class ApplicantBean {

        private String company_id;
        private String name;

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class LegalstatusBean {

        private String lawstate;
        private String noticedate;

        public String getLawstate() {
            return lawstate;
        }

        public void setLawstate(String lawstate) {
            this.lawstate = lawstate;
        }

        public String getNoticedate() {
            // Rewrites the stored field itself, replacing 年, 月 and 日 with "-", so later calls find
            // nothing left to change. Example: "2020年5月1日" becomes "2020-5-1-". The "yyyy-MM-dd"
            // parser in getLegalstatusMes reads from the start of the text and ignores the
            // trailing dash.
            if (noticedate != null) {
                noticedate = noticedate.replace("年", "-");
                noticedate = noticedate.replace("月", "-");
                noticedate = noticedate.replace("日", "-");
            }
            return noticedate;
        }

        public void setNoticedate(String noticedate) {
            this.noticedate = noticedate;
        }
    }
}
