/*
 * Maps each resource of a list page to an image row by filling UIBImageRowItem.Params from three
 * abstract hooks (image, title, description) and two overridable flags, so subclasses only
 * implement those hooks.
 */
package com.jalladex.view.page.resource;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

public abstract class ResourceImageRowPage<T extends AbstractResource> extends ResourceListPage<T> {
	
	protected ResourceImageRowPage(MainViewController controller) {
		// The only params class registered with the adapter is the one that createParams builds.
		super(controller, UIBImageRowItem.Params.class);
	}
	
	@Override
	protected final AbstractUIBParams createParams(@NonNull T resource) {
		return new UIBImageRowItem.Params(controller.getActivity())
				.setImage(resourceImage(resource))
				.setHasCircularImage(usesCircularImage())
				.setTitle(resourceTitle(resource))
				.setDescription(describeResource(resource))
				.setHasImageOutline(hasImageOutline());
	}
	
	protected abstract ImageLoader.ImageSource resourceImage(@NonNull T resource);
	protected abstract String resourceTitle(@NonNull T resource);
	protected abstract String describeResource(@NonNull T resource);
	
	/**
	 * Rows are outlined by default; overriding this changes every row of the page.
	 */
	protected boolean hasImageOutline() {
		return true;
	}
	
	/**
	 * Images are square unless a subclass returns true here.
	 */
	protected boolean usesCircularImage() {
		return false;
	}
}
