/*
 * Holds one equity pledge record: amount, registration data, status, and two lists of pledgee and
 * pledgor entries, each with an id and a name. The scalar getters replace null or empty values
 * with display fallbacks. Both list getters create and store an empty list when none was set. The
 * two name-joining methods do the same before building one string from the entries' names, so all
 * four methods work on a record whose lists were never filled.
 */
package android.support.mycode.bean;

import java.util.ArrayList;
import java.util.List;

public class EquitypleledgBean {

    private String company_id;
    private String pledged_amount;
    private String pledgee_num;
    private String created_at;
    private String pledgor_num;
    private String regdate;
    private String regnum;
    private String status;
    private List<PledgeeInfoBean> pledgee_info;
    private List<PledgorInfoBean> pledgor_info;

    public String getCreated_at() {
        // Returned raw and may be null, unlike the other string getters here.
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCompany_id() {
        return company_id==null ? "" : company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getPledged_amount() {
        return pledged_amount==null ||pledged_amount.length()==0 ?  "- -" :pledged_amount;
    }

    public void setPledged_amount(String pledged_amount) {
        this.pledged_amount = pledged_amount;
    }

    public List<PledgeeInfoBean> getPledgee_info() {
        // The list created here is stored in the field, so items added to the returned list stay
        // on the record.
        if (pledgee_info==null){
            pledgee_info =new ArrayList<>();
        }
        return pledgee_info;
    }


    /** Joins the pledgee names with the given separator; "- -" when there are none. */
    public String setPledgee_infoName(String sep) {
        // This method only assigns an empty list when the field is null; otherwise it only reads
        // the list and returns the joined string.
        if (pledgee_info==null){
            pledgee_info =new ArrayList<>();
        }
        String s;
        if (pledgee_info.size()==0){
            s="- -";
        }else {
            s="";
            // The separator goes only between names. Entries named "A" and "B" with sep ", " give
            // "A, B", and a single entry gives just its name. An entry with no name contributes "-
            // -" through getName, and a null element in the list throws NullPointerException.
            for (int i = 0; i < pledgee_info.size(); i++) {
                if (i==pledgee_info.size()-1){
                    s+=pledgee_info.get(i).getName();
                }else {
                    s+=pledgee_info.get(i).getName()+sep;
                }

            }
        }


        return  s;
    }


    public void setPledgee_info(List<PledgeeInfoBean> pledgee_info) {
        this.pledgee_info = pledgee_info;
    }

    public String getPledgee_num() {
        // Null or empty gives a fixed label in place of a number, rather than the "- -" used by
        // the other fields.
        return pledgee_num==null ||pledgee_num.length()==0 ? "非公示项" :pledgee_num;
    }

    public void setPledgee_num(String pledgee_num) {
        this.pledgee_num = pledgee_num;
    }

    public List<PledgorInfoBean> getPledgor_info() {
        if (pledgor_info==null){
            pledgor_info =new ArrayList<>();
        }
        return pledgor_info;
    }
    /**
     * Applies the same join as the pledgee method to the pledgor list; an empty list gives "- -".
     */
    public String getPledgor_infoName(String sep) {
        if (pledgor_info==null){
            pledgor_info =new ArrayList<>();
        }
        String s;
        if (pledgor_info.size()==0){
            s="- -";
        }else {
            s="";
            for (int i = 0; i < pledgor_info.size(); i++) {
                if (i==pledgor_info.size()-1){
                    s+=pledgor_info.get(i).getName();
                }else {
                    s+=pledgor_info.get(i).getName()+sep;
                }

            }
        }

        return  s;
    }
    public void setPledgor_info(List<PledgorInfoBean> pledgor_info) {
        this.pledgor_info = pledgor_info;
    }

    public String getPledgor_num() {
        return pledgor_num==null ||pledgor_num.length()==0 ? "非公示项" :pledgor_num;
    }

    public void setPledgor_num(String pledgor_num) {
        this.pledgor_num = pledgor_num;
    }

    public String getRegdate() {
        return regdate==null ||regdate.length()==0 ?  "- -":regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getRegnum() {
        return regnum==null ||regnum.length()==0 ?  "- -":regnum;
    }

    public void setRegnum(String regnum) {
        this.regnum = regnum;
    }

    public String getStatus() {
        return status==null ||status.length()==0 ?  "- -":status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class PledgeeInfoBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Null or empty names give "- -", so every entry keeps a visible slot in the joined
         * strings.
         */
        public String getName() {
            return name==null ||name.length()==0 ?  "- -":name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class PledgorInfoBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name==null ||name.length()==0 ?  "- -":name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
