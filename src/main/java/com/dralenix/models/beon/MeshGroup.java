/*
 * Defines an empty class with no state or behavior of its own.
 */
package com.dralenix.models.beon;

public class MeshGroup {
}
