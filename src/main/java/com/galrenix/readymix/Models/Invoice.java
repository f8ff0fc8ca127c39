/*
 * Invoice is both one payment receipt record and a container for a list of receipts dated today.
 * SendInvoice posts this object's fields as a receipt and then drives a chain of asynchronous
 * callbacks: download the receipt PDF, upload it, and post the uploaded file's URL against the
 * receipt number. The caller's callback is stored in mresponceCB so the last step can report to
 * it. Once the receipt exists, every later branch reports "success", even when the download or
 * upload does not succeed. getInvoice fetches today's receipts into invoiceObjectList, where
 * getInvoiceObj finds them by receipt number.
 */
package com.galrenix.readymix.Models;

import android.net.Uri;
import android.util.Log;

import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Utils.DateTimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invoice {

    private double mAmount = 0;
    private String mChequeNo = "";
    private String mChequeDate = "";
    private String mCompCode = "";
    /**
     * Has no default, so it stays null until an error is set; SendInvoice sets it on the shared
     * User invoice for a 400 reply.
     */
    private String mError;
    private int mCustomerCode = 0;
    private String mCustomerName = "";
    private String mDrownOn = "";
    private String mOnAccPayment = "";
    private String mPayType = "";
    private String mPaymentDetail = "";
    private String mPlantCode = "";
    private String mPlantName = "";
    private String mReceiptDate = "";
    /**
     * Filled from the server's ReceiptNo after a successful SendInvoice and used in the PDF file
     * name, the PDF URL and the receipt URL post.
     */
    public int mReceiptNo = 0;
    public String mRefnumber = "";
    private String mRemark = "";
    public int mSrNo = 0;
    private String mUsesrName = "";
    /**
     * getInvoice branches on this object's value, while SendInvoice reads the value on the shared
     * User invoice; either must hold the status of the reply being handled.
     */
    private int mRequestStatus = 0;
    private String mInvoicePdfUrl = "";

    public String getmError() {
        return mError;
    }

    public void setmError(String mError) {
        this.mError = mError;
    }

    public String getmChequeDate() {
        return mChequeDate;
    }

    public String getmRefnumber() {
        return mRefnumber;
    }

    public void setmRefnumber(String mRefnumber) {
        this.mRefnumber = mRefnumber;
    }

    public void setmChequeDate(String mChequeDate) {
        this.mChequeDate = mChequeDate;
    }

    public double getmAmount() {
        return mAmount;
    }

    public void setmAmount(double mAmount) {
        this.mAmount = mAmount;
    }

    public String getmChequeNo() {
        return mChequeNo;
    }

    public void setmChequeNo(String mChequeNo) {
        this.mChequeNo = mChequeNo;
    }

    public String getmCompCode() {
        return mCompCode;
    }

    public void setmCompCode(String mCompCode) {
        this.mCompCode = mCompCode;
    }

    public int getmCustomerCode() {
        return mCustomerCode;
    }

    public void setmCustomerCode(int mCustomerCode) {
        this.mCustomerCode = mCustomerCode;
    }

    public String getmCustomerName() {
        return mCustomerName;
    }

    public void setmCustomerName(String mCustomerName) {
        this.mCustomerName = mCustomerName;
    }

    public String getmDrownOn() {
        return mDrownOn;
    }

    public void setmDrownOn(String mDrownOn) {
        this.mDrownOn = mDrownOn;
    }

    public String getmOnAccPayment() {
        return mOnAccPayment;
    }

    public void setmOnAccPayment(String mOnAccPayment) {
        this.mOnAccPayment = mOnAccPayment;
    }

    public String getmPayType() {
        return mPayType;
    }

    public void setmPayType(String mPayType) {
        this.mPayType = mPayType;
    }

    public String getmPaymentDetail() {
        return mPaymentDetail;
    }

    public void setmPaymentDetail(String mPaymentDetail) {
        this.mPaymentDetail = mPaymentDetail;
    }

    public String getmPlantCode() {
        return mPlantCode;
    }

    public void setmPlantCode(String mPlantCode) {
        this.mPlantCode = mPlantCode;
    }

    public String getmPlantName() {
        return mPlantName;
    }

    public void setmPlantName(String mPlantName) {
        this.mPlantName = mPlantName;
    }

    public String getmReceiptDate() {
        return mReceiptDate;
    }

    public void setmReceiptDate(String mReceiptDate) {
        this.mReceiptDate = mReceiptDate;
    }

    public int getmReceiptNo() {
        return mReceiptNo;
    }

    public void setmReceiptNo(int mReceiptNo) {
        this.mReceiptNo = mReceiptNo;
    }

    public String getmRemark() {
        return mRemark;
    }

    public void setmRemark(String mRemark) {
        this.mRemark = mRemark;
    }

    public int getmSrNo() {
        return mSrNo;
    }

    public void setmSrNo(int mSrNo) {
        this.mSrNo = mSrNo;
    }

    public String getmUsesrName() {
        return mUsesrName;
    }

    public void setmUsesrName(String mUsesrName) {
        this.mUsesrName = mUsesrName;
    }

    public int getmRequestStatus() {
        return mRequestStatus;
    }

    public void setmRequestStatus(int mRequestStatus) {
        this.mRequestStatus = mRequestStatus;
    }

    private ArrayList<Invoice> invoiceObjectList = new ArrayList<>();

    public Invoice() {

    }

    public ArrayList<Invoice> getInvoiceObjectList() {
        return invoiceObjectList;
    }

    /**
     * Stores the given list itself, so later changes through either reference affect the other.
     */
    public void setInvoiceObjectList(ArrayList<Invoice> invoices) {
        this.invoiceObjectList = invoices;
    }

    public void clearInvoiceObjectList() {
        this.invoiceObjectList.clear();
    }

    /**
     * Raises mChangeInvoiceDataSet so readers can tell the list gained an entry;
     * clearInvoiceObjectList does not lower it.
     */
    public void addInvoiceObject(Invoice object) {
        this.invoiceObjectList.add(object);
        this.mChangeInvoiceDataSet = true;
    }

    /**
     * Checks every entry, so with repeated receipt numbers the last one wins; returns null when
     * none match.
     */
    public Invoice getInvoiceObj(int receiptNo) {
        Invoice myObj = null;
        for (Invoice object : invoiceObjectList) {
            if (object.getmReceiptNo() == receiptNo) {
                myObj = object;
            }
        }
        return myObj;
    }

    public String getmInvoicePdfUrl() {
        return mInvoicePdfUrl;
    }

    public void setmInvoicePdfUrl(String mInvoicePdfUrl) {
        this.mInvoicePdfUrl = mInvoicePdfUrl;
    }

    /**
     * Set by SendInvoice and read by the download, upload and receipt-URL callbacks, which have no
     * other way to reach the caller; a second SendInvoice before the first chain ends replaces it.
     */
    private ApiInterface.ResponceCB mresponceCB;

    public void SendInvoice(ApiInterface.ResponceCB responceCB) {
        mresponceCB = responceCB;
        // Today's date from DateTimeUtils is added as the sl_start_date query parameter.
        String stUrl = "https://server.concrete-app.example/entity/service/v1/receiptentry/?limit=0&sl_start_date=" + DateTimeUtils.getTodaysDate();
        JSONObject object = new JSONObject();
        // If putting a field fails, the error is logged and the remaining fields are skipped, but
        // the post still goes out with what was added.
        setInvoiceData(object);

        User.getInstance().mAsyncTaskService.SendPostRequest(stUrl, object,
                new ApiInterface.RequestCB<String>() {
                    @Override
                    public void onRequest(String s) {
                        Log.i("Payment result",s);
                        try {
                            // Status 200, 201 and 202 are all accepted. On this path responceCB is
                            // not called here; the chain ending in createreceipturlCb reports
                            // through mresponceCB instead.
                            if (User.getInstance().mInvoice.getmRequestStatus() == 200 || User.getInstance().mInvoice.getmRequestStatus() == 202||User.getInstance().mInvoice.getmRequestStatus() == 201) {
                                JSONObject result = new JSONObject(s);
                                setmReceiptNo(result.getInt("ReceiptNo"));
                                setmRefnumber(result.getString("RefReceiptNo"));
                                // For ReceiptNo 57 the file name becomes "readymixinvoice57".
                                User.getInstance().getData().setmFileName("readymixinvoice" + result.getInt("ReceiptNo"));
                                generateInvoiceInPdf(getmReceiptNo());
                            } else if (User.getInstance().mInvoice.getmRequestStatus() == 400) {
                                Err err = new Err();
                                err.setError(s);
                                // The message is placed on the shared User invoice, where the
                                // caller can read it after receiving "failure".
                                User.getInstance().mInvoice.setmError("Already exists..please enter valid data");
                                responceCB.onSuccess("failure");
                            } else {
                                responceCB.onSuccess("failure");
                            }
                        } catch (Exception e) {
                            // Covers a reply that is not JSON or lacks ReceiptNo or RefReceiptNo.
                            responceCB.onSuccess("failure");
                        }

                    }
                });
    }

    /**
     * FromUser is the first and last name joined by a space and URI-encoded, e.g. "Ana Ruiz"
     * becomes "Ana%20Ruiz"; the reference number is read from the shared User invoice, and the
     * file is saved to the path held in User data.
     */
    public void generateInvoiceInPdf(int id) {
        String stUrl = "https://pdf.concrete-app.example/?ReceiptNo=" + id + "&FromUser="
                + Uri.encode(User.getInstance().getmFirst() + " " + User.getInstance().getmLast())
                + "&FromUserId=" + User.getInstance().getmEmployeeId() + "&RefReceiptNo=" + Uri.encode(User.getInstance().mInvoice.getmRefnumber());
        User.getInstance().mAsyncTaskService.SendFileRequest(stUrl, User.getInstance().getData().getmPath(),
                reponseCb);

    }

    public boolean mChangeInvoiceDataSet = false;

    // after the PDF is downloaded, upload it; otherwise finish
    ApiInterface.RequestCB<String> reponseCb = new ApiInterface.RequestCB<String>() {
        @Override
        public void onRequest(String s) {
            // Any reply other than the exact string "success" ends the chain, and the caller still
            // gets "success" because the receipt was already created.
            if (s.equals("success")) {
                uploadFile();
            } else {
                mresponceCB.onSuccess("success");
            }
        }
    };

    private void uploadFile() {
        String stUrl = "https://server.concrete-app.example/fileupload/service/v1/btpfile/upload/?app_id=YOUR_APP_ID";
        // No file path is passed here; the upload request receives only the URL and the callback.
        User.getInstance().mAsyncTaskService.UploadFileRequest(stUrl, fileuploadCb);
    }

    ApiInterface.RequestCB<String> fileuploadCb = new ApiInterface.RequestCB<String>() {
        @Override
        public void onRequest(String s) {
            try {
                JSONObject result = new JSONObject(s);
                // A status other than "success" ends the chain with "success", and JSON missing
                // status or url does the same through the catch.
                if (result.getString("status").equals("success")) {
                    String invoiceUrl = result.getString("url");
                    // The URL is stored on this object before the receipt-URL post is sent.
                    setmInvoicePdfUrl(invoiceUrl);
                    generateReceiptUrl(invoiceUrl);
                } else {
                    mresponceCB.onSuccess("success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mresponceCB.onSuccess("success");
            }
        }
    };

    /**
     * If building the body fails, the error is logged and the post still goes out with whatever
     * keys were added.
     */
    private void generateReceiptUrl(String invoiceUrl) {
        JSONObject object = new JSONObject();
        try {
            object.put("receipt_url", invoiceUrl);
            object.put("receipt_no", getmReceiptNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        User.getInstance().mAsyncTaskService.SendPostRequest("https://server.concrete-app.example/entity/service/v1/receiptfileurl/",
                object, createreceipturlCb);
    }

    ApiInterface.RequestCB<String> createreceipturlCb = new ApiInterface.RequestCB<String>() {
        @Override
        public void onRequest(String s) {
            // The reply is ignored, so reaching this callback always reports "success".
            mresponceCB.onSuccess("success");
        }
    };

    private void parseError(String s) {
        try {
            JSONObject results = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are sent exactly as spelled here, including "DrownOn" and "UsesrName"; ReceiptNo, SrNo
     * and the PDF URL are not included.
     */
    private void setInvoiceData(JSONObject object) {
        try {
            object.put("Amount", getmAmount());
            object.put("ChequeNo", getmChequeNo());
            object.put("ChequeDate", getmChequeDate());
            object.put("CompCode", getmCompCode());
            object.put("CustomerCode", getmCustomerCode());
            object.put("CustomerName", getmCustomerName());
            object.put("DrownOn", getmDrownOn());
            object.put("OnAccPayment", getmOnAccPayment());
            object.put("PayType", getmPayType());
            object.put("PaymentDetail", getmPaymentDetail());
            object.put("PlantCode", getmPlantCode());
            object.put("PlantName", getmPlantName());
            object.put("Remark", getmRemark());
            object.put("UsesrName", getmUsesrName());
            object.put("ReceiptDate", getmReceiptDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getCustomers, this appends to invoiceObjectList without clearing it; call
     * clearInvoiceObjectList first for a fresh list.
     */
    public void getInvoice(final ApiInterface.ResponceCB responceCB) {
        String stUrl = "https://server.concrete-app.example/entity/service/v1/receiptentry/?limit=0&sl_start_date=" + DateTimeUtils.getTodaysDate();
        User.getInstance().mAsyncTaskService.SendGetRequest(stUrl, new ApiInterface.RequestCB<String>() {
            @Override
            public void onRequest(String s) {
                try {
                    if (getmRequestStatus() == 200 || getmRequestStatus() == 202) {
                        getAllInvoiceData(s);
                        responceCB.onSuccess("success");
                    } else {
                        responceCB.onSuccess("failure");
                    }
                } catch (Exception e) {
                    responceCB.onSuccess("failure");
                }
            }
        });
    }

    /**
     * The opt getters do not throw on missing keys: optInt gives 0, optDouble gives NaN and
     * optString gives an empty string. Any other exception stops the loop and keeps the entries
     * already added.
     */
    private void getAllInvoiceData(String s) {
        try {
            JSONObject results = new JSONObject(s);
            JSONArray array = results.getJSONArray("objects");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Invoice mInvoice = new Invoice();
                mInvoice.setmAmount(object.optDouble("Amount"));
                mInvoice.setmChequeNo(object.optString("ChequeNo"));
                mInvoice.setmChequeDate(object.optString("ChequeDate"));
                mInvoice.setmCompCode(object.optString("CompCode"));
                mInvoice.setmCustomerCode(object.optInt("CustomerCode"));
                mInvoice.setmCustomerName(object.optString("CustomerName"));
                mInvoice.setmDrownOn(object.optString("DrownOn"));
                mInvoice.setmOnAccPayment(object.optString("OnAccPayment"));
                mInvoice.setmPayType(object.optString("PayType"));
                mInvoice.setmPaymentDetail(object.optString("PaymentDetail"));
                mInvoice.setmPlantCode(object.optString("PlantCode"));
                mInvoice.setmPlantName(object.optString("PlantName"));
                mInvoice.setmReceiptNo(object.optInt("ReceiptNo"));
                mInvoice.setmRefnumber(object.optString("RefReceiptNo"));
                mInvoice.setmRemark(object.optString("Remark"));
                mInvoice.setmSrNo(object.optInt("SrNo"));
                mInvoice.setmInvoicePdfUrl((object.optString("invoice_pdf_url")));
                // If optString yields the text "null", getStringFromJson turns it into an empty
                // string; other dates are kept as received.
                mInvoice.setmReceiptDate(getStringFromJson(object.optString("ReceiptDate")));
                mInvoice.setmUsesrName(object.optString("UsesrName"));
                invoiceObjectList.add(mInvoice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares only against the text "null"; any other value, including an empty string, is
     * returned unchanged through String.valueOf.
     */
    private String getStringFromJson(Object myStringObj) {
        if (myStringObj.equals("null") || myStringObj == null) {
            return "";
        }
        return String.valueOf(myStringObj);
    }
}
