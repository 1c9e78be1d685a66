/*
 * Holds one monitored target as the server returns it. The nested Bean is the smaller shape that a
 * monitor request sends. Both keep strings only.
 */
package android.support.mycode.bean;

/**
 * A monitored company or person (type "company" or "boss") with the time it was added.
 */
public class MonitorBean {
    private String obj_id;
    private String name;
    private String type;
    /**
     * Kept as text; no time parsing happens here.
     */
    private String time;
    private String user_id;

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /** What a monitor request sends for one target: its id, name and type. */
    public static class Bean {
        private String id;
        private String name;
        private String type;

        /**
         * Leaves all three fields null, to be filled by the setters.
         */
        public Bean() {
        }

        /**
         * Takes name first, then id, and leaves type null, so callers must set type separately.
         */
        public Bean(String name, String id) {
            this.name = name;
            this.id = id;
        }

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
    }
}
