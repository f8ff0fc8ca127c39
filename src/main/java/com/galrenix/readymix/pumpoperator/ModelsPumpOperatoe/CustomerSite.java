/*
 * Supplies a fixed list of customer site labels for a selection list, led by a prompt entry and
 * ending with an "Other Location" entry. The list is rebuilt inside the getter, so every call
 * replaces the stored list with a new one holding the same 35 entries in the same order. Nothing
 * else fills or changes the list.
 */
package com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe;

import java.util.ArrayList;

public class CustomerSite {

    public CustomerSite(){
    }
    /**
     * Null until the getter first runs; it is package-private, so same-package code reading it
     * directly sees null before then.
     */
    ArrayList<String> m_cusomerSiteList;
    /**
     * Assigns a new list instead of appending to the old one, so repeated calls never grow it
     * beyond its fixed entries.
     */
    private void addDataInCustomersiteList() {
        m_cusomerSiteList = new ArrayList<>();
        // The prompt sits at index 0, so real sites start at index 1 and the last option, "Other
        // Location", is at index 34.
        m_cusomerSiteList.add("<-- Select Site ->");
        m_cusomerSiteList.add("INSIDE RLIC--EPIC FOR HAMAD INTL AIRPORT");
        m_cusomerSiteList.add("PO59-DESIGN AND CONSTRUCT SERVICE ROAD");
        m_cusomerSiteList.add("PO4500059994-EPIC OF SEAWATER SYSTEM");
        m_cusomerSiteList.add("IRIS-AKE EARTHWORKS SEC 4.");
        m_cusomerSiteList.add("MADINA KHALIFA-WARES TRADING");
        m_cusomerSiteList.add("GTC-606D/2014-RAWDAT RASHED-CONSTRUCTION");
        m_cusomerSiteList.add("IRIS-AKE EARTHWORKS SEC 4.");
        m_cusomerSiteList.add("ONSITE--CONSTRUCTION OF MEGA RESERVOIR");
        m_cusomerSiteList.add("J-510-PRIVATE VILLA AT LUSAIL");
        m_cusomerSiteList.add("NEW NAVAL BASE PROJECT BUILDINGS AND");
        m_cusomerSiteList.add("VILLA PROJECT AT BENI HAJER");
        m_cusomerSiteList.add("MAJLIS PROJECT - KHARTHIYAT");
        m_cusomerSiteList.add("MANATEQ OASIS QEZ1-PROJECT 2117");
        m_cusomerSiteList.add("QAF-DUHAILIYAT&RAYYAN-VEHICLE HANGER");
        m_cusomerSiteList.add("VILLA PROJECT ALL OVER DOHA");
        m_cusomerSiteList.add("J/239-BERKAT AL AWAMER-AL MUFTAH");
        m_cusomerSiteList.add("VILLA PROJECT AT PEARL QATAR-P LAUS");
        m_cusomerSiteList.add("AL KHOR & SHAHANIYA_GTC 611/2013 TRANS");
        m_cusomerSiteList.add("DESIGN & CONSTRUCT -- AL KHOR EXPRESSWAY");
        m_cusomerSiteList.add("UMMSALAL MOHD-SOUQ SHEIKH KHALID");
        m_cusomerSiteList.add("PROJECT#556 AL KARAANA");
        m_cusomerSiteList.add("ORYX GTL-NEW WAREHOUSE (MOC-601)");
        m_cusomerSiteList.add("INSIDE RLIC--EPIC FOR HAMAD INTL AIRPORT");
        m_cusomerSiteList.add("PROJECT-557-ENERGY CENTER AND CAR PARK");
        m_cusomerSiteList.add("ATTIKAT -- AKE");
        m_cusomerSiteList.add("ONSITE--CONSTRUCTION OF MEGA RESERVOIR");
        m_cusomerSiteList.add("J-506-DOHA INDUSTRIAL OFFSITE");
        m_cusomerSiteList.add("PROJECT-557-ENERGY CENTER AND CAR PARK");
        // Several labels appear more than once and every copy is kept, so a label's first index
        // need not be its only one.
        m_cusomerSiteList.add("PROJECT-557-ENERGY CENTER AND CAR PARK");
        m_cusomerSiteList.add("PROJECT-557-ENERGY CENTER AND CAR PARK");
        m_cusomerSiteList.add("PROJECT-557-ENERGY CENTER AND CAR PARK");
        m_cusomerSiteList.add("PROJECT-557-ENERGY CENTER AND CAR PARK");
        m_cusomerSiteList.add("PROJECT-557-ENERGY CENTER AND CAR PARK");
        m_cusomerSiteList.add("Other Location");
    }

    /**
     * Each call builds a new list, so edits a caller makes to a returned list do not carry over to
     * the next call, and lists returned earlier are no longer the stored one.
     */
    public ArrayList<String> getM_cusomerSiteList() {
        addDataInCustomersiteList();
        return m_cusomerSiteList;
    }
}
