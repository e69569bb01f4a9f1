/*
 * Hosts the registration steps in register_container. On a fresh start it fetches the selected
 * marketplace's attributes on an IO thread, and on the main thread it shows the personal step
 * whether the fetch succeeds or fails. On success the attributes are stored in Config first. The
 * steps reach the shared RegistrationManager through getRegistrationManager and call
 * showProfessionalFragment to move on. The subscription is held in a CompositeDisposable that is
 * cleared in onDestroy, so a result arriving after the activity is gone is dropped.
 */
package com.velvotia.laborfinders.provider.activity.registration;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.provider.fragment.registration.RegisterPaymentFragment;
import com.velvotia.laborfinders.provider.fragment.registration.RegisterPersonalFragment;
import com.velvotia.serveturelibrary.model.registration.RegistrationManager;
import com.velvotia.serveturelibrary.server.Server;
import com.velvotia.serveturelibrary.util.Config;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Worker registration: loads the selected marketplace's registration attributes (the form falls
 * back to its own labels without them), then runs the personal step and the payment step, which
 * returns RESULT_OK with "username" and "password".
 */
public class RegisterActivity extends AppCompatActivity {

    private final RegistrationManager registrationManager = new RegistrationManager();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Runs only on a fresh start. After recreation the fragment manager restores the current
        // step, and fetching again would replace it with the personal step.
        if (savedInstanceState == null) {
            Config config = Config.getInstance();
            disposables.add(Server.getInstance()
                    .getMarketplaceAttributes(Collections.singletonMap("market_place_id", config.getSelectedMarketplace().getMarket_place_id()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(attributes -> {
                        config.setSelectedMarketplaceInitialAttributesResponse(attributes);
                        showPersonalFragment();
                    }, error -> showPersonalFragment()));
        }
    }

    private void showPersonalFragment() {
        // The first step is not put on the back stack, so Back from it leaves the activity. It
        // receives the phone number from "EXTRA_PHONE_NUMBER", or null if the extra is absent.
        showFragment(RegisterPersonalFragment.newInstance(getIntent().getStringExtra("EXTRA_PHONE_NUMBER")), false);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    public void showProfessionalFragment() {
        // Added to the back stack, so Back returns to the personal step.
        showFragment(new RegisterPaymentFragment(), true);
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.register_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
