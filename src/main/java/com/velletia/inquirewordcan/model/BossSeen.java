/*
 * greenDAO entity recording a viewed boss. The two-argument constructor is for new records and
 * stamps the current day, while the four-argument one rebuilds a stored row with its saved values.
 */
package com.velletia.inquirewordcan.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A boss the user has opened (for the recently viewed list): its id, its data as JSON and the day it was added.
 */
@Entity
public class BossSeen {
    /**
     * Null until the row is inserted, then filled by the database's auto-increment.
     */
    @Id(autoincrement = true)
    private Long id;
    private String boss_id;
    private String json;
    private String addtime;

    public BossSeen(String bossId, String json) {
        this.boss_id = bossId;
        this.json = json;
        // Only the day is kept, in the device's default time zone, so every view made on the same
        // day gets the same addtime.
        this.addtime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Takes addtime as given and does not reset it to today.
     */
    public BossSeen(Long id, String boss_id, String json, String addtime) {
        this.id = id;
        this.boss_id = boss_id;
        this.json = json;
        this.addtime = addtime;
    }

    public BossSeen() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBossId() {
        return this.boss_id;
    }

    public void setBossId(String boss_id) {
        this.boss_id = boss_id;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getAddtime() {
        return this.addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
