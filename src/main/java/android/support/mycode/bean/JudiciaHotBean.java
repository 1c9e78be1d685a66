/*
 * Holds one hot search word as three strings and tells whether it can be shown.
 */
package android.support.mycode.bean;

/**
 * A hot search word of a search page (trademarks, patents, judgments, ...): id, name and kind.
 */
public class JudiciaHotBean {
    private String id;
    private String name;
    /**
     * Free text; it is not checked against known kinds.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** A usable entry has a name. */
    public boolean isOK() {
        // Only null and "" fail; a name made of spaces still passes.
        return name != null && name.length() > 0;
    }
}
