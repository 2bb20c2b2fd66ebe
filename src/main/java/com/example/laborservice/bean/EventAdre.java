/*
 * Immutable holder of one string type, set once when constructed.
 */
package com.example.laborservice.bean;

public class EventAdre {

    private String type;

    public EventAdre(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
