/*
 * greenDAO entity holding one menu entry as plain fields, set either by the six-argument
 * constructor or by the setters. It declares no @Id field.
 */
package com.velletia.inquirewordcan.model;

import org.greenrobot.greendao.annotation.Entity;

/**
 * A query menu entry (InquiryMenus): its index in its group's list (menuId), its icon type, title,
 * whether it is on the home screen (isSelection), its group (kind: 0 enterprise, 1 court, 2 IP)
 * and its place among the home entries (num).
 */
@Entity
public class HomeTab {
    private int menuId;
    private int iconType;
    private String title;
    /**
     * Stored as isSelection but read and written through isSelected and setSelected.
     */
    private boolean isSelection;
    private int kind;
    /**
     * A long, unlike the int fields, and passed straight through by the constructor.
     */
    private long num;

    public HomeTab(int menuId, int iconType, String title, boolean isSelection, int kind, long num) {
        this.menuId = menuId;
        this.iconType = iconType;
        this.title = title;
        this.isSelection = isSelection;
        this.kind = kind;
        this.num = num;
    }

    public HomeTab() {
    }

    public int getMenuId() {
        return this.menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getIconType() {
        return this.iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return this.isSelection;
    }

    public void setSelected(boolean isSelection) {
        this.isSelection = isSelection;
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public long getNum() {
        return this.num;
    }

    public void setNum(long num) {
        this.num = num;
    }
}
