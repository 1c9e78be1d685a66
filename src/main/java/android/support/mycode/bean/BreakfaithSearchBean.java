/*
 * Wraps one search result for a list: string identifiers _id, _index and _type, a double _score, a
 * BroenpromisesBean payload in _source, and a CompanyBean.HighlightBean in highlight. The payload
 * and highlight are used as given. It implements MultiItemEntity, so a multi-type adapter reads
 * the row type through getItemType.
 */
package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BreakfaithSearchBean implements MultiItemEntity {

    private String _id;
    private String _index;
    private double _score;
    private BroenpromisesBean _source;
    private String _type;
    private CompanyBean.HighlightBean highlight;

    /**
     * Creates and keeps an empty CompanyBean.HighlightBean when none is set, so callers get the
     * same non-null object on repeated calls.
     */
    public CompanyBean.HighlightBean getHighlight() {
        if (highlight == null) highlight = new CompanyBean.HighlightBean();
        return highlight;
    }

    public void setHighlight(CompanyBean.HighlightBean highlight) {
        this.highlight = highlight;
    }

    public String get_id() {
        return _id;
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
     * Returns the stored payload with no default, so it is null when the result carried no
     * _source.
     */
    public BroenpromisesBean get_source() {
        return _source;
    }

    public void set_source(BroenpromisesBean _source) {
        this._source = _source;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }


    private int mType = 0;

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    /**
     * Returns mType, which is 0 unless setType was called, so every result shares view type 0 by
     * default.
     */
    @Override
    public int getItemType() {
        return getType();
    }
}
