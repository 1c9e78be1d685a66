package android.support.mycode.h5tojava;

/**
 * The object web pages reach as window.android (X5WebViewActivity). The graph pages call no method
 * of it yet; a method they call gets an @JavascriptInterface member here.
 */
public class JsOpenJavaInteration {
}
