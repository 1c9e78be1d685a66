// Small replacement for Matisse 0.5.x (com.zhihu.matisse), written for this app; not the library's code.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Matisse's ImageEngine also loads thumbnails and GIFs, and its loadImage takes a target size.
 */
public interface ImageEngine {
    void loadImage(Context context, ImageView imageView, Uri uri);
}
