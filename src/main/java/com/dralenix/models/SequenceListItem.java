/*
 * Contract for sequence list entries, each reporting its row type.
 */
package com.dralenix.models;

public interface SequenceListItem {
    SequenceListItemType getSequenceListItemType();
}
