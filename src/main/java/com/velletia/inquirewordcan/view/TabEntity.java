/*
 * Holds one tab's title with its selected and unselected icon values and hands them to the
 * FlycoTabLayout tab bar through the CustomTabEntity getters.
 */
package com.velletia.inquirewordcan.view;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon, unselectedIcon;

    /**
     * Fields are public and mutable, so the getters return whatever values are current.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }

}
