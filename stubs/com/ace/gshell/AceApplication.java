package com.ace.gshell;

import android.app.Application;

/**
 * Stand-in for ACE's protected application base (not served): a plain Application.
 */
public class AceApplication extends Application {
}
