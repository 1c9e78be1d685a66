/*
 * Base for the two monitor pages: each receives a selected TYPE_* code through onTabSelected and
 * reports its item count through BaseFragmentCallback.
 */
package com.velletia.inquirewordcan.monitor;

import com.velletia.inquirewordcan.app.CommonFragment;

public abstract class BaseFragment extends CommonFragment {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_CUSTOM = 2;
    public static final int TYPE_ADD = 3;

    BaseFragmentCallback fragmentCallback;

    public abstract void onTabSelected(int monitorType);

    public interface BaseFragmentCallback {
        void onCountChanged(int index, int count);
    }

}
