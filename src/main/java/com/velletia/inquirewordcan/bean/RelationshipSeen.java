/*
 * greenDAO entity for one saved relation search, stored with its two names, two ids and a time
 * stamp as text. The four-argument constructor is for new records and stamps the current time; the
 * full constructor sets every column, including the id.
 */
package com.velletia.inquirewordcan.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A relation search the user has run: the two names and ids and when it ran.
 */
@Entity
public class RelationshipSeen {
    /**
     * Null until the record is inserted; greenDAO then assigns the next number.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name_one;
    private String name_two;
    private String id_one;
    private String id_two;
    private String time;

    public RelationshipSeen(String firstName, String secondName, String firstId, String secondId) {
        this.name_one = firstName;
        this.name_two = secondName;
        this.id_one = firstId;
        this.id_two = secondId;
        // Local time in the device's zone with the pattern year-month-day hour:minute:second,
        // zero-padded and fixed width, so these strings sort in time order.
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public RelationshipSeen(Long id, String name_one, String name_two, String id_one, String id_two, String time) {
        this.id = id;
        this.name_one = name_one;
        this.name_two = name_two;
        this.id_one = id_one;
        this.id_two = id_two;
        this.time = time;
    }

    /**
     * Leaves every field null.
     */
    public RelationshipSeen() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Accessor names differ from the field names: FirstName reads name_one and SecondName reads
     * name_two.
     */
    public String getFirstName() {
        return this.name_one;
    }

    public void setFirstName(String name_one) {
        this.name_one = name_one;
    }

    public String getSecondName() {
        return this.name_two;
    }

    public void setSecondName(String name_two) {
        this.name_two = name_two;
    }

    public String getFirstId() {
        return this.id_one;
    }

    public void setFirstId(String id_one) {
        this.id_one = id_one;
    }

    public String getSecondId() {
        return this.id_two;
    }

    public void setSecondId(String id_two) {
        this.id_two = id_two;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
