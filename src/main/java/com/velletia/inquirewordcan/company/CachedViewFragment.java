/*
 * Fragment that inflates its layout once, keeps it in cachedView, and returns that same view every
 * time onCreateView runs.
 */
package com.velletia.inquirewordcan.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.inquirewordcan.R;

public class CachedViewFragment extends Fragment {
    private View cachedView;

    public static CachedViewFragment newInstance(){
        CachedViewFragment fragment = new CachedViewFragment ();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (cachedView == null){
            cachedView = inflater.inflate(R.layout.aaa,null);
        }
        // The cached view may still be inside its previous container, so it is removed from that
        // parent before being handed back.
        ViewGroup parent = (ViewGroup) cachedView.getParent();
        if (parent != null) {
            parent.removeView(cachedView);
        }
        return cachedView;
    }
}
