package com.cylerex.ai_aiDating.dialogbox;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.utils.TaskUtils;

/**
 * Shows the app's simple two-button dialogs.
 */
public class FcsDialogHandler {

    /**
     * What a dialog button does after the dialog is dismissed.
     */
    public interface DialogAction {
        void run();
    }

    /**
     * A button is added only when its text is not empty. A null action only dismisses the dialog.
     */
    public static void showDialog(Context context, String title, String message,
                                         String positive, final DialogAction onPositive,
                                         String negative, final DialogAction onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setCancelable(true);
        if (TaskUtils.isNotEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (TaskUtils.isNotEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, which) -> {
                dialog.dismiss();
                if (onPositive != null) {
                    onPositive.run();
                }
            });
        }
        if (TaskUtils.isNotEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> {
                dialog.dismiss();
                if (onNegative != null) {
                    onNegative.run();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
