/*
 * Mutable box for one Object of any type, null until setValue.
 */
package com.telbevex.smartcleaner.model;

public class ValueHolder {
    Object value;

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object obj) {
        this.value = obj;
    }
}
