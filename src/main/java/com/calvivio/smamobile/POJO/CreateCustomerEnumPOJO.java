/*
 * Bundles six lists of Strings (business, correspondence, country, province, salutation and
 * address type values) in one Serializable object so they can travel together. Each list has a
 * plain getter and setter, starts null, and is stored and returned by reference, never copied.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable only while each stored list holds serializable elements; String always is, and
 * ArrayList itself is serializable.
 */
public class CreateCustomerEnumPOJO implements Serializable{

    private ArrayList<String> businessArrayList;
    private ArrayList<String> correspondenceArrayList;
    private ArrayList<String> countryArrayList;
    private ArrayList<String> provinceArrayList;
    private ArrayList<String> salutationArrayList;
    private ArrayList<String> addressTypeArrayList;

    public ArrayList<String> getBusinessArrayList() {
        return businessArrayList;
    }

    /**
     * A caller that later clears or edits the list it passed in changes what this object returns,
     * since the same list instance is kept.
     */
    public void setBusinessArrayList(ArrayList<String> businessArrayList) {
        this.businessArrayList = businessArrayList;
    }

    public ArrayList<String> getCorrespondenceArrayList() {
        return correspondenceArrayList;
    }

    public void setCorrespondenceArrayList(ArrayList<String> correspondenceArrayList) {
        this.correspondenceArrayList = correspondenceArrayList;
    }

    public ArrayList<String> getCountryArrayList() {
        return countryArrayList;
    }

    public void setCountryArrayList(ArrayList<String> countryArrayList) {
        this.countryArrayList = countryArrayList;
    }

    public ArrayList<String> getProvinceArrayList() {
        return provinceArrayList;
    }

    public void setProvinceArrayList(ArrayList<String> provinceArrayList) {
        this.provinceArrayList = provinceArrayList;
    }

    public ArrayList<String> getSalutationArrayList() {
        return salutationArrayList;
    }

    public void setSalutationArrayList(ArrayList<String> salutationArrayList) {
        this.salutationArrayList = salutationArrayList;
    }

    public ArrayList<String> getAddressTypeArrayList() {
        return addressTypeArrayList;
    }

    public void setAddressTypeArrayList(ArrayList<String> addressTypeArrayList) {
        this.addressTypeArrayList = addressTypeArrayList;
    }
}
