/*
 * Wraps one search hit: an id, an index name, a score and a type string, a JudgmentBean source and
 * a highlight object, plus an int mType used as the list item type. It implements MultiItemEntity
 * from the BaseRecyclerViewAdapterHelper library, whose multi-type adapters call getItemType() to
 * pick a layout. That call returns mType, which is 0 unless setType changes it. The source and
 * highlight getters create and store empty objects on first read, so they never return null.
 */
package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class JudicialSearchBean implements MultiItemEntity {
    private String _id;
    private String _index;
    private double _score;
    private JudgmentBean _source;
    private String _type;
    /**
     * Separate from the _type string: getType and setType work on this int, while get_type and
     * set_type work on the string.
     */
    private int mType = 0;
    private CompanyBean.HighlightBean highlight;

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

    public CompanyBean.HighlightBean getHighlight() {
        if (highlight == null) {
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

    /**
     * A missing source is replaced by a new JudgmentBean held in the field, so later setters on
     * the returned object change this hit's data.
     */
    public JudgmentBean get_source() {
        if (_source == null) {
            _source = new JudgmentBean();
        }
        return _source;
    }

    public void set_source(JudgmentBean _source) {
        this._source = _source;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    /**
     * Static nested record of names, dates, a registration number and types. Its display getters
     * for simplename, fullname, regdate and regnumber show "- -" for null or empty, while
     * finishdate, publishdate and regtype come back as stored.
     */
    public static class SourceBean {

        private String simplename;
        private int created_at;
        private String finishdate;
        private String fullname;
        private String publishdate;
        private String regdate;
        private String regnumber;
        private String regtype;
        private String type;

        public String getSimplename() {
            return simplename == null ? "- -" : simplename.length() == 0 ? "- -" : simplename;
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
            return fullname == null ? "- -" : fullname.length() == 0 ? "- -" : fullname;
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
            return regdate == null ? "- -" : regdate.length() == 0 ? "- -" : regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public String getRegnumber() {
            return regnumber == null ? "- -" : regnumber.length() == 0 ? "- -" : regnumber;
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

        /**
         * Returns a String and is unrelated to the outer class's int getType; null and empty both
         * give an empty string.
         */
        public String getType() {
            return type == null ? "" : type.length() == 0 ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
