/*
 * Shows a screen whose title and only view, a padded TextView, come from two string resource ids
 * held in protected fields; subclasses replace those ids in their constructors before onCreate
 * reads them.
 */
package com.example.laborservice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.laborservice.R;

public class YinSiActivity extends Activity {

    protected int title = R.string.yinsi_title;
    protected int text = R.string.yinsi_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(text);
        setContentView(textView);
    }
}
