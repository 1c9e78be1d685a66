// Small replacement for FlycoTabLayout 2.x (com.flyco.tablayout), written for this app; not the library's code.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
