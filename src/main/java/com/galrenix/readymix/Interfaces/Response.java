package com.galrenix.readymix.Interfaces;

/**
 * Holds the HTTP status of the last answer that AsyncTaskService received.
 */
public class Response {

    private static Response m_response = new Response();
    private int mStatusCode = 0;

    private Response() {
    }

    public static Response getInstanse() {
        return m_response;
    }

    public int getmStatusCode() {
        return mStatusCode;
    }

    public void setmStatusCode(int mStatusCode) {
        this.mStatusCode = mStatusCode;
    }
}
