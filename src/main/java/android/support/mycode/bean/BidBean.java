/*
 * One search hit for a tender list: the notice body in _source, the highlighted title in
 * highlight, and a type that getItemType hands to the multi-type adapter to choose a row layout.
 */
package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * A tender search hit: id, the notice (_source) and its highlighted title. type 1 is the list's
 * prompt row.
 */
public class BidBean implements MultiItemEntity {
    private String _id;
    private BidCompanyBean _source;
    private HighlightBean highlight;
    /**
     * 0 unless set; 1 marks the prompt row.
     */
    private int type;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public BidCompanyBean get_source() {
        return _source;
    }

    public void set_source(BidCompanyBean _source) {
        this._source = _source;
    }

    public HighlightBean getHighlight() {
        return highlight;
    }

    public void setHighlight(HighlightBean highlight) {
        this.highlight = highlight;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        // Returns the same value as getType, so changing type changes which layout the row gets.
        return type;
    }

    /** The matched words of the title, marked up. */
    public static class HighlightBean {
        private List<String> title;

        public List<String> getTitle() {
            return title;
        }

        public void setTitle(List<String> title) {
            this.title = title;
        }

        /** The marked-up title fragments joined, "" when none matched. */
        public String getTitleString() {
            // Fragments are joined with no separator: ["x", "y"] gives "xy".
            StringBuilder sb = new StringBuilder();
            if (title != null) {
                for (String part : title) {
                    sb.append(part);
                }
            }
            return sb.toString();
        }
    }
}
