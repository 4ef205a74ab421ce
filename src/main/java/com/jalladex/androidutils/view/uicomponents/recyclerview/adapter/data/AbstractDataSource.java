/*
 * Makes add and clear final empty methods, leaving subclasses to supply size and getItem.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data;

public abstract class AbstractDataSource<T> extends DataSource<T>{

  public final void add(T element){
  }

  public final void clear(){
  }
}
