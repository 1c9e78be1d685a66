// Small replacement for Matisse 0.5.x (com.zhihu.matisse), written for this app; not the library's code.
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, ImageView imageView, Uri uri) {
        // Loads at full size; Matisse's GlideEngine resizes to the size it is given.
        Glide.with(context).load(uri).into(imageView);
    }
}
