package com.velvotia.serveturelibrary.accessories;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public abstract void showLoadingBar();

    public abstract void hideLoadingBar();
}
