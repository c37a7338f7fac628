/*
 * Acts as the process-wide uncaught-exception handler, writing the stack trace plus device and
 * firmware details to a log.txt file under external storage and then ending the process. On
 * construction it reads that file and, if it holds any non-blank text, hands the text to
 * PostExceptionMessage, so a crash recorded in an earlier run is passed on at the next start. The
 * static jsonString is appended to each record, and clearExceptionMsg truncates the file.
 */
package com.evveno.o2o.staff.rn.exceptionhandler;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final String LINE_SEPARATOR = "\n";

    private Activity activity;

    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Public static text appended after every crash record; whichever code sets it decides what
     * extra context is saved.
     */
    public static String jsonString = "";
    /**
     * Relative to the external storage root; log.txt is created inside this directory.
     */
    private String LOG_DIR = "Android/data/com.evveno.o2o.staff/";

    public ExceptionHandler(Activity activity) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.activity = activity;
        // The stored-log check runs in the constructor, so it happens before the handler is
        // installed.
        sendMsgToServer();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        StringWriter trace = new StringWriter();

        // printStackTrace into a StringWriter captures the full trace, causes included, as text.
        throwable.printStackTrace(new PrintWriter(trace));



        String stackTraceString = trace.toString();

        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String model = Build.MODEL;
        String id = Build.ID;

        String product = Build.PRODUCT;

        String androidVersion = Build.VERSION.RELEASE;
        String firmVersion = Build.VERSION.INCREMENTAL;

        // The record is laid out as the cause, then a device block, then a firmware block, each
        // under a banner line.
        stackTraceString =  "************ CAUSE OF ERROR ************" + LINE_SEPARATOR + LINE_SEPARATOR +
                stackTraceString +
                LINE_SEPARATOR +

                "************ DEVICE INFORMATION ***********" + LINE_SEPARATOR +
                "Brand: " + brand + LINE_SEPARATOR +
                "Device: " + device + LINE_SEPARATOR +
                "Model: " + model + LINE_SEPARATOR +
                "Id: " + id + LINE_SEPARATOR +

                "Product: " + product+ LINE_SEPARATOR + LINE_SEPARATOR +

                "************ FIRMWARE ************" + LINE_SEPARATOR + LINE_SEPARATOR +

                "Release: " + androidVersion + LINE_SEPARATOR +
                "Incremental: " + firmVersion + LINE_SEPARATOR;
        // The record must be written before killProcess, which ends this process.
        addExceptionMsg(stackTraceString + LINE_SEPARATOR + jsonString);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    //获取异常日志文件路径
    private String getExceptionFilePath() {
        // Builds the same path that addExceptionMsg writes to, creating the directory if it is
        // missing.
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, LOG_DIR);
        dir.mkdirs();
        File logFile = new File(root, LOG_DIR + "/log.txt");
        return logFile.getAbsolutePath();
    }

    public void sendMsgToServer(){
        try {
            String exceptionMsg = getFileContent(getExceptionFilePath());
            // A missing file gives an empty string from getFileContent, so nothing is posted;
            // whitespace-only content is skipped as well.
            if (exceptionMsg.trim().length() > 0) {
                new PostExceptionMessage(this).execute(exceptionMsg);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Returns the file text with every line ending in a newline; on a read error it returns
     * whatever was read before the error.
     */
    private String getFileContent(String filePath) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            File f = new File(filePath);
            if(!f.exists()){
                return "";
            }
            br = new BufferedReader(new FileReader(filePath));

            while((line = br.readLine()) != null){
                sb.append(line).append(LINE_SEPARATOR);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    // 将错误信息添加到文本中
    private void addExceptionMsg(String msg){
        FileWriter fw = null;
        try { // 简单地使用io流来实现读写入本地SD卡
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root, LOG_DIR);
            dir.mkdirs();
            File file = new File(root, LOG_DIR + "/log.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            fw = new FileWriter(file, true); //参数true是让输出流指针到最后来实现追加写入。
            Date date = new Date();
            // The timestamp uses the device's default time zone; the start marker separates
            // records when several crashes pile up before an upload.
            SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String timeString = timeformat.format(date);
            timeString += "   ==========start==========\n";
            fw.write(timeString+msg);
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(fw != null){
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 清空错误信息
    public void  clearExceptionMsg(){
        FileWriter fw = null;
        try { // 简单地使用io流来实现读写入本地SD卡
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root, LOG_DIR);
            dir.mkdirs();
            File file = new File(root, LOG_DIR + "/log.txt");
            // Opening without append truncates the file to zero length; writing the empty string
            // adds nothing.
            fw = new FileWriter(file);
            fw.write("");
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(fw != null){
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
