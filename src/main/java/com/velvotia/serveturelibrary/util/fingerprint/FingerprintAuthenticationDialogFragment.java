/*
 * Declares a dialog fragment whose Stage enum has the single value NOT_DECIDED; toStage matches a
 * name exactly against the stage names and gives NOT_DECIDED for null or unknown names.
 */
package com.velvotia.serveturelibrary.util.fingerprint;

import androidx.fragment.app.DialogFragment;

public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    public enum Stage {
        NOT_DECIDED;

        public static Stage toStage(String name) {
            for (Stage stage : values()) {
                if (stage.name().equals(name)) {
                    return stage;
                }
            }
            return NOT_DECIDED;
        }
    }
}
