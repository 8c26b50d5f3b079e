/*
 * Binds SetAdminActivity's view: the constructor finds R.id.recycler_view in the source view and
 * assigns it to recyclerView. It throws when the view is missing or of the wrong type, and unbind
 * clears the field.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.livestreaming.R;

public class SetAdminActivity_ViewBinding implements Unbinder {
	private SetAdminActivity target;

	public SetAdminActivity_ViewBinding(SetAdminActivity target, View source) {
		this.target = target;

		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		SetAdminActivity target = this.target;
		// target is nulled on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
	}
}
