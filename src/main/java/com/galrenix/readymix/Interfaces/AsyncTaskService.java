/*
 * Runs each HTTP call as a task on a shared thread pool and hands the outcome to the main thread
 * through a Handler on the main Looper. GET and JSON POST both go through sendRequest, whose
 * postResult stores the status in Response and in the Invoice model before the callback runs.
 * SendFileRequest downloads the receipt PDF and UploadFileRequest uploads it, both naming the file
 * from User's pdfData, and their callbacks get only a string. An IOException is printed and leaves
 * the empty or "failure" result in place.
 */
package com.galrenix.readymix.Interfaces;

import android.os.Handler;
import android.os.Looper;

import com.galrenix.readymix.Models.User;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the REST requests on a background thread and hands the answer to the callback on the main
 * thread, always after the calling method has returned. An https URL opens an HttpsURLConnection.
 */
public class AsyncTaskService {

    /**
     * The pool is static, so every instance shares it. A cached pool reuses idle threads and adds
     * new ones when all are busy, so requests can run in parallel.
     */
    private static ExecutorService m_executor = Executors.newCachedThreadPool();

    /**
     * The callback gets the body, the error body for a non-2xx answer, or "" when the server
     * can't be reached.
     */
    public void SendGetRequest(final String url, final ApiInterface.RequestCB<String> requestCB) {
        sendRequest(url, null, requestCB);
    }

    /**
     * Sends object as the JSON body; the callback gets the same as for SendGetRequest.
     */
    public void SendPostRequest(final String url, final JSONObject object, final ApiInterface.RequestCB<String> requestCB) {
        sendRequest(url, object, requestCB);
    }

    // A GET when object is null, else a POST of object as JSON.
    private void sendRequest(final String url, final JSONObject object, final ApiInterface.RequestCB<String> requestCB) {
        m_executor.execute(new Runnable() {
            @Override
            public void run() {
                // A status of 0 with an empty body stands for no answer. If reading fails after
                // getResponseCode, the real status is kept with an empty body.
                int status = 0;
                String body = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // With no body, the connection keeps HttpURLConnection's default method, GET.
                    if (object != null) {
                        connection.setRequestMethod("POST");
                        // setDoOutput must come before getOutputStream, which opens the connection
                        // for writing the body.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        OutputStream out = connection.getOutputStream();
                        out.write(object.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    // getResponseCode completes the request and waits for the answer, blocking
                    // this pool thread, never the main thread.
                    status = connection.getResponseCode();
                    body = readBody(connection, status);
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                postResult(status, body, requestCB);
            }
        });
    }

    /**
     * Downloads the receipt PDF into dirPath, named after User's pdfData file name; the callback
     * gets "success" or "failure".
     */
    public void SendFileRequest(final String url, final String dirPath, final ApiInterface.RequestCB<String> requestCB) {
        m_executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = "failure";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    int status = connection.getResponseCode();
                    // A non-2xx status leaves result at "failure" and writes no file.
                    if (status >= 200 && status < 300) {
                        File dir = new File(dirPath);
                        // Creates any missing folders. If the folder still can't be used,
                        // FileOutputStream throws and result stays "failure".
                        dir.mkdirs();
                        // FileOutputStream replaces any file already stored under this name.
                        File file = new File(dir, User.getInstance().getData().getmFileName() + ".pdf");
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        copy(in, out);
                        out.close();
                        in.close();
                        result = "success";
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                postResult(result, requestCB);
            }
        });
    }

    /**
     * Uploads the PDF that SendFileRequest stored as multipart form data (field "file"); the
     * callback gets the answer's body.
     */
    public void UploadFileRequest(final String url, final ApiInterface.RequestCB<String> requestCB) {
        m_executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = "";
                String fileName = User.getInstance().getData().getmFileName() + ".pdf";
                File file = new File(User.getInstance().getData().getmPath(), fileName);
                // The boundary must not occur inside the PDF's bytes; the timestamp makes each
                // upload's boundary different.
                String boundary = "----readymix" + System.currentTimeMillis();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = connection.getOutputStream();
                    // The multipart layout is: opening boundary, part headers, blank line, file
                    // bytes, then the closing boundary ending in "--".
                    out.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                            + "Content-Type: application/pdf\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    copy(in, out);
                    in.close();
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                    out.close();
                    int status = connection.getResponseCode();
                    body = readBody(connection, status);
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A missing file throws FileNotFoundException, which is an IOException, so the
                // callback gets an empty body.
                postResult(body, requestCB);
            }
        });
    }

    // The status is stored on the main thread just before the callback, where the callers read it.
    private void postResult(final int status, final String body, final ApiInterface.RequestCB<String> requestCB) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response.getInstanse().setmStatusCode(status);
                User.getInstance().mInvoice.setmRequestStatus(status);
                requestCB.onRequest(body);
            }
        });
    }

    /**
     * Used by the file calls. It stores no status, so Response keeps the value from the last GET
     * or POST.
     */
    private void postResult(final String result, final ApiInterface.RequestCB<String> requestCB) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestCB.onRequest(result);
            }
        });
    }

    private String readBody(HttpURLConnection connection, int status) throws IOException {
        // Non-2xx answers are read from the error stream, which is null when the server sent no
        // body; an empty string is returned in that case.
        InputStream in = (status >= 200 && status < 300) ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        in.close();
        // The bytes are decoded as UTF-8, whatever charset the answer declares.
        return out.toString("UTF-8");
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at the end and may fill only part of the buffer, so only count bytes are
        // written each time.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
