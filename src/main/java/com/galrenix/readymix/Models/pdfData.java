package com.galrenix.readymix.Models;

/**
 * Where the receipt PDF is kept: the folder and the file name without ".pdf".
 */
public class pdfData {

    String mPath = "";
    String mFileName = "";

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }
}
