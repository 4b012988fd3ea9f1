/*
 * Serializable pair of String lists, one named for analog reasons and one for digital, each with a
 * plain getter and setter that store and return the caller's list instance, not a copy.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;
import java.util.ArrayList;

public class ReAuthReasonsPOJO implements Serializable{

    private ArrayList<String> analogReasonsArrayList;
    private ArrayList<String> digitalArrayList;

    public ArrayList<String> getAnalogReasonsArrayList() {
        return analogReasonsArrayList;
    }

    public void setAnalogReasonsArrayList(ArrayList<String> analogReasonsArrayList) {
        this.analogReasonsArrayList = analogReasonsArrayList;
    }

    public ArrayList<String> getDigitalArrayList() {
        return digitalArrayList;
    }

    public void setDigitalArrayList(ArrayList<String> digitalArrayList) {
        this.digitalArrayList = digitalArrayList;
    }
}
