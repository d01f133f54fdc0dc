/*
 * Sends a crash report to the server over the app's socket connection. sendReport, the base
 * handler's report hook, reads the saved log file as GBK text, packs title, body and log into one
 * binary message with BuildQuery, and hands it to the shared SocketClient.
 */
package com.talsavex.taxicab.crash;

import android.content.Context;

import com.talsavex.taxicab.messages.RequestCarMessage;
import com.talsavex.taxicab.socket.BuildQuery;
import com.talsavex.taxicab.socket.SocketClient;
import com.talsavex.taxicab.socket.SocketProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class CrashSender extends AbstractCrashReportHandler {

    private Context context;

    public CrashSender(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void sendReport(String title, String body, File logFile) {
        // Stays empty when there is no log file, so the report then carries an empty log.
        StringBuilder sbLog = new StringBuilder();
        if (logFile.isFile() && logFile.exists()) {
            FileInputStream fisr = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                fisr = new FileInputStream(logFile);
                isr = new InputStreamReader(fisr, "GBK");
                br = new BufferedReader(isr);
                String txtLine = null;
                // Every line, the last one included, gets a trailing newline, so a file holding
                // lines a and b becomes "a\nb\n".
                while (null != (txtLine = br.readLine())) {
                    sbLog.append(txtLine).append("\n");
                }
                fisr.close();
                isr.close();
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SocketClient scl = SocketProcessor.getServerSocket();
        try {
            // If building the message throws UnsupportedEncodingException, it is printed and
            // nothing is sent.
            byte[] tmp = BuildQuery.buildCrashMessage(title, body, sbLog.toString(), (short) 1);
            //send log to server
            scl.sendMsg(tmp, RequestCarMessage.class, context);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
