/*
 * Base activity that reapplies branding colours by walking its view tree, depth-first and on the
 * UI thread, starting from the content view.
 */
package com.jalladex.androidutils.app.controller;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;

import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.REIndeterminateProgressBar;
import com.jalladex.androidutils.view.uicomponents.RETextView;

public abstract class AbstractMainActivity extends AppCompatActivity {
	
	public final void updateAccessibilityViews(){
		// The lookup runs on the calling thread, and only the walk is posted through
		// runOnUiThread, which runs at once when already on the UI thread.
		final View contentView = findViewById(android.R.id.content);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateViewAccessibility(contentView);
			}
		});
	}
	
	@UiThread
	protected void updateViewAccessibility(@Nullable View v){
		if(v == null){
			return;
		}
		// The component checks come before ViewGroup, so a matching component that is also a
		// ViewGroup is recoloured but its children are not visited.
		if(v instanceof REButton){
			((REButton) v).updateColors();
		}else if(v instanceof REIconButton){
			((REIconButton) v).updateColors();
		}else if(v instanceof REIndeterminateProgressBar){
			((REIndeterminateProgressBar) v).updateDefaultColor(); 
		}else if(v instanceof RETextView){
			((RETextView) v).applyDefaultColors();
		}else if(v instanceof ViewGroup){
			ViewGroup vg = (ViewGroup) v;
			for(int i = 0; i < vg.getChildCount(); i++){
				updateViewAccessibility(vg.getChildAt(i));
			}
		}
	}
	
}
