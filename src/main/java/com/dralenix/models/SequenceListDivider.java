/*
 * List entry that always reports itself as a divider row.
 */
package com.dralenix.models;

public class SequenceListDivider implements SequenceListItem {

    @Override
    public SequenceListItemType getSequenceListItemType() {
        return SequenceListItemType.DIVIDER;
    }
}
