/*
 * Base activity for the login choice screen. It keeps the most recently created instance in a
 * static field and starts the username and password form for a result. It can also show a URL in a
 * JavaScript-enabled WebView inside an alert dialog.
 */
package com.velvotia.serveturelibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BaseLoginSelectActivity extends AppCompatActivity {

    private static final int LOGIN_REQUEST = 9001;

    public static Activity activityContext;

    protected AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points to this instance. If a newer instance
        // was created in the meantime, its reference stays.
        if (activityContext == this) {
            activityContext = null;
        }
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    /**
     * The login screen answers with "username" and "password" extras, which the subclass's
     * onActivityResult submits.
     */
    public void startLogin(Activity activity) {
        // The result returns under LOGIN_REQUEST to the activity passed in, which need not be this
        // one.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN_REQUEST);
    }

    public void showFlyoverWebView(String url, String title, boolean forRegistration, boolean showSubMenu) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
