/*
 * Gives subclasses a non-cancelable progress dialog made in onCreate, a toast helper, a date
 * reformatter and a side drawer. Each setsideNavigation variant passes its item list to
 * buildDrawer, which stores the built Drawer in result. One shared click listener maps the item's
 * identifier to a screen and starts it through m_intent, or logs out by removing the three saved
 * login keys and returning to LoginActivity. m_progressDialog exists only after
 * BaseActivity.onCreate has run, so subclasses must call super.onCreate first.
 */
package com.galrenix.readymix.Global_Init;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenix.readymix.Activities.DashboardActivity;
import com.galrenix.readymix.Activities.GenerateInvoiceActivity;
import com.galrenix.readymix.Activities.InvoiceActivity;
import com.galrenix.readymix.Activities.LoginActivity;
import com.galrenix.readymix.pumpoperator.Activity.MainActivityOperator;
import com.galrenix.readymix.pumpoperator.Activity.OfflineOperations;
import com.galrenix.readymix.pumpoperator.Activity.PumpSelection;
import com.galrenix.readymix.pumpoperator.Activity.UnloadActivity;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The base of most screens: the side menu (result), the "Please wait" dialog, the centred toast
 * and the date format shown on receipts. A subclass calls one of the setsideNavigation methods
 * after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Identifiers of the drawer items, matched by the click listener's switch. Each must stay
     * distinct, and an entry shared by two menus, such as LOGOUT, uses the same id in both.
     */
    private static final int DASHBOARD = 1, NEW_RECEIPT = 2, RECEIPTS = 3, HOME = 4, PUMP_SELECTION = 5,
            UNLOAD_TRUCK = 6, OFFLINE_OPERATIONS = 7, LOGOUT = 8;

    protected Drawer result;
    protected ProgressDialog m_progressDialog;
    /**
     * Shared with subclasses, which also set it before startActivity, as LoginActivity does; it
     * holds only the latest intent.
     */
    protected Intent m_intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setMessage("Please wait");
        // Because the dialog is not cancelable, Back or a tap outside can't close it, so every
        // show needs a matching dismiss.
        m_progressDialog.setCancelable(false);
    }

    public void makeToast(String message) {
        // Uses the application context, so the toast does not keep a reference to the activity.
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as dd-MM-yyyy; a value that does not parse comes back as it is.
     */
    public String getFormatDate(String date) {
        // New formatters are made on each call, so no SimpleDateFormat is shared between threads.
        // Year-month-day with a time becomes day-month-year, and the time is dropped.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        try {
            return output.format(input.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The office menu: Dashboard, New receipt, Receipts, Logout.
     */
    public void setsideNavigation(Bundle savedInstanceState) {
        // Items appear in argument order. Calling a variant again builds a new drawer and replaces
        // result.
        buildDrawer(savedInstanceState,
                new PrimaryDrawerItem().withName("Dashboard").withIdentifier(DASHBOARD),
                new PrimaryDrawerItem().withName("New receipt").withIdentifier(NEW_RECEIPT),
                new PrimaryDrawerItem().withName("Receipts").withIdentifier(RECEIPTS),
                new PrimaryDrawerItem().withName("Logout").withIdentifier(LOGOUT));
    }

    /**
     * The pump operator's menu: Home, Pump selection, Unload truck, Offline operations, Logout.
     */
    public void setsideNavigationOperator(Bundle savedInstanceState) {
        buildDrawer(savedInstanceState,
                new PrimaryDrawerItem().withName("Home").withIdentifier(HOME),
                new PrimaryDrawerItem().withName("Pump selection").withIdentifier(PUMP_SELECTION),
                new PrimaryDrawerItem().withName("Unload truck").withIdentifier(UNLOAD_TRUCK),
                new PrimaryDrawerItem().withName("Offline operations").withIdentifier(OFFLINE_OPERATIONS),
                new PrimaryDrawerItem().withName("Logout").withIdentifier(LOGOUT));
    }

    /**
     * The menu on PumpSelection before a pump is chosen: Offline operations, Logout.
     */
    public void setsideNavigationOperatorBase(Bundle savedInstanceState) {
        buildDrawer(savedInstanceState,
                new PrimaryDrawerItem().withName("Offline operations").withIdentifier(OFFLINE_OPERATIONS),
                new PrimaryDrawerItem().withName("Logout").withIdentifier(LOGOUT));
    }

    private void buildDrawer(Bundle savedInstanceState, IDrawerItem... items) {
        // withSavedInstance lets the drawer restore its state after the activity is recreated.
        result = new DrawerBuilder()
                .withActivity(this)
                .withSavedInstance(savedInstanceState)
                .addDrawerItems(items)
                .withOnDrawerItemClickListener(m_drawerItemClickListener)
                .build();
    }

    // Returns false, so the drawer closes after the click.
    private Drawer.OnDrawerItemClickListener m_drawerItemClickListener = new Drawer.OnDrawerItemClickListener() {
        @Override
        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
            // getIdentifier returns a long; the ids here are small, so the int cast keeps them
            // unchanged.
            switch ((int) drawerItem.getIdentifier()) {
                case DASHBOARD:
                    m_intent = new Intent(getApplicationContext(), DashboardActivity.class);
                    break;
                case NEW_RECEIPT:
                    m_intent = new Intent(getApplicationContext(), GenerateInvoiceActivity.class);
                    break;
                case RECEIPTS:
                    m_intent = new Intent(getApplicationContext(), InvoiceActivity.class);
                    break;
                case HOME:
                    m_intent = new Intent(getApplicationContext(), MainActivityOperator.class);
                    break;
                case PUMP_SELECTION:
                    m_intent = new Intent(getApplicationContext(), PumpSelection.class);
                    break;
                case UNLOAD_TRUCK:
                    m_intent = new Intent(getApplicationContext(), UnloadActivity.class);
                    break;
                case OFFLINE_OPERATIONS:
                    m_intent = new Intent(getApplicationContext(), OfflineOperations.class);
                    break;
                // Returns before startActivity, since logout starts LoginActivity itself.
                case LOGOUT:
                    logout();
                    return false;
            }
            startActivity(m_intent);
            return false;
        }
    };

    private void logout() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        // These are the keys LoginActivity writes after a successful login.
        editor.remove("login_id");
        editor.remove("User_type");
        editor.remove("User_name");
        editor.apply();
        m_intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(m_intent);
        finish();
    }
}
