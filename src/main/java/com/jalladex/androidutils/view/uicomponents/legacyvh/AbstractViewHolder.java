/*
 * Pairs an inflated view with the holder that binds content to it, storing the holder in the
 * view's tag so a recycled view can be rebound without inflating again. The static getViewHolder
 * either reuses the holder found on a given view or creates one by reflection, then binds the
 * content in both cases.
 */
package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

@Deprecated
public abstract class AbstractViewHolder<C, T> {

	@NonNull
	public final View rootView;

	protected abstract int getLayoutResId();

	protected abstract void setViewHolderContent(T content);

	@NonNull
	protected abstract View inflateView(final C host, final ViewGroup parent);

	/**
	 * inflateView runs from this constructor, before subclass fields are assigned, so
	 * implementations must not depend on them.
	 */
	public AbstractViewHolder(C host, ViewGroup parent) {
		rootView = inflateView(host, parent);
		rootView.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public static <C, T, V extends AbstractViewHolder<C, T>> V getViewHolder(Class<V> viewHolderClass, C host, ViewGroup parent, View convertView, T content) {

		if (convertView == null) {

			// Result holder
			V holder = null;

			try {
				// The first declared constructor with two parameters, the first accepting the
				// host's runtime class and the second accepting ViewGroup, is chosen; a non-public
				// one is made accessible.
				for (Constructor<?> constructorComputed : viewHolderClass.getDeclaredConstructors()) {

					if (constructorComputed == null) {
						continue;
					}

					// Search the constructor taking the host and the parent view group
					Class<?>[] parameterTypes = constructorComputed.getParameterTypes();

					if (parameterTypes.length != 2 ||
							!parameterTypes[0].isAssignableFrom(host.getClass()) ||
							!parameterTypes[1].isAssignableFrom(ViewGroup.class)) {

						continue;
					}

					// force it to be accessible
					if (!constructorComputed.isAccessible()) {
						constructorComputed.setAccessible(true);
					}

					// Create holder
					holder = (V) constructorComputed.newInstance(host, parent);
					break;
				}

				holder.setViewHolderContent(content);

				return holder;

			} catch (Throwable e) {
				// Any failure while creating or binding is printed and yields null.
				e.printStackTrace();
				return null;
			}
		}

		// Get holder for reuse
		@SuppressWarnings("rawtypes")
		AbstractViewHolder holderForReuse = (AbstractViewHolder) convertView.getTag();
		// The tag must hold a holder of type V, as set by the constructor.
		@SuppressWarnings("unchecked")
		V holder = (V) holderForReuse;

		holder.setViewHolderContent(content);

		return holder;
	}

	public static <C, T, V extends AbstractViewHolder<C, T>> View getViewHolderRootView(Class<V> viewHolderClass, final C host, ViewGroup parent, View convertView, T content) {
		return getViewHolder(viewHolderClass, host, parent, convertView, content).rootView;
	}
}
