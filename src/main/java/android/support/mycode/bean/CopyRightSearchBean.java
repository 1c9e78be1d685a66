package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CopyRightSearchBean implements MultiItemEntity {

    private String _id;
    private String _index;
    private double _score;
    private SourceBean _source;
    private String _type;
    /**
     * The hit's data fields do not set this; only setType changes it, and the item type stays 0
     * until then.
     */
    private int mType=0;

    public String get_id() {
        return _id==null? "":_id;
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

    public SourceBean get_source() {
        // When no source was set, creates and stores an empty SourceBean on first read. Later
        // calls then return the same object, and setters called on it persist.
        if(_source==null){
            _source=new SourceBean();
        }
        return _source;
    }

    public void set_source(SourceBean _source) {
        this._source = _source;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public int getType() {
        return mType;
    }
    public void setType(int type){

        mType=type;
    }

    @Override
    public int getItemType() {
        return getType();
    }

    public static class SourceBean {

        private int created_at;
        private String finishdate;
        private String fullname;
        private String publishdate;
        private String regdate;
        private String regnumber;
        private String regtype;
        private String simplename;
        private String type;




        /**
         * Null or empty gives "- -". The same rule holds for fullname, regdate and regnumber,
         * while finishdate, publishdate and regtype come back raw and may be null.
         */
        public String getSimplename() {
            return simplename==null ||simplename.length()==0 ? "- -" : simplename;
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
            return fullname==null ||fullname.length()==0 ?  "- -": fullname;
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
            return regdate==null ||regdate.length()==0 ?  "- -":regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public String getRegnumber() {
            return regnumber==null ||regnumber.length()==0 ?  "- -":regnumber;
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
         * Null or empty gives an empty string, not "- -", so this field shows nothing when
         * missing.
         */
        public String getType() {
            return type==null ||type.length()==0 ?  "":type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
