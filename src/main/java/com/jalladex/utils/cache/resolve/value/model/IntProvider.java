/*
 * A single-method interface that supplies an int value on demand.
 */
package com.jalladex.utils.cache.resolve.value.model;

@SuppressWarnings("unused")
public interface IntProvider {

    int getValue();

}
