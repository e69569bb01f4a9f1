/*
 * Shows the worker's name and photo from the launching intent, collects a star rating and a
 * comment, and posts them with the request id. The reply decides the outcome. Success hands the
 * review back to the caller and closes the screen. A refusal with a message shows that message.
 * Any other reply, or a network failure, leaves the screen as it was. Requests in flight are held
 * in subscriptions and dropped in onDestroy.
 */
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
import com.velvotia.serveturelibrary.model.Request;
import com.velvotia.serveturelibrary.server.Server;
import com.velvotia.serveturelibrary.util.UserAuth;
import com.velvotia.serveturelibrary.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Rates the worker of a finished request. Submitting sends the review to the server and, once it
 * is accepted, returns result 137 with the "interpreter_review" extra.
 */
public class ReviewInterpreterActivity extends AppCompatActivity {

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_interpreter);

        Interpreter interpreter = getIntent().getParcelableExtra("interpreter");
        // Both interpreter and interpreter_photo are optional, and a missing one leaves that view
        // as laid out.
        if (interpreter != null) {
            ((TextView) findViewById(R.id.review_name)).setText(interpreter.getName());
        }
        String photo = getIntent().getStringExtra("interpreter_photo");
        if (photo != null) {
            // photo is a relative path appended to Server.RESOURCE_BASE, and the placeholder shows
            // while it loads.
            Picasso.get().load(Server.RESOURCE_BASE + photo).placeholder(R.drawable.ic_missing_photo).into((ImageView) findViewById(R.id.review_photo));
        }

        RatingBar rating = findViewById(R.id.review_rating);
        EditText comment = findViewById(R.id.review_comment);
        Request request = getIntent().getParcelableExtra("request");
        findViewById(R.id.review_submit).setOnClickListener(v -> {
            // Built on each tap from the current rating and the trimmed comment. For example, 4.5
            // stars and the text "  great " give 4.5 and "great".
            InterpreterReview review = new InterpreterReview(rating.getRating(), comment.getText().toString().trim());
            Map<String, Object> body = new HashMap<>();
            // The request extra is read on every tap, so the launching intent has to carry it.
            body.put("request_id", request.getRequestId());
            body.put("interpreter_review", review);
            // Sent on an io thread with the user's auth token, and the reply is handled on the
            // main thread.
            subscriptions.add(Server.getInstance().submitReview(UserAuth.getAuthToken(this), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // A refused review keeps this screen open with the server's message.
                        if (response.body() != null && response.body().isSuccess()) {
                            Intent data = new Intent();
                            data.putExtra("interpreter_review", review);
                            setResult(137, data);
                            finish();
                        } else if (response.body() != null && response.body().getMessage() != null) {
                            // Reached only when the reply has a body with a message. A missing
                            // body, or a refusal without a message, changes nothing on screen.
                            ViewUtil.showTempErrorDialog(this, response.body().getMessage());
                        }
                    }, Throwable::printStackTrace));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }
}
