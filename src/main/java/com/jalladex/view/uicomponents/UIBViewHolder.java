/*
 * RecyclerView holder whose item view is the UI block's inflated view; it keeps the block so
 * adapters can reach it when binding.
 */
package com.jalladex.view.uicomponents;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.view.uicomponents.uiblock.AbstractUIB;

final class UIBViewHolder extends RecyclerView.ViewHolder {
	
	final @NonNull AbstractUIB uiBlock;
	
	UIBViewHolder(@NonNull AbstractUIB uiBlock) {
		super(uiBlock.getInflatedView());
		this.uiBlock = uiBlock;
	}
}
