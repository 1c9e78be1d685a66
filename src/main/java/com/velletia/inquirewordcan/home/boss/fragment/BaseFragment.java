/*
 * Abstract fragment base whose subclasses must handle onRefresh with a tab index.
 */
package com.velletia.inquirewordcan.home.boss.fragment;

import com.velletia.inquirewordcan.app.CommonFragment;

public abstract class BaseFragment extends CommonFragment {

    public abstract void onRefresh(int tabIndex);
}
