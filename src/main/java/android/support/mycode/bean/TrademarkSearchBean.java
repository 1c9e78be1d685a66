/*
 * Wraps one search result for a list that can show several row layouts. The row type comes from
 * mType through getItemType, the MultiItemEntity hook that the BaseRecyclerViewAdapterHelper
 * multi-item adapters use to pick a layout per row. The trademark details live in _source, a
 * TrademarkList2Bean that is created on first read, so get_source never returns null. SourceBean
 * is a separate record type whose name, date and number getters use the "- -" placeholder.
 */
package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 知识产权搜索列表
 */

public class TrademarkSearchBean implements MultiItemEntity {

    private String imageurl;

    private String _id;
    private String _index;
    private double _score;
    private String _type;
    private TrademarkList2Bean _source;
    /**
     * Defaults to 0, so a result whose type is never set is shown with the layout registered for
     * type 0; call setType before the adapter binds the row.
     */
    private int mType = 0;

    public String getImageurl() {
        return imageurl == null ? "" : imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getItemType() {
        // Delegates to getType, so the value from setType is the view type the adapter sees.
        return getType();
    }

    public String get_id() {
        // Null becomes "", so callers can compare or concatenate the id without a null check.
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

    public TrademarkList2Bean get_source() {
        // The created bean is stored, so values set through the returned reference persist; until
        // filled, its getters return "- -" for most text fields.
        if (_source == null) _source = new TrademarkList2Bean();
        return _source;
    }

    public void set_source(TrademarkList2Bean source) {
        this._source = source;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public static class SourceBean {

        private String simplename;
        private String fullname;
        private String publishdate;
        private String finishdate;
        private String regdate;
        private String regnumber;
        private String regtype;
        private String type;
        /**
         * Kept as an int, so it reads 0 when never set.
         */
        private int created_at;

        public String getSimplename() {
            return simplename == null || simplename.length() == 0 ? "- -" : simplename;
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
            return fullname == null || fullname.length() == 0 ? "- -" : fullname;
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
            return regdate == null || regdate.length() == 0 ? "- -" : regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public String getRegnumber() {
            return regnumber == null || regnumber.length() == 0 ? "- -" : regnumber;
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
            // Unlike the other text getters here, null or empty gives "" instead of "- -".
            return type == null || type.length() == 0 ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
