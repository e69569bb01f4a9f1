package com.velvotia.laborfinders.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.velvotia.laborfinders.R;
import com.velvotia.serveturelibrary.model.Interpreter;
import com.velvotia.serveturelibrary.model.InterpreterReview;
import com.velvotia.serveturelibrary.server.Server;

/**
 * Rates the worker of a finished request. Submitting returns result 137 with the
 * "interpreter_review" extra.
 */
public class ReviewInterpreterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_interpreter);

        Interpreter interpreter = getIntent().getParcelableExtra("interpreter");
        if (interpreter != null) {
            ((TextView) findViewById(R.id.review_name)).setText(interpreter.getName());
        }
        String photo = getIntent().getStringExtra("interpreter_photo");
        if (photo != null) {
            Picasso.get().load(Server.RESOURCE_BASE + photo).placeholder(R.drawable.ic_missing_photo).into((ImageView) findViewById(R.id.review_photo));
        }

        RatingBar rating = findViewById(R.id.review_rating);
        EditText comment = findViewById(R.id.review_comment);
        findViewById(R.id.review_submit).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("interpreter_review", new InterpreterReview(rating.getRating(), comment.getText().toString().trim()));
            setResult(137, data);
            finish();
        });
    }
}
