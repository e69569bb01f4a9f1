package com.velvotia.laborfinders.provider.activity.registration;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.provider.fragment.registration.RegisterPaymentFragment;
import com.velvotia.laborfinders.provider.fragment.registration.RegisterPersonalFragment;
import com.velvotia.serveturelibrary.model.registration.RegistrationManager;

/**
 * Worker registration: the personal step, then the payment step, which returns RESULT_OK with
 * "username" and "password".
 */
public class RegisterActivity extends AppCompatActivity {

    private final RegistrationManager registrationManager = new RegistrationManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        if (savedInstanceState == null) {
            showFragment(RegisterPersonalFragment.newInstance(getIntent().getStringExtra("EXTRA_PHONE_NUMBER")), false);
        }
    }

    public RegistrationManager getRegistrationManager() {
        return registrationManager;
    }

    public void showProfessionalFragment() {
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
