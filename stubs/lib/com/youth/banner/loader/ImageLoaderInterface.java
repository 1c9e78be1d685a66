// Small replacement for youth Banner 1.4.x (com.youth.banner), written for this app; not the library's code.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Unlike Banner's interface, this one does not extend Serializable.
 */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
