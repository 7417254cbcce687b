/*
 * Contract for list entries: a display name, and whether the entry is a title.
 */
package com.dralenix.ui.api;

public interface IApiListItem {
    public String getName();

    public boolean isTitle();
}
