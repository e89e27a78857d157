package com.zenratia.mobileassistent.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose before/on-change callbacks do nothing. Subclasses get the whole text after
 * each change through afterText.
 */
public abstract class AbsTextWatch implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        afterText(s.toString());
    }

    protected abstract void afterText(String text);
}
