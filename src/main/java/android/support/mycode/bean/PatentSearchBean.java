/*
 * Wraps one patent search hit: index metadata, a score, the PatentListBean record under _source,
 * and a highlight object. It implements the adapter library's MultiItemEntity, so a multi-layout
 * list adapter chooses a row layout from getItemType, which returns the value stored through
 * setType. The getters for _source and highlight create and keep an empty object when none was
 * set, so callers can chain into them without null checks. The nested SourceBean is separate from
 * _source, which is typed as PatentListBean, and some of its getters fall back to "- -".
 */
package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PatentSearchBean implements MultiItemEntity {

    private String _index;
    private String _type;
    private String _id;
    private double _score;
    private PatentListBean _source;
    /**
     * Layout type for the adapter. It stays 0 unless setType is called.
     */
    private int mType = 0;
    private CompanyBean.HighlightBean highlight;

    public CompanyBean.HighlightBean getHighlight() {
        // Creates an empty highlight and stores it, so repeated calls return the same object.
        if(highlight == null){
            highlight = new CompanyBean.HighlightBean();
        }
        return highlight;
    }

    public void setHighlight(CompanyBean.HighlightBean highlight) {
        this.highlight = highlight;
    }

    public String get_id() {
        return _id == null ? "" : _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_index() {
        return _index;
    }

    public void set_index(String _index) {
        this._index = _index;
    }

    public double get_score() {
        return _score;
    }

    public void set_score(double _score) {
        this._score = _score;
    }

    public PatentListBean get_source() {
        // Same lazy default as getHighlight. An empty PatentListBean then supplies its own getter
        // fallbacks, such as "" for the title.
        if(_source == null){
            _source = new PatentListBean();
        }
        return _source;
    }

    public void set_source(PatentListBean _source) {
        this._source = _source;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    //跟多布局使用
    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public int getItemType() {
        return getType();
    }

    public static class SourceBean {

        private String simplename;
        private String type;
        private String fullname;
        /**
         * Held as an int, not a String, so an absent value reads as 0.
         */
        private int created_at;
        private String regtype;
        private String regdate;
        private String finishdate;
        private String regnumber;
        private String publishdate;

        public String getSimplename() {
            return simplename== null || simplename.length() == 0 ? "- -" : simplename;
        }

        public void setSimplename(String simplename) {
            this.simplename = simplename;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public String getFinishdate() {
            return finishdate;
        }

        public void setFinishdate(String finishdate) {
            this.finishdate = finishdate;
        }

        public String getFullname() {
            return fullname== null || fullname.length() == 0 ? "- -" : fullname;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public String getPublishdate() {
            return publishdate;
        }

        public void setPublishdate(String publishdate) {
            this.publishdate = publishdate;
        }

        public String getRegdate() {
            return regdate== null || regdate.length() == 0 ? "- -" : regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public String getRegnumber() {
            return regnumber== null || regnumber.length() == 0 ? "- -" : regnumber;
        }

        public void setRegnumber(String regnumber) {
            this.regnumber = regnumber;
        }

        public String getRegtype() {
            return regtype;
        }

        public void setRegtype(String regtype) {
            this.regtype = regtype;
        }

        public String getType() {
            // Unlike the other fallbacks in this class, an unset type becomes "" instead of "- -".
            return type== null || type.length() == 0 ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
