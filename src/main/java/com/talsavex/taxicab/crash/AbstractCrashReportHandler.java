/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it writes a
 * trimmed log to a file in the app's files directory and hands title, body and file to the
 * subclass's sendReport. It then waits for the socket to come up and passes the exception to the
 * handler that was installed before it. title and body are fields because uncaughtException sets
 * them and afterSaveCrash reads them.
 */
package com.talsavex.taxicab.crash;

import android.content.Context;
import android.os.Build;

import com.talsavex.taxicab.socket.SocketClient;
import com.talsavex.taxicab.socket.SocketProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：写崩溃日志到文件，交子类发送，再交还原来的处理器
 */
public abstract class AbstractCrashReportHandler implements Thread.UncaughtExceptionHandler, CrashListener {

    private Context context;
    /**
     * Null if no handler was installed before; then the crash stops here.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String title;
    private String body;

    public AbstractCrashReportHandler(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 重复创建时不串接上一个崩溃处理器
        if (defaultHandler instanceof AbstractCrashReportHandler) {
            // Example: the app's default handler is D and a first instance A stores D. A second
            // instance B finds A and stores D as well, so a crash runs B and then D, never A.
            defaultHandler = ((AbstractCrashReportHandler) defaultHandler).defaultHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Called on the crashing thread right after the log file is written; afterSaveCrash then waits
     * for the send itself.
     */
    protected abstract void sendReport(String title, String body, File logFile);

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            title = "崩溃日志 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            body = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            String log = title + "\n" + body + "\n" + trace;
            // 发送缓冲只有 9095 字节(BuildQuery.buildCrashMessage)，日志截短
            if (log.length() > 3000) {
                // Example: a 5,000-character log keeps its first 3,000 characters, so the bottom
                // of a long trace is lost from both the file and the report.
                log = log.substring(0, 3000);
            }
            File file = new File(context.getFilesDir(), "crash_" + System.currentTimeMillis() + ".log");
            // The file is GBK-encoded, so any reader must decode it the same way.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "GBK");
            writer.write(log);
            writer.close();
            afterSaveCrash(file);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    @Override
    public void afterSaveCrash(File result) {
        sendReport(title, body, result);
        // 发送是异步的(后台连接后由写线程发出)。连接排在 AsyncTask 的串行队列里，前面的连接各占 5 秒，
        // 所以最多等 12 秒连上，再留 0.5 秒写出
        try {
            // At most 120 polls of 100 ms, i.e. 12 s, stopping once the shared socket is alive.
            // The fixed 500 ms after that brings the total to at most 12.5 s before the earlier
            // handler runs.
            for (int i = 0; i < 120; i++) {
                SocketClient socket = SocketProcessor.socketServer;
                if (socket != null && socket.isAlive()) {
                    break;
                }
                Thread.sleep(100);
            }
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
