/*
 * Contract for messages that supply a title and a readable description.
 */
package com.dralenix.api.messages;

public interface IPrintableMessage {
    String getTitle();

    String getString();
}
