/*
 * Adds one shared field to the title-bar activity; the dialog stays null until a subclass assigns
 * it.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;

/**
 * Base of the search screens (bosses, trademarks, tenders): the title-bar activity plus the
 * loading dialog a screen shows while its first result page loads.
 */
public class BaseSearchActivity extends TitleBarActivity {

    public LoadingDialog2 loadingDialog;
}
