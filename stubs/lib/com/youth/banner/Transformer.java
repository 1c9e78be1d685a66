// Small replacement for youth Banner 1.4.x (com.youth.banner), written for this app; not the library's code.
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DepthPageTransformer;

/**
 * Only DepthPage exists here; Banner's Transformer lists many more page effects.
 */
public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;
}
