/*
 * Integer id set safe for use from several threads, with calls going through a synchronized view
 * of a sorted TreeSet; adding an existing id changes nothing.
 */
package com.jalladex.controller.service.reschedule.idset;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class SyncIdSet {

    private final Set<Integer> ids;

    public SyncIdSet() {
        this.ids = Collections.synchronizedSet(new TreeSet<>());
    }

    public void add(int id){
        ids.add(id);
    }

    public void remove(int id){
        ids.remove(id);
    }

    public boolean contains(int id){
        return ids.contains(id);
    }

}
