/*
 * Marks a section heading in the API list: every instance made through the single constructor
 * reports itself as a title and carries its display name.
 */
package com.dralenix.ui.api;

public class ApiListItem implements IApiListItem {

    private String name;

    private Boolean isTitle = false;

    public ApiListItem(String name) {
        this.name = name;
        this.isTitle = true;
    }

    @Override
    public boolean isTitle() {
        return isTitle;
    }

    @Override
    public String getName() {
        return name;
    }
}
