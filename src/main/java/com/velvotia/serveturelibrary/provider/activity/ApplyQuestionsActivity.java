package com.velvotia.serveturelibrary.provider.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvotia.serveturelibrary.R;
import com.velvotia.serveturelibrary.model.response.GeneralData;

/**
 * Shows the marketplace screener questions from the "screeners" extra. Continuing finishes with
 * result 102.
 */
public class ApplyQuestionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_questions);

        GeneralData screeners = getIntent().getParcelableExtra("screeners");
        if (screeners != null) {
            ((TextView) findViewById(R.id.apply_questions_text)).setText(screeners.getData_content());
        }
        findViewById(R.id.apply_questions_continue).setOnClickListener(v -> {
            setResult(102);
            finish();
        });
    }
}
