package com.taltator.udata.component.oaid;

import android.content.Context;

/**
 * Reads the OAID through the MSA SDK; OaidComponent loads an implementation by name.
 */
public interface OaidHelp {
    void init();

    void getOaid(Context context, OaidChangelistener listener);
}
