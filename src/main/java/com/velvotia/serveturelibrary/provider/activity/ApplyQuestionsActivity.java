/*
 * onCreate parses the screeners content and adds, per question, a text line and a group of radio
 * buttons whose taps record the answer by question id. The continue button sends the marketplace
 * id and those answers to the server off the main thread; success sets result 102 and closes,
 * while a refusal or an error shows its message in a toast. The subscription lives in a
 * CompositeDisposable cleared in onDestroy.
 */
package com.velvotia.serveturelibrary.provider.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvotia.serveturelibrary.R;
import com.velvotia.serveturelibrary.model.response.GeneralData;
import com.velvotia.serveturelibrary.server.Server;
import com.velvotia.serveturelibrary.util.Config;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the marketplace screener questions of the "screeners" extra (a JSON list of id, question
 * and answers). Once the server accepts the answers it finishes with result 102.
 */
public class ApplyQuestionsActivity extends AppCompatActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Question id to answer text; a second tap on the same question overwrites the first, and
     * unanswered questions are absent.
     */
    private final Map<String, String> answers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_questions);

        // The extra must be present and its content a JSON array of objects with question, id and
        // answers; otherwise parsing below throws.
        GeneralData screeners = getIntent().getParcelableExtra("screeners");
        LinearLayout list = findViewById(R.id.apply_questions_list);
        for (JsonElement element : new JsonParser().parse(screeners.getData_content()).getAsJsonArray()) {
            JsonObject question = element.getAsJsonObject();
            TextView text = new TextView(this);
            text.setText(question.get("question").getAsString());
            list.addView(text);
            // A RadioGroup keeps one choice checked per question.
            RadioGroup group = new RadioGroup(this);
            for (JsonElement answer : question.getAsJsonArray("answers")) {
                RadioButton button = new RadioButton(this);
                button.setText(answer.getAsString());
                // getAsString turns a numeric id into text, so id 7 is stored under "7".
                button.setOnClickListener(v -> answers.put(question.get("id").getAsString(), answer.getAsString()));
                group.addView(button);
            }
            list.addView(group);
        }

        findViewById(R.id.apply_questions_continue).setOnClickListener(v -> {
            Map<String, Object> body = new HashMap<>();
            body.put("market_place_id", Config.getInstance().getSelectedMarketplace().getMarket_place_id());
            // The map itself goes in the body, holding whatever was tapped before this press.
            body.put("answers", answers);
            // Each press adds one more call; the result comes back on the main thread because it
            // shows a toast or finishes the screen.
            disposables.add(Server.getInstance().submitScreenerAnswers(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccess()) {
                            setResult(102);
                            finish();
                        } else {
                            Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show()));
        });
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
