/*
 * Shows invoices in three swipeable tabs labelled Daily, Weekly and Monthly. A ViewPager gets its
 * pages from InvoiceFragmentAdapter, and a SlidingTabLayout is bound to that pager; back and menu
 * buttons close the screen or open the side drawer.
 */
package com.galrenix.readymix.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.galrenix.readymix.Adapter.InvoiceFragmentAdapter;
import com.galrenix.readymix.ExternalLib.SlidingTabLayout;
import com.galrenix.readymix.Global_Init.BaseActivity;
import com.galrenix.readymix.R;

public class InvoiceActivity extends BaseActivity{

    private ImageButton back, menu;
    /**
     * Tab labels in page order; their count matches Numboftabs and PAGE_COUNT, which the adapter
     * receives alongside them.
     */
    private CharSequence Titles[] = {"Daily","Weekly", "Monthly"};
    private int Numboftabs = 3;
    private int PAGE_COUNT = 3;

    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // Called after setContentView, so the side navigation attaches to this layout; the menu
        // button below opens its drawer.
        super.setsideNavigation(savedInstanceState);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        InvoiceFragmentAdapter adapter = new InvoiceFragmentAdapter(getSupportFragmentManager() , Titles , Numboftabs, PAGE_COUNT);
        pager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);


        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v ) {
                finish();

            }
        });

        menu = (ImageButton) findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               result.openDrawer();
            }
        });

    }


}
