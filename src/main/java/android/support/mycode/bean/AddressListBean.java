package android.support.mycode.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Only getAddress and the two list getters guard against null. The other getters return null when
 * the field was never set.
 */
public class AddressListBean {

    private String address;
    private String company_id;
    private String director;
    private String distance;
    private String entname;
    private String estdate;
    private String regcapital;
    private String regstate;
    private GeometryBean geometry;
    private List<Double> bd09;

    public String getAddress() {
        return address == null? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEntname() {
        return entname;
    }

    public void setEntname(String entname) {
        this.entname = entname;
    }

    public String getEstdate() {
        return estdate;
    }

    public void setEstdate(String estdate) {
        this.estdate = estdate;
    }

    public GeometryBean getGeometry() {
        return geometry;
    }

    public void setGeometry(GeometryBean geometry) {
        this.geometry = geometry;
    }

    public String getRegcapital() {
        return regcapital;
    }

    public void setRegcapital(String regcapital) {
        this.regcapital = regcapital;
    }

    public String getRegstate() {
        return regstate;
    }

    public void setRegstate(String regstate) {
        this.regstate = regstate;
    }

    /**
     * Creates and keeps an empty list on the first call when unset. Items added to the returned
     * list stay in this bean, and later calls return that same list.
     */
    public List<Double> getBd09() {
        if (bd09 == null) {
            bd09 = new ArrayList<>();
        }
        return bd09;
    }

    /**
     * Assigns bd09. It does not touch geometry's coordinates list.
     */
    public void setCoordinates(List<Double> bd09) {
        this.bd09 = bd09;
    }

    public static class GeometryBean {

        private String type;
        private List<Double> coordinates;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Uses the same lazy empty list as getBd09, so it never returns null and the created list
         * is stored.
         */
        public List<Double> getCoordinates() {
            if (coordinates == null) {
                coordinates = new ArrayList<>();
            }
            return coordinates;
        }

        public void setCoordinates(List<Double> coordinates) {
            this.coordinates = coordinates;
        }
    }
}
