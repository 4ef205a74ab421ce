/*
 * Presents header views, then data rows from a SectionedDataSource, then footer views as one
 * RecyclerView list. It maps an adapter position to a range by subtracting the header count and
 * then the data count. Headers and footers reuse a FrameLayout holder, section rows come from the
 * data source, and other rows are created and bound by the subclass, with an optional ItemBinder
 * as click handler. An observer registered in the constructor rebuilds the sectioned rows on every
 * full data-set change, including the ones fired by addHeader and addFooter.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data.DataSource;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data.ListDataSource;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data.SectionProvider;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data.SectionedDataSource;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerProvider;
import com.jalladex.androidutils.view.uicomponents.recyclerview.holder.ContainerViewHolder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.itemid.ItemIdProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
  @NonNull private final List<View> headers = new ArrayList<>();
  @NonNull private final List<View> footers = new ArrayList<>();
  /**
   * Holds the expanded rows, section placeholders included, that getDataCount and getItem read.
   */
  @NonNull private final SectionedDataSource<T> dataSource;
  @Nullable private ItemBinder<T> itemBinder;
  @NonNull private final RecyclerView.AdapterDataObserver dataObserver;
  @Nullable private ItemIdProvider itemIdProvider = null;
  /**
   * Set to null to turn dividers off: getDividerDrawable then returns null for every row.
   */
  @Nullable private DividerProvider dividerProvider = new DividerProvider(); 

  public HeaderFooterAdapter(){
    this(null);
  }

  /**
   * A null source is replaced by one over a new empty ArrayList.
   */
  public HeaderFooterAdapter(@Nullable DataSource<T> dataSource){
    if(dataSource==null){
      this.dataSource = new SectionedDataSource<>(new ListDataSource<>(new ArrayList<T>()));
    }
    else{
      this.dataSource = new SectionedDataSource<>(dataSource);
    }
    // Only the no-argument onChanged is overridden, so range notifications such as
    // notifyItemInserted do not rebuild the sections.
    dataObserver = new RecyclerView.AdapterDataObserver(){
      @Override public void onChanged(){
        HeaderFooterAdapter.this.dataSource.rebuild();
      }
    };
    registerAdapterDataObserver(dataObserver);
  }

  protected abstract RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType);
  /**
   * position is the adapter position with headers included, while element is read at the data
   * position and may be null.
   */
  public abstract void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable T element);

  /**
   * Gets the position within the data rows, with section rows counted; -1, -2 and -3 are reserved.
   */
  protected int getItemType(int position){
    return 0;
  }

  /**
   * Clearing the listener keeps a recycled holder from firing a previous row's action.
   */
  protected void bindClickListener(@NonNull RecyclerView.ViewHolder holder, @Nullable final ItemBinder<T> binder, @Nullable final T item){
    if(binder==null || !binder.isClickable(item)){
      holder.itemView.setOnClickListener(null);
      return;
    }
    holder.itemView.setOnClickListener(new ClickAction(binder.intProvider){
      @Override public void onClickImpl(View v, @NonNull ActionCallback actionCallback){
        binder.bind(item, actionCallback);
      }
    });
  }

  public final void setItemBinder(@Nullable ItemBinder<T> binder){
    this.itemBinder = binder;
  }

  public void setDividerProvider(@Nullable DividerProvider provider){
    this.dividerProvider = provider;
  }

  public void setItemIdProvider(@Nullable ItemIdProvider itemIdProvider){
    this.itemIdProvider = itemIdProvider;
    // Stable ids are on exactly when a provider is set.
    setHasStableIds(itemIdProvider!=null);
  }

  public void setSectionProvider(@Nullable SectionProvider<T> provider){
    dataSource.setProvider(provider);
  }

  public final int getHeaderCount(){
    return headers.size();
  }

  public final void addHeader(@NonNull View headerView){
    headers.add(headerView);
    // The full notification also rebuilds the sectioned rows through dataObserver.
    notifyDataSetChanged();
  }

  public final int getFooterCount(){
    return footers.size();
  }

  public final void addFooter(@NonNull View footerView){
    footers.add(footerView);
    notifyDataSetChanged();
  }

  /**
   * Example: with 2 headers, 5 data rows and 1 footer, position 7 gives footers.get(0) and
   * position 3 gives getItem(1); section rows give null.
   */
  public final Object getItemByPosition(int position){
    if(position<getHeaderCount()){
      return headers.get(position);
    }
    if(position>=getHeaderCount()+getDataCount()){
      return footers.get(position-getHeaderCount()-getDataCount());
    }
    return getItem(position-getHeaderCount());
  }

  public final int getDataCount(){
    return dataSource.size();
  }

  public final int getItemCount(){
    return headers.size()+getDataCount()+footers.size();
  }

  public final void addItem(@Nullable T element){
    // Inserts into the expanded rows at once but sends no adapter notification.
    dataSource.add(element);
  }

  @Nullable public final T getItem(int position){
    return dataSource.getItem(position);
  }

  public final void clearItems(){
    dataSource.clear();
  }

  // The data observer is re-registered around the change so it stays attached.
  @Deprecated @Override public final void setHasStableIds(boolean hasStableIds){
    // Adapter.setHasStableIds throws while observers are registered, and this adapter always has
    // one, so it is detached for the call; observers from an attached RecyclerView stay
    // registered.
    unregisterAdapterDataObserver(dataObserver);
    super.setHasStableIds(hasStableIds);
    registerAdapterDataObserver(dataObserver);
  }

  @Override public final long getItemId(int position){
    if(itemIdProvider==null) return super.getItemId(position);
    return itemIdProvider.getItemIdAt(this, position);
  }

  @Override public final int getItemViewType(int position){
    if(position<getHeaderCount()){
      return LayoutType.HEADER.id;
    }
    if(position>=getHeaderCount()+getDataCount()){
      return LayoutType.FOOTER.id;
    }
    int fixedPosition = position-getHeaderCount();
    // Section rows are checked first, so getItemType is never asked about them.
    if(dataSource.isSection(fixedPosition)){
      return LayoutType.SECTION.id;
    }
    int res = getItemType(fixedPosition);
    // Only logs; the reserved value is still returned, and onCreateViewHolder would treat it as a
    // header, footer or section.
    if(res==LayoutType.HEADER.id || res==LayoutType.FOOTER.id || res==LayoutType.SECTION.id){
      Log.e("RERVAA","getItemViewTypeImpl() should never return "+LayoutType.HEADER.id+", "+LayoutType.FOOTER.id+" or "+LayoutType.SECTION.id+" since those values are reserved for header, footer and section view types. This might cause crashes!!!");
    }
    return res;
  }

  @Nullable public final Drawable getDividerDrawable(@NonNull RecyclerView recyclerView, @NonNull View view, @NonNull Drawable defaultDivider){
    if(dividerProvider==null) return null;
    return dividerProvider.getDividerDrawable(recyclerView, this, view, defaultDivider);
  }

  @NonNull @Override public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
    RecyclerView.ViewHolder rtrn;
    if(viewType==LayoutType.HEADER.id || viewType==LayoutType.FOOTER.id){
      rtrn = new ContainerViewHolder(new FrameLayout(parent.getContext()));
    }
    else if(viewType==LayoutType.SECTION.id){
      rtrn = dataSource.createSectionHolder();
    }
    else{
      rtrn = createItemViewHolder(parent, viewType);
    }
    // Replaces any layout params the created view had, so every row spans the width and wraps its
    // height.
    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    rtrn.itemView.setLayoutParams(layoutParams);
    return rtrn;
  }

  @Override public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){
    if(position<getHeaderCount()){
      ((ContainerViewHolder)holder).setContent(headers.get(position));
      return;
    }
    if(position<getHeaderCount()+getDataCount()){
      int fixedPosition = position-getHeaderCount();
      // Other rows get the click listener before the subclass binding.
      if(dataSource.isSection(fixedPosition)) dataSource.bindSectionHolder(holder, fixedPosition);
      else{
        T element = getItem(fixedPosition);
        bindClickListener(holder, itemBinder, element);
        bindItemViewHolder(holder, position, element);
      }
      return;
    }
    ((ContainerViewHolder)holder).setContent(footers.get(position-getHeaderCount()-getDataCount()));
  }

  @Override public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads){
    // The base method drops the payloads and calls the two-argument onBindViewHolder.
    super.onBindViewHolder(holder, position, payloads);
  }

  /**
   * Negative ids keep these types apart from the default 0 that getItemType returns.
   */
  private enum LayoutType{
    HEADER(-1),
    FOOTER(-2),
    SECTION(-3);

    private final int id;
    LayoutType(int value){
      id = value;
    }
  }
}
