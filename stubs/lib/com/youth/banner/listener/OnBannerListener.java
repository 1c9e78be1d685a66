// Small replacement for youth Banner 1.4.x (com.youth.banner), written for this app; not the library's code.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
