/*
 * One group with its locks. It serializes whole because ArrayList and DeviceBean are both
 * Serializable, and locks stays an empty list when the reply omits it.
 */
package com.melleza.lockapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group with its locks, one tab of the home screen.
 */
public class GroupEntryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private List<DeviceBean> locks = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DeviceBean> getLocks() {
        return locks;
    }
}
