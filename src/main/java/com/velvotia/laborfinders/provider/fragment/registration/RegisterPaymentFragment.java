/*
 * The last registration step: it collects the direct-deposit account type, account number and
 * routing number, and serves as the IRegisterPaymentScreen for a RegisterPaymentPresenter that is
 * built with this fragment. The create-account button passes the form built by the activity's
 * RegistrationManager to the presenter. The overridden screen methods give the presenter the
 * loading dialog, the validation and the final result dialog. validateData writes the filled bank
 * fields into the same RegistrationManager that RegisterActivity owns and the personal step also
 * fills. After a successful registration, dismissing the end dialog returns the username and
 * password as RESULT_OK and finishes the activity.
 */
package com.velvotia.laborfinders.provider.fragment.registration;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.databinding.ProviderRegisterPaymentBinding;
import com.velvotia.laborfinders.provider.activity.registration.RegisterActivity;
import com.velvotia.serveturelibrary.common.registration.IRegisterPaymentScreen;
import com.velvotia.serveturelibrary.common.registration.RegisterPaymentPresenter;
import com.velvotia.serveturelibrary.model.Request;
import com.velvotia.serveturelibrary.model.registration.RegistrationManager;
import com.velvotia.serveturelibrary.util.Config;
import com.velvotia.serveturelibrary.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterPaymentFragment extends RegisterValidationFragment implements IRegisterPaymentScreen {

    private ProviderRegisterPaymentBinding binding;
    private RegisterPaymentPresenter presenter;
    /**
     * Host activity cache. onActivityCreated sets it, and the click listener sets it lazily if a
     * click comes first.
     */
    private RegisterActivity activity;
    /**
     * The manager is shared with the host activity. validateData writes into it, so
     * onActivityCreated must set it before validation can run.
     */
    private RegistrationManager registrationManager;
    /**
     * A loading dialog made once per view creation. The loading callbacks show and dismiss it.
     */
    private AlertDialog alertDialog;

    public RegisterPaymentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.binding = ProviderRegisterPaymentBinding.inflate(inflater, container, false);
        // Built only after the binding exists, with this fragment as its screen. A new presenter
        // is made each time the view is recreated.
        this.presenter = new RegisterPaymentPresenter(this);

        binding.registerAccountType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A change of account type is only reported here. validateData reads the checked
                // id itself later.
                presenter.accountRadioGroupCheckChanged();
            }
        });

        // Created before the button listener is attached, so a dialog exists as soon as a
        // submission can start.
        alertDialog = ViewUtil.createLoadingDialog(getContext());
        binding.registerCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Covers a click that arrives before onActivityCreated has cached the host.
                if (activity == null) {
                    activity = (RegisterActivity) getActivity();
                }

                // The form is requested on each click, so it holds whatever the registration steps
                // have resolved into the shared manager up to that moment.
                presenter.submitRegistration(activity.getRegistrationManager().createRegistrationForm());
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires a RegisterActivity host; any other host throws ClassCastException
        // here.
        activity = (RegisterActivity) getActivity();
        registrationManager = activity.getRegistrationManager();
    }

    @Override
    public void close() {
        // Finishes the whole registration activity, not just this step. Any result must be set
        // before this call.
        getActivity().finish();
    }

    @Override
    public Application getApplication() {
        return getActivity().getApplication();
    }

    @Override
    public void startLoginActivity() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void hideLoadingBar() {
        alertDialog.dismiss();
    }

    @Override
    public void showLoadingBar() {
        alertDialog.show();
    }

    @Override
    public void showLoadingBar(String message) {
        alertDialog.show();
    }

    @Override
    public void showAlertDialog(String message) {

    }

    @Override
    public void showAlertDialog(String title, String message, String positiveButtonText, String negativeButtonText, Runnable positiveButtonRunnable, Runnable negativeButtonRunnable) {

    }

    @Override
    public void startJobDetailsActivity(Request request) {

    }

    @Override
    public List<Request> getMyRequests() {
        return null;
    }

    @Override
    public void showFlyoverWebView(String slugUrl, String menuItemTitle, boolean forRegistration, boolean showSubMenu, HashMap<String, String> headerParameters) {

    }

    @Override
    public boolean validateData() {
        ArrayList<Integer> invalidFields = new ArrayList<>();
        // getCheckedRadioButtonId returns -1 when nothing is checked. That matches neither id, so
        // no account type is resolved.
        int selectedAccountRadioId = binding.registerAccountType.getCheckedRadioButtonId();
        if (selectedAccountRadioId == R.id.register_checking_account ||
                selectedAccountRadioId == R.id.register_savings_account) {
            // The checked radio button's view id is the value stored under dd_acct_type.
            registrationManager.resolveRadioButton(selectedAccountRadioId, "dd_acct_type");
        }

        // The text is trimmed, so input made only of spaces counts as empty and is not stored.
        String accountNumber = binding.registerAccountNumber.getText().toString().trim();
        if (!accountNumber.isEmpty()) {
            registrationManager.resolveTextItem(accountNumber, "dd_acct_number");
        }

        String routingNumber = binding.registerRoutingNumber.getText().toString().trim();
        if (!routingNumber.isEmpty()) {
            registrationManager.resolveTextItem(routingNumber, "dd_route_number");
        }

        if (invalidFields.size() > 0) {
            setErrorStates(invalidFields);
        }
        return invalidFields.size() == 0;
    }

    @Override
    public void showRegistrationProcessEndingDialog(boolean successful, String username, String password) {
        // A one-off dialog built for each outcome. The local variable of the same name shadows the
        // loading dialog field.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (successful) {
            builder.setTitle("Success");
            // The selected marketplace's name fills the format argument of the success string.
            builder.setMessage(getString(R.string.registration_success_message, Config.getInstance().getSelectedMarketplace().getName()));
        } else {
            builder.setTitle("Error");
            builder.setMessage(getString(R.string.registration_failed_message));
        }
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Success is handled on dismiss, not in the OK button. Closing the dialog by back or by
        // touching outside therefore still returns the credentials.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On failure, dismissing only closes the dialog, and the user stays on this step
                // to retry.
                if (successful) {
                    Intent intent = new Intent();
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    // The result is set before close() finishes the activity, so the caller that
                    // started it for a result receives the credentials.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    close();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void setErrorViewVisible(boolean visible) {
        if (visible) {
            binding.registrationErrorView.setVisibility(View.VISIBLE);
        } else {
            binding.registrationErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeAccountTypeColor() {
        // textColor is inherited from RegisterValidationFragment. This call sets it on the account
        // type label.
        binding.registerAccountTypeText.setTextColor(textColor);
    }
}
