package com.tech.applications.coretools.controls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;

/**
 * A horizontal ProgressDialog whose progress number and percent texts take the given
 * visibilities (View.GONE hides them) once the dialog is created.
 */
public class ProgressBarNoNumbers extends ProgressDialog {

    int _numberVisibility;
    int _percentVisibility;

    public ProgressBarNoNumbers(Context context, int numberVisibility, int percentVisibility) {
        super(context);
        _numberVisibility = numberVisibility;
        _percentVisibility = percentVisibility;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The texts exist only once super.onCreate has built the layout, so the lookups must come
        // after it.
        super.onCreate(savedInstanceState);
        _setTextVisibility("mProgressNumber", _numberVisibility);
        _setTextVisibility("mProgressPercent", _percentVisibility);
    }

    // ProgressDialog keeps the texts in private fields, set only in the horizontal style
    private void _setTextVisibility(String fieldName, int visibility) {
        try {
            // A missing field, or a null view outside the horizontal style, is caught and only
            // printed. The text then keeps its visibility.
            Field field = ProgressDialog.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            ((View) field.get(this)).setVisibility(visibility);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
