/*
 * Contract for the payment step of registration as driven by its presenter. The screen is asked to
 * validate, show or hide an error view and loading bar, and finally show an ending dialog with the
 * credentials. Other members cover alerts, web views, navigation and the user's requests.
 */
package com.velvotia.serveturelibrary.common.registration;

import android.app.Application;

import com.velvotia.serveturelibrary.model.Request;

import java.util.HashMap;
import java.util.List;

/**
 * The payment step of registration, as driven by RegisterPaymentPresenter.
 */
public interface IRegisterPaymentScreen {
    void close();

    Application getApplication();

    void startLoginActivity();

    void hideLoadingBar();

    void showLoadingBar();

    void showLoadingBar(String message);

    void showAlertDialog(String message);

    void showAlertDialog(String title, String message, String positiveButtonText, String negativeButtonText, Runnable positiveButtonRunnable, Runnable negativeButtonRunnable);

    void startJobDetailsActivity(Request request);

    List<Request> getMyRequests();

    void showFlyoverWebView(String slugUrl, String menuItemTitle, boolean forRegistration, boolean showSubMenu, HashMap<String, String> headerParameters);

    boolean validateData();

    /**
     * RegisterPaymentPresenter passes null for username and password when the register call itself
     * errors.
     */
    void showRegistrationProcessEndingDialog(boolean successful, String username, String password);

    void setErrorViewVisible(boolean visible);

    void changeAccountTypeColor();
}
