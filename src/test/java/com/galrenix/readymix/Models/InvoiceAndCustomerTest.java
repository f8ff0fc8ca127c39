/*
 * Checks that Invoice and Customer report "failure" through their callback when the request gets a
 * 400, a non-JSON 200 page, or no server, and that nothing is kept then. answerFrom sends every
 * request to one address and marks the shared Response status code as -1. It then runs the call
 * and idles the main looper until the status changes, returning the first result the callback got,
 * or null. Loading lists from a non-JSON page still reports "success", with an empty list.
 */
package com.galrenix.readymix.Models;

import android.os.Looper;

import com.galrenix.readymix.AppTest;
import com.galrenix.readymix.Interfaces.ApiInterface;
import com.galrenix.readymix.Interfaces.Response;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Invoice and Customer when the server refuses the request (400), answers no JSON, or can't be reached. */
public class InvoiceAndCustomerTest extends AppTest {

    /** The upload address answers 400 to a request without a file. */
    private static final String BAD_REQUEST = "https://server.concrete-app.example/fileupload/service/v1/btpfile/upload/";
    /** The store page: 200 with HTML. */
    private static final String NOT_JSON = "https://play.google.com/store/apps/details?id=com.galrenix.readymix";

    /**
     * Results in arrival order; answerFrom clears the list before each call and returns only the
     * first entry.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Only onSuccess is overridden; the asserts show it receives "success" or "failure".
     */
    private final ApiInterface.ResponceCB<String> answer = new ApiInterface.ResponceCB<String>() {
        @Override
        public void onSuccess(String result) {
            answers.add(result);
        }
    };

    /** Sends the request to url and runs the main looper until its answer is handled: the callback's result, or null. */
    private String answerFrom(String url, Runnable request) throws InterruptedException {
        redirectRequests(url);
        answers.clear();
        // -1 marks "no answer yet": the loop below ends once the request sets any real status
        // code.
        Response.getInstanse().setmStatusCode(-1);
        request.run();
        // Waits at most 10 s. Sleeping 20 ms between passes gives the request time, and idle runs
        // whatever it posted to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (Response.getInstanse().getmStatusCode() == -1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if no status arrived within the limit.
        assertNotEquals(-1, Response.getInstanse().getmStatusCode());
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void invoiceFailsOnA400NoJsonOrNoServer() throws Exception {
        Invoice invoice = User.getInstance().mInvoice;
        // Cleared first, so the message checked next can only come from this 400.
        invoice.setmError("");
        assertEquals("failure", answerFrom(BAD_REQUEST, () -> invoice.SendInvoice(answer)));
        // The 400 sets this message; the non-JSON and no-server cases below leave it empty.
        assertEquals("Already exists..please enter valid data", invoice.getmError());
        invoice.setmError("");
        assertEquals("failure", answerFrom(NOT_JSON, () -> invoice.SendInvoice(answer)));
        assertEquals("failure", answerFrom(NO_SERVER, () -> invoice.SendInvoice(answer)));
        assertEquals("", invoice.getmError());

        invoice.clearInvoiceObjectList();
        // For the list fetch, a non-JSON page counts as success but adds no invoice.
        assertEquals("success", answerFrom(NOT_JSON, () -> invoice.getInvoice(answer)));
        assertEquals(0, invoice.getInvoiceObjectList().size());
        assertEquals("failure", answerFrom(NO_SERVER, () -> invoice.getInvoice(answer)));
    }

    @Test
    public void customerIsNotAddedOnA400NoJsonOrNoServer() throws Exception {
        Customer customers = User.getInstance().mCustomer;
        // Emptied so the size checks count only what these calls add.
        customers.clearAllCustomerData();
        Customer added = new Customer();
        added.setmCustomerName("Dune Works");
        assertEquals("failure", answerFrom(NOT_JSON, () -> customers.CreateCustomer(answer, added)));
        assertEquals("failure", answerFrom(BAD_REQUEST, () -> customers.CreateCustomer(answer, added)));
        assertEquals("failure", answerFrom(NO_SERVER, () -> customers.CreateCustomer(answer, added)));
        // None of the failed creates added the customer.
        assertEquals(0, customers.getCustomerListSize());

        assertEquals("success", answerFrom(NOT_JSON, () -> customers.getCustomers(answer)));
        assertEquals(0, customers.getCustomerListSize());
        assertEquals("failure", answerFrom(NO_SERVER, () -> customers.getCustomers(answer)));
    }
}
