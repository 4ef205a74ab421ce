/*
 * Mirrors a source DataSource into an expanded row list. When a SectionProvider is set, a null
 * placeholder row precedes the first element of each distinct key. keysByPosition, positionsByKey
 * and sectionPositions record those rows by expanded position and by key, and rebuild regenerates
 * everything from the source. Only the first occurrence of a key gets a row, so elements that
 * share a key are grouped only if the source keeps them adjacent.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.utils.SortedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SectionedDataSource<T> extends DataSource<T>{
  @NonNull private final List<T> items = new ArrayList<>();
  @NonNull private final Map<Integer, String> keysByPosition = new HashMap<>();
  @NonNull private final Map<String, Integer> positionsByKey = new HashMap<>();
  @NonNull private final List<Integer> sectionPositions = new SortedList<>();
  @NonNull private final DataSource<T> source;
  @Nullable private SectionProvider<T> provider = null;

  public SectionedDataSource(@NonNull DataSource<T> source){
    this.source = source;
    rebuild();
  }

  // The first element of each new key gets a null entry before it, standing for the section row.
  private void insertItem(int position, T element){
    int converted = toAdapterPosition(position);
    items.add(converted, element);
    if(provider==null) return;
    String key = provider.getKey(element);
    if(positionsByKey.containsKey(key)) return;
    items.add(converted, null);
    keysByPosition.put(converted, key);
    positionsByKey.put(key, converted);
    sectionPositions.add(converted);
  }

  /**
   * Adds one for each section row at or before the running index, and stops at the first row past
   * it, which relies on sectionPositions iterating in ascending order. Example: with sections at 0
   * and 3, data index 3 becomes 4 after the first and 5 after the second.
   */
  private int toAdapterPosition(int dataPosition){
    Iterator<Integer> iterator = sectionPositions.iterator();
    int rtrn = dataPosition;
    while(iterator.hasNext() && iterator.next()<=rtrn){
      rtrn++;
    }
    return rtrn;
  }

  @Override public int size(){
    return items.size();
  }

  @Override public T getItem(int position){
    return items.get(position);
  }

  @Override public void add(T element){
    // Read before adding, so it is the new element's index in the source.
    int position = source.size();
    source.add(element);
    insertItem(position, element);
  }

  @Override public void clear(){
    source.clear();
    rebuild();
  }

  public boolean isSection(int position){
    return keysByPosition.containsKey(position);
  }

  @NonNull public RecyclerView.ViewHolder createSectionHolder(){
    if(provider==null) return null;
    return provider.createViewHolder();
  }

  public void bindSectionHolder(@NonNull RecyclerView.ViewHolder holder, int position){
    if(provider==null) return;
    String key = keysByPosition.get(position);
    if(key==null) return;
    provider.bindHolder(holder, key);
  }

  public void setProvider(@Nullable SectionProvider<T> provider){
    // The same provider skips the rebuild.
    if(this.provider==provider) return;
    this.provider = provider;
    rebuild();
  }

  public void rebuild(){
    items.clear();
    keysByPosition.clear();
    positionsByKey.clear();
    sectionPositions.clear();
    for(int i = 0; i<source.size(); i++) insertItem(i, source.getItem(i));
  }
}
