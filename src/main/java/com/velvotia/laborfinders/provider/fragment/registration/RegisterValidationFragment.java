/*
 * Lets registration steps colour invalid fields and undo it. Subclasses pass the ids of failing
 * views to setErrorStates and call recolorValidationViews before the next check, which restores
 * every id remembered since its last call and then forgets them. Colours are read in onAttach, and
 * both calls look views up through getView, so they need the fragment attached and its view
 * created.
 */
package com.velvotia.laborfinders.provider.fragment.registration;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velvotia.laborfinders.R;

import java.util.ArrayList;

/**
 * Base of the registration steps: marks the views of invalid fields in the error colour and
 * restores them on the next validation pass.
 */
public abstract class RegisterValidationFragment extends Fragment {

    protected int textColor;
    protected int errorColor;
    /**
     * Never set here. Subclasses that set it get EditText hints restored to it; otherwise the
     * hints keep the error colour after recolorValidationViews.
     */
    protected ColorStateList editTextHintColor;
    private final ArrayList<Integer> errorViewIds = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        textColor = ContextCompat.getColor(context, R.color.text_primary);
        errorColor = ContextCompat.getColor(context, R.color.error);
    }

    protected void setErrorStates(ArrayList<Integer> invalidViewIds) {
        errorViewIds.addAll(invalidViewIds);
        for (int id : invalidViewIds) {
            View view = getView().findViewById(id);
            // An EditText is also a TextView, so both its hint and its text turn to the error
            // colour.
            if (view instanceof EditText) {
                ((EditText) view).setHintTextColor(errorColor);
            }
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(errorColor);
            }
        }
    }

    protected void recolorValidationViews() {
        for (int id : errorViewIds) {
            View view = getView().findViewById(id);
            if (view instanceof EditText && editTextHintColor != null) {
                ((EditText) view).setHintTextColor(editTextHintColor);
            }
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
        }
        errorViewIds.clear();
    }
}
