/*
 * Serializable holder for a list of ThemeApi entries, written and read only through its setter and
 * getter; the list is null until set.
 */
package com.calroro.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AllThemeDetail implements Serializable{

    ArrayList<ThemeApi> appThems;

    public AllThemeDetail() {
    }


    public ArrayList<ThemeApi> getAppThems() {
        return appThems;
    }

    public void setAppThems(ArrayList<ThemeApi> appThems) {
        this.appThems = appThems;
    }
}
