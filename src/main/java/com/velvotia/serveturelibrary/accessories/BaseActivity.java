/*
 * Abstract activity that makes subclasses supply loading-bar controls. It raises a DataManager
 * counter after each resume and lowers it at the start of each pause, so the count follows how
 * many such activities are resumed.
 */
package com.velvotia.serveturelibrary.accessories;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.serveturelibrary.util.DataManager;

/**
 * Counts itself on screen while resumed, for DataManager.isOnScreen.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public abstract void showLoadingBar();

    public abstract void hideLoadingBar();

    @Override
    protected void onResume() {
        super.onResume();
        DataManager.increaseStackCount();
    }

    @Override
    protected void onPause() {
        DataManager.decreaseStackCount();
        super.onPause();
    }
}
