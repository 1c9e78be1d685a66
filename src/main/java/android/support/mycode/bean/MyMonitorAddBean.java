/*
 * Holds one selectable row of the add-monitor list; the ticked flag lives here beside the target.
 */
package android.support.mycode.bean;

/**
 * A row of the "add monitor" list: a target (mb), its line of text, its kind (type) and whether
 * it is ticked (OK).
 */
public class MyMonitorAddBean {
    private int type;
    /**
     * Stored by reference; setMb does not copy the Bean.
     */
    private MonitorBean.Bean mb;
    private String mes;
    /**
     * False unless set, so new rows start unticked.
     */
    private boolean OK;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MonitorBean.Bean getMb() {
        return mb;
    }

    public void setMb(MonitorBean.Bean mb) {
        this.mb = mb;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public boolean isOK() {
        return OK;
    }

    public void setOK(boolean OK) {
        this.OK = OK;
    }
}
