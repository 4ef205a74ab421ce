package com.jalladex.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Every add re-sorts the whole list in natural order, so an index passed to add or insertSorted
 * never decides the final position. Elements must be mutually comparable.
 */
public class SortedList<T extends Comparable> extends ArrayList {

    /**
     * Inserts the element at the given index, then re-sorts this list in natural order
     */
    public void insertSorted(int index, T element) {
        super.add(index, element);
        Collections.sort(this);
    }

    /**
     * Adds the element, then re-sorts this list in natural order
     */
    public boolean addSorted(T element) {
        boolean result = super.add(element);
        Collections.sort(this);
        return result;
    }

    /**
     * Routed through insertSorted so that plain list adds also keep the order.
     */
    @Override
    public void add(int index, Object element) {
        insertSorted(index, (T) element);
    }

    @Override
    public boolean add(Object object) {
        return addSorted((T) object);
    }

    @Override
    public boolean addAll(int index, Collection c) {
        boolean result = super.addAll(index, c);
        Collections.sort(this);
        return result;
    }

    @Override
    public boolean addAll(Collection c) {
        boolean result = super.addAll(c);
        Collections.sort(this);
        return result;
    }
}
