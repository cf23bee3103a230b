/*
 * Gateway id and name from a gateway-list reply; setName edits only this object.
 */
package com.melleza.lockapp.model;

public class GatewayBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
