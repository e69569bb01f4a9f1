package com.velvotia.serveturelibrary.common.registration;

import com.velvotia.serveturelibrary.server.Server;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Validates the payment step and sends the registration form to the server.
 */
public class RegisterPaymentPresenter {

    private final IRegisterPaymentScreen screen;

    public RegisterPaymentPresenter(IRegisterPaymentScreen screen) {
        this.screen = screen;
    }

    public void accountRadioGroupCheckChanged() {
        screen.changeAccountTypeColor();
    }

    /**
     * The screen's validateData stores the payment fields first. The ending dialog gets the
     * form's username and password, so a successful registration can log in.
     */
    public void submitRegistration(Map<String, Object> form) {
        if (!screen.validateData()) {
            screen.setErrorViewVisible(true);
            return;
        }
        screen.setErrorViewVisible(false);
        screen.showLoadingBar();
        Server.getInstance().register(form)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    screen.hideLoadingBar();
                    boolean successful = response.isSuccessful() && response.body() != null && response.body().isSuccess();
                    screen.showRegistrationProcessEndingDialog(successful, (String) form.get("username"), (String) form.get("password"));
                }, error -> {
                    screen.hideLoadingBar();
                    screen.showRegistrationProcessEndingDialog(false, null, null);
                });
    }
}
