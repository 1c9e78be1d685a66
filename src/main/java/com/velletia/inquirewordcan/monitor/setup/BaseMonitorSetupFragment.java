/*
 * Base for the monitor setup screens: subclasses take a setup bean, with or without a type, and
 * report switch toggles through the public listener field.
 */
package com.velletia.inquirewordcan.monitor.setup;

import android.support.mycode.bean.MyMonitorSetupBean;

import com.velletia.inquirewordcan.app.CommonFragment;

public abstract class BaseMonitorSetupFragment extends CommonFragment {

    public SwitchChangeListener listener;

    public interface SwitchChangeListener {
        void onSwitchChanged(int type , String switchName , String swicthValue , int pos);
    }

    public abstract void setSetupBean(MyMonitorSetupBean setupBean);

    public abstract void setSetupBean(MyMonitorSetupBean setupBean, int type);

}
