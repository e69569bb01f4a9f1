package com.velvotia.laborfinders.requester.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.requester.fragment.MainJobsFragment;
import com.velvotia.serveturelibrary.model.StratusLocation;
import com.velvotia.serveturelibrary.requester.screen.IMainScreen;
import com.velvotia.serveturelibrary.util.ViewUtil;

import java.util.ArrayList;

/**
 * Requester home: the job order list, which opens the new-order form over itself.
 */
public class MainActivity extends AppCompatActivity implements IMainScreen {

    private AlertDialog loadingDialog;
    private ArrayList<StratusLocation> userLocations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        userLocations = getIntent().getParcelableArrayListExtra("user_locations");
        loadingDialog = ViewUtil.createLoadingDialog(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, new MainJobsFragment())
                    .commit();
        }
    }

    @Override
    public void showLoadingBar() {
        loadingDialog.show();
    }

    @Override
    public void hideLoadingBar() {
        loadingDialog.dismiss();
    }
}
