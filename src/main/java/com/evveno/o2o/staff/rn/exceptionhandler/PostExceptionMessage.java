/*
 * Sends one crash-log string to the crash-report URL as a UTF-8 plain-text POST, on AsyncTask's
 * background thread. The handler given to the constructor is told to clear its stored message only
 * when the server answers 200. Any other status, or an IOException while connecting, writing or
 * reading the status, leaves the log as it was. The connection is disconnected in finally,
 * whichever way the request ends.
 */
package com.evveno.o2o.staff.rn.exceptionhandler;

import android.os.AsyncTask;

import com.evveno.o2o.staff.common.UrlConstant;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a crash log in the background; only after the server's 200 is the log cleared.
 */
public class PostExceptionMessage extends AsyncTask<String, Void, Void> {

    private ExceptionHandler exceptionHandler;

    public PostExceptionMessage(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    protected Void doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UrlConstant.REPORTS_CRASHES_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // execute must be given at least one string; only the first is sent and any others are
            // ignored.
            out.write(params[0].getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the exchange; a redirect or an error status
            // counts the same as a failure.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                exceptionHandler.clearExceptionMsg();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
