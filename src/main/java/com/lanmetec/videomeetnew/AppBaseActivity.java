package com.lanmetec.videomeetnew;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens. It adds nothing: the screens declare their own (often private)
 * progress, failure and navigation helpers, which a base member of the same name would clash with.
 */
public class AppBaseActivity extends AppCompatActivity {
}
