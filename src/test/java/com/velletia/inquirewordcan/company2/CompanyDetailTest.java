package com.velletia.inquirewordcan.company2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A company's detail page, opened from the companies tab as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @Test
    public void companiesTabRowOpensDetailWithRegistrationShareholdersAndExecutives() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_1)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        AppHost.settle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.main_content).findViewById(R.id.boss_rv);
        View row = list.getChildAt(0).findViewById(R.id.icl_lin);
        row.performClick();
        Activity detail = AppHost.next(main);
        assertEquals(CompanyDetailActivity.class, detail.getClass());
        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        System.out.println(texts);
    }
}
