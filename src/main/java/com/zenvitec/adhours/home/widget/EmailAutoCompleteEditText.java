/*
 * Adds email completion to an auto-complete text field. A string-array resource named by its
 * styled attribute supplies the domain suffixes. After each edit, the text up to and including '@'
 * is joined with every domain, and the results that still begin with what was typed become the
 * drop-down list.
 */
package com.zenvitec.adhours.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.zenvitec.adhours.R;

import java.util.ArrayList;
import java.util.List;

public class EmailAutoCompleteEditText extends AppCompatAutoCompleteTextView {
    String[] domains;

    public EmailAutoCompleteEditText(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public EmailAutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmailAutoCompleteEditText, defStyleAttr, 0);
        // Index 0 is the first attribute of the EmailAutoCompleteEditText styleable; the default 0
        // means no array was given, which leaves domains empty and installs no watcher.
        int resId = array.getResourceId(0, 0);
        array.recycle();

        domains = resId != 0 ? getResources().getStringArray(resId) : new String[0];
        if (domains != null && domains.length > 0) {
            addEmailSuggestions();
        }
    }

    private void addEmailSuggestions() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                List<String> list = new ArrayList<>();
                String enteredText = s.toString();
                int atSignPosition = enteredText.indexOf('@');
                if (atSignPosition > 0) {
                    String beforeAtSign = enteredText.substring(0, atSignPosition + 1);
                    for (String domain : domains) {
                        String item = beforeAtSign + domain;
                        if (item.startsWith(enteredText)) {
                            list.add(item);
                        }
                    }
                }

                // A fresh adapter is set on every edit, so an empty list clears the old
                // suggestions.
                ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, list);
                setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
}
