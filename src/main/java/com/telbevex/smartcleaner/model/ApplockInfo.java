/*
 * Persists one app-lock entry per package through the Sugar ORM base class: a lock flag and an
 * error counter keyed by package name.
 */
package com.telbevex.smartcleaner.model;

import java.io.Serializable;

public class ApplockInfo extends com.orm.SugarRecord implements Serializable{
    /**
     * The unique constraint keeps at most one row per package name in the table.
     */
    @com.orm.dsl.Column(name = "package_name", unique = true)
    private String packagename;
    private boolean lockState;
    private int errorCount;


    public int getErrorCount(){
        return this.errorCount;
    }

    public String getPackagename() {
        return this.packagename;
    }

    public boolean isLockState() {
        return this.lockState;
    }

    public void setErrorCount(int errorCount){
        this.errorCount = errorCount;
    }

    public void setLockState(boolean lockState) {
        this.lockState = lockState;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
