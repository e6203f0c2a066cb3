package com.minenia.emoji.customview.bottomdialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet in which the text on a picture is edited.
 */
public class TextEditDialog extends BottomSheetDialog {

    public TextEditDialog(Context context, int theme, boolean canceledOnTouchOutside) {
        super(context, theme);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
