/*
 * Holds monitoring settings as one ConfigBean of on/off flags and three contact strings. getConfig
 * creates an empty ConfigBean the first time it is called with none set, so callers can read and
 * toggle flags without null checks. Each flag is a plain boolean, read by an is-getter, written by
 * a setter, and false by default. Each contact string has two getters: one puts in a fixed display
 * text when the value is null or empty, and a Str variant puts in an empty string instead.
 */
package android.support.mycode.bean;

public class MyMonitorSetupBean {

    /**
     * Null until setConfig stores a value or getConfig first runs.
     */
    private ConfigBean config;

    public ConfigBean getConfig() {
        // A missing config yields a ConfigBean with every flag false and every contact string
        // null. The new object is stored, so later changes made through it stay on this bean.
        if(config == null){
            config = new ConfigBean();
        }
        return config;
    }

    /**
     * Null is accepted here. The next getConfig call then replaces it with a fresh default object,
     * discarding any earlier flag values.
     */
    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    /**
     * Every flag is independent: no method here reads one flag in order to set another, and none
     * has a fallback beyond the default false.
     */
    public static class ConfigBean {
        private boolean abnormal;
        private boolean boss_bp;
        private boolean boss_ex;
        private boolean chattel_mortgage;
        private boolean court_notice;
        private boolean director;
        /**
         * Raw stored value. Read it through getEmailStr to test whether it is set, and through
         * getEmail for display text.
         */
        private String email;
        private boolean ent_bp;
        private boolean ent_ex;
        private boolean ent_judg;
        private boolean equity;
        private boolean equity_pledge;
        private boolean invest;
        private boolean judicial_assist;
        private boolean judicial_sale;
        private boolean owntax_notice;
        private String phone;
        private boolean position;
        private boolean realTime;
        private boolean spotcheck;
        private boolean timing;
        private String wechat;
        /**
         * These three flags are stored apart from the email, wechat and phone strings, so a flag
         * can be true while the matching string is unset.
         */
        private boolean push_email;
        private boolean push_wechat;
        private boolean push_phone;
        private boolean ktgg;     //开庭公告
        private boolean yzwf;     //严重违法
        private boolean hbcf;     //环保处罚
        private boolean dgdbg;
        private boolean sjkzrbg;     //实际控制人变更
        private boolean tddy;     //土地抵押
        private boolean sswf;     //税收违法
        private boolean rzdt;     //融资动态
        private boolean sdgg;     //送达公告
        private boolean aic_penalty;     //行政处罚

        public boolean isAic_penalty() {
            return aic_penalty;
        }

        public void setAic_penalty(boolean aic_penalty) {
            this.aic_penalty = aic_penalty;
        }

        public boolean isSdgg() {
            return sdgg;
        }

        public void setSdgg(boolean sdgg) {
            this.sdgg = sdgg;
        }

        public boolean isRzdt() {
            return rzdt;
        }

        public void setRzdt(boolean rzdt) {
            this.rzdt = rzdt;
        }

        public boolean isSswf() {
            return sswf;
        }

        public void setSswf(boolean sswf) {
            this.sswf = sswf;
        }

        public boolean isTddy() {
            return tddy;
        }

        public void setTddy(boolean tddy) {
            this.tddy = tddy;
        }

        public boolean isSjkzrbg() {
            return sjkzrbg;
        }

        public void setSjkzrbg(boolean sjkzrbg) {
            this.sjkzrbg = sjkzrbg;
        }

        public boolean isDgdbg() {
            return dgdbg;
        }

        public void setDgdbg(boolean dgdbg) {
            this.dgdbg = dgdbg;
        }

        public boolean isHbcf() {
            return hbcf;
        }

        public void setHbcf(boolean hbcf) {
            this.hbcf = hbcf;
        }

        public boolean isYzwf() {
            return yzwf;
        }

        public void setYzwf(boolean yzwf) {
            this.yzwf = yzwf;
        }

        public boolean isKtgg() {
            return ktgg;
        }

        public void setKtgg(boolean ktgg) {
            this.ktgg = ktgg;
        }

        public boolean isPush_email() {
            return push_email;
        }

        public void setPush_email(boolean push_email) {
            this.push_email = push_email;
        }

        public boolean isPush_wechat() {
            return push_wechat;
        }

        public void setPush_wechat(boolean push_wechat) {
            this.push_wechat = push_wechat;
        }

        public boolean isPush_phone() {
            return push_phone;
        }

        public void setPush_phone(boolean push_phone) {
            this.push_phone = push_phone;
        }

        public boolean isAbnormal() {
            return abnormal;
        }

        public void setAbnormal(boolean abnormal) {
            this.abnormal = abnormal;
        }

        public boolean isBoss_bp() {
            return boss_bp;
        }

        public void setBoss_bp(boolean boss_bp) {
            this.boss_bp = boss_bp;
        }

        public boolean isBoss_ex() {
            return boss_ex;
        }

        public void setBoss_ex(boolean boss_ex) {
            this.boss_ex = boss_ex;
        }

        public boolean isChattel_mortgage() {
            return chattel_mortgage;
        }

        public void setChattel_mortgage(boolean chattel_mortgage) {
            this.chattel_mortgage = chattel_mortgage;
        }

        public boolean isCourt_notice() {
            return court_notice;
        }

        public void setCourt_notice(boolean court_notice) {
            this.court_notice = court_notice;
        }

        public boolean isDirector() {
            return director;
        }

        public void setDirector(boolean director) {
            this.director = director;
        }

        public String getEmail() {
            // Never returns null or empty: null or "" becomes a fixed placeholder text. Comparing
            // the result with "" therefore cannot detect a missing email; use getEmailStr for
            // that.
            return email != null && email.length() != 0 ? email : "暂未设置邮箱";
        }

        public String getEmailStr() {
            // Same test as getEmail, but falls back to "", so the result is never null and an
            // empty result means no email is stored.
            return email != null && email.length() != 0 ? email : "";
        }

        /**
         * Stores the value as given. An empty string reads back as the placeholder from getEmail
         * and as "" from getEmailStr.
         */
        public void setEmail(String email) {
            this.email = email;
        }

        public boolean isEnt_bp() {
            return ent_bp;
        }

        public void setEnt_bp(boolean ent_bp) {
            this.ent_bp = ent_bp;
        }

        public boolean isEnt_ex() {
            return ent_ex;
        }

        public void setEnt_ex(boolean ent_ex) {
            this.ent_ex = ent_ex;
        }

        public boolean isEnt_judg() {
            return ent_judg;
        }

        public void setEnt_judg(boolean ent_judg) {
            this.ent_judg = ent_judg;
        }

        public boolean isEquity() {
            return equity;
        }

        public void setEquity(boolean equity) {
            this.equity = equity;
        }

        public boolean isEquity_pledge() {
            return equity_pledge;
        }

        public void setEquity_pledge(boolean equity_pledge) {
            this.equity_pledge = equity_pledge;
        }

        public boolean isInvest() {
            return invest;
        }

        public void setInvest(boolean invest) {
            this.invest = invest;
        }

        public boolean isJudicial_assist() {
            return judicial_assist;
        }

        public void setJudicial_assist(boolean judicial_assist) {
            this.judicial_assist = judicial_assist;
        }

        public boolean isJudicial_sale() {
            return judicial_sale;
        }

        public void setJudicial_sale(boolean judicial_sale) {
            this.judicial_sale = judicial_sale;
        }

        public boolean isOwntax_notice() {
            return owntax_notice;
        }

        public void setOwntax_notice(boolean owntax_notice) {
            this.owntax_notice = owntax_notice;
        }

        public String getPhone() {
            // Same pattern as getEmail: a null or empty phone becomes a fixed placeholder text,
            // not the one used for email.
            return phone != null && phone.length() != 0 ? phone : "暂未设置手机";
        }

        public String getPhoneStr() {
            // Phone value that is never null: "" when unset. Use this one, not getPhone, for
            // emptiness checks.
            return phone != null && phone.length() != 0 ? phone : "";
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean isPosition() {
            return position;
        }

        public void setPosition(boolean position) {
            this.position = position;
        }

        public boolean isRealTime() {
            return realTime;
        }

        public void setRealTime(boolean realTime) {
            this.realTime = realTime;
        }

        public boolean isSpotcheck() {
            return spotcheck;
        }

        public void setSpotcheck(boolean spotcheck) {
            this.spotcheck = spotcheck;
        }

        public boolean isTiming() {
            return timing;
        }

        public void setTiming(boolean timing) {
            this.timing = timing;
        }

        public String getWechat() {
            // A null or empty wechat value becomes a fixed placeholder text, different from the
            // email and phone ones.
            return wechat != null && wechat.length() != 0 ? wechat : "未绑定";
        }

        public String getWechatStr() {
            // Wechat value that is never null. Test this one, not getWechat, to learn whether a
            // value is set.
            return wechat != null && wechat.length() != 0 ? wechat : "";
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }
    }
}
