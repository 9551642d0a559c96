package com.lanvilio.common.data;

/**
 * An item a user can pick from a list. The selection id tells picked items apart.
 */
public class SelectableModel {

    private String selectedId;

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
