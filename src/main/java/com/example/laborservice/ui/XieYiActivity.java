/*
 * Reuses the YinSiActivity screen but sets a different title and body string resource before
 * onCreate reads them.
 */
package com.example.laborservice.ui;

import com.example.laborservice.R;

public class XieYiActivity extends YinSiActivity {

    public XieYiActivity() {
        title = R.string.xieyi_title;
        text = R.string.xieyi_text;
    }
}
