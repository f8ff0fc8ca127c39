/*
 * Customer doubles as one customer record (code, name, location) and as a container whose
 * customerObjectList caches records from the server's customer endpoint. getCustomers sends a GET
 * through the shared User request service. On status 200 it parses the reply's "objects" array
 * into new Customer entries appended to the list. CreateCustomer posts a name and location and
 * appends the submitted object on a 200 or 201 reply. Lookups and name lists read that same cached
 * list, and callers learn each outcome only through the "success" or "failure" string passed to
 * onSuccess.
 */
package com.galrenix.readymix.Models;

import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Interfaces.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer {

    private int mCustomerCode = 0;
    private String mCustomerName = "";
    private String mCustomerLocation = "";

    private ArrayList<Customer> customerObjectList = new ArrayList<>();

    public Customer() {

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

    public String getmCustomerLocation() {
        return mCustomerLocation;
    }

    public void setmCustomerLocation(String mCustomerLocation) {
        this.mCustomerLocation = mCustomerLocation;
    }

    public ArrayList<Customer> getCustomerObjectList() {
        return customerObjectList;
    }

    /**
     * Builds a new list in the same order as customerObjectList with each name upper-cased, e.g.
     * "Acme Ltd" becomes "ACME LTD"; the cached records keep their original case.
     */
    public ArrayList<String> getCustomerNames() {
        ArrayList<String> customerNames = new ArrayList<>();
        for (Customer obj : customerObjectList) {
            customerNames.add(obj.getmCustomerName().toUpperCase());
        }
        return customerNames;
    }

    /**
     * Falls back to 0 if reading the size throws.
     */
    public int getCustomerListSize() {
        int i = 0;
        try {
            i = customerObjectList.size();
        } catch (Exception ex) {

        }
        return i;
    }

    public void clearAllCustomerData() {
        if (customerObjectList.size() > 0) {
            customerObjectList.clear();
        }
    }

    /**
     * Scans the whole list without stopping early, so with duplicate codes the last match wins;
     * returns null when no entry has the code.
     */
    public Customer getCustomerObj(int code) {
        Customer myObj = null;
        for (Customer object : customerObjectList) {
            if (object.getmCustomerCode() == code) {
                myObj = object;
            }
        }
        return myObj;
    }

    public void removeCustomer() {

    }

    public void updateCustomer() {

    }

    /**
     * Only name and location are sent. A status other than 200 or 201 reports "failure"; if
     * building the body fails, the callback is never called.
     */
    public void CreateCustomer(final ApiInterface.ResponceCB responceCB, final Customer mObj) {
        JSONObject object = new JSONObject();
        try {
            object.put("CustomerName", mObj.getmCustomerName());
            object.put("CustomerLocation", mObj.getmCustomerLocation());

            User.getInstance().mAsyncTaskService.SendPostRequest("https://server.concrete-app.example/entity/service/v1/customer/?limit=0",
                    object, new ApiInterface.RequestCB<String>() {
                        @Override
                        public void onRequest(String s) {
                            if (Response.getInstanse().getmStatusCode() == 200 || Response.getInstanse().getmStatusCode() == 201) {
                                try {
                                    // only checks that the reply is valid JSON
                                    JSONObject object = new JSONObject(s);
                                    // The added object keeps whatever code it already had, since
                                    // the reply is only checked for validity and no CustomerCode
                                    // is read from it.
                                    customerObjectList.add(mObj);
                                    responceCB.onSuccess("success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    responceCB.onSuccess("failure");
                                }
                            } else {
                                responceCB.onSuccess("failure");
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends to the existing list without clearing it, so two calls without clearAllCustomerData
     * in between duplicate every entry.
     */
    public void getCustomers(final ApiInterface.ResponceCB responceCB) {
        User.getInstance().mAsyncTaskService.SendGetRequest("https://server.concrete-app.example/entity/service/v1/customer/?limit=0",
                new ApiInterface.RequestCB<String>() {
                    @Override
                    public void onRequest(String s) {
                        // The status comes from the shared Response singleton rather than from the
                        // reply string; only 200 counts here, while CreateCustomer also accepts
                        // 201.
                        if (Response.getInstanse().getmStatusCode() == 200) {
                            // Parse errors are caught inside getAllCustomerData, so a malformed
                            // reply still reports "success" with whatever entries were added
                            // before the error.
                            getAllCustomerData(s);
                            responceCB.onSuccess("success");
                        } else {
                            responceCB.onSuccess("failure");
                        }
                    }
                });
    }

    private void getAllCustomerData(String s) {
        try {
            JSONObject results = new JSONObject(s);
            // getInt and getString throw on a missing key, which ends the loop at that element;
            // elements added before it stay in the list.
            JSONArray array = results.getJSONArray("objects");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Customer mCustomerObj = new Customer();
                mCustomerObj.setmCustomerCode(object.getInt("CustomerCode"));
                mCustomerObj.setmCustomerName(object.getString("CustomerName"));
                mCustomerObj.setmCustomerLocation(object.getString("CustomerLocation"));
                customerObjectList.add(mCustomerObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
