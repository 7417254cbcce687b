/*
 * Hands out list elements in a repeating cycle; the list-taking constructor keeps that same list,
 * so later changes to it show up.
 */
package com.dralenix.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a collection with infinite iteration.
 */
public class RingCollection<T> {
    private List<T> list = new ArrayList<>();
    private int currentIndex;

    public RingCollection() {
        currentIndex = 0;
    }

    public RingCollection(List<T> list) {
        this.list = list;
        currentIndex = 0;
    }

    public void add(T element) {
        list.add(element);
    }

    public T getNext() {
        // Wrapping is checked before reading, so elements added between calls are picked up; size
        // 2 yields indexes 0,1,0,1, and an empty list throws IndexOutOfBoundsException.
        if (currentIndex > list.size() - 1) {
            currentIndex = 0;
        }

        return list.get(currentIndex++);
    }
}
