/*
 * Launches the system content picker for any image type when first created, then turns the
 * picker's answer into this activity's own result and finishes.
 */
package com.velvotia.serveturelibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lets the user pick an image and returns RESULT_OK with its Uri as the result data.
 */
public class ChooseProfilePhotoActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance skips the launch, so one picker request is made per user visit.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent or missing Uri, as when the user backs out, becomes RESULT_CANCELED
        // rather than an OK with no data.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().setData(data.getData()));
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishing in both branches hands control back to the caller whatever the outcome.
        finish();
    }
}
