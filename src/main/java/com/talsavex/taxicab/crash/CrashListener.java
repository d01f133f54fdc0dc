package com.talsavex.taxicab.crash;

import java.io.File;

/**
 * Callback run once a crash report has been written to a file.
 */
public interface CrashListener {

    /**
     * Do something further after the crash
     */
    public void afterSaveCrash(File result);
}
