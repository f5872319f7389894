/*
 * Sets up the profile editing navigation bar. The constructor finds eight views, clears the tags
 * on the root layout and the view flipper, and queues a first pass. No values are bound, so
 * executeBindings only consumes the pending bit, which keeps hasPendingBindings accurate.
 */
package com.dalrotia.merci.app.profile;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class ProfileNavBinding extends ProfileNavBaseBinding {

    /**
     * Single pending bit (1); it starts with every bit set until the constructor's invalidateAll
     * replaces it with 1.
     */
    private long mDirtyFlags = -1;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(bg.air.mobile.R.id.profileToolbar, 2);
        sViewsWithIds.put(bg.air.mobile.R.id.close, 3);
        sViewsWithIds.put(bg.air.mobile.R.id.edit_title, 4);
        sViewsWithIds.put(bg.air.mobile.R.id.edit_profile_done, 5);
        sViewsWithIds.put(bg.air.mobile.R.id.Previous, 6);
        sViewsWithIds.put(bg.air.mobile.R.id.Next, 7);
    }

    public ProfileNavBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Slots 0 and 1 are the root layout and the view flipper; slots 2 to 7 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));

    }

    private ProfileNavBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[7], (TextView) bindings[6], (ImageView) bindings[3], (ImageView) bindings[5]
                , (TextView) bindings[4], (LinearLayout) bindings[0], (Toolbar) bindings[2]
                , (ViewFlipper) bindings[1]);

        this.rootLayout.setTag(null);
        viewFlipper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single bit, so hasPendingBindings reports true until the next pass.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
