package com.taltator.common.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every SDK activity.
 */
public class CommonActivity extends FragmentActivity {
}
