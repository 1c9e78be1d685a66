/*
 * Wraps one executor search hit (id, index, score, type and an ExecutorBean source) and exposes a
 * view type so a multi-type list adapter can choose a layout. getItemType returns the value given
 * to setType, which is 0 until it is set.
 */
package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ExecutorSearchBean implements MultiItemEntity {

    private int mType=0;
    private String _id;
    private String _index;
    private double _score;
    private ExecutorBean _source;
    private String _type;

    public int getType() {
        return mType;
    }
    public void setType(int type){

        mType=type;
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

    public ExecutorBean get_source() {
        return _source;
    }

    public void set_source(ExecutorBean _source) {
        this._source = _source;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    @Override
    public int getItemType() {
        return getType();
    }
}
