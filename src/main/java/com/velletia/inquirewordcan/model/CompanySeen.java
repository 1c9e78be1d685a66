/*
 * greenDAO entity recording a viewed company. The two-argument constructor is for new records and
 * stamps the current day, while the four-argument one rebuilds a stored row with its saved values.
 * The date field here is spelled addTime, unlike addtime in BossSeen.
 */
package com.velletia.inquirewordcan.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A company the user has opened (for the recently viewed list): its id, its data as JSON and the day it was added.
 */
@Entity
public class CompanySeen {
    /**
     * Null until the row is inserted, then filled by the database's auto-increment.
     */
    @Id(autoincrement = true)
    private Long id;
    private String company_id;
    private String companyJson;
    private String addTime;

    public CompanySeen(String companyId, String companyJson) {
        this.company_id = companyId;
        this.companyJson = companyJson;
        // Only the day is kept, in the device's default time zone, so every view made on the same
        // day gets the same addTime.
        this.addTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Takes addTime as given and does not reset it to today.
     */
    public CompanySeen(Long id, String company_id, String companyJson, String addTime) {
        this.id = id;
        this.company_id = company_id;
        this.companyJson = companyJson;
        this.addTime = addTime;
    }

    public CompanySeen() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCompanyId() {
        return this.company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getCompanyJson() {
        return this.companyJson;
    }

    public void setCompanyJson(String companyJson) {
        this.companyJson = companyJson;
    }

    public String getAddTime() {
        return this.addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
