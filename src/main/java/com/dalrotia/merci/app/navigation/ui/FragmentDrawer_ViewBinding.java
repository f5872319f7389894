/*
 * Fills the drawer fragment's view fields with views found by resource id in a source view, and
 * releases them again on unbind. The constructor needs the inflated drawer layout, because each
 * lookup is required and throws when an id is absent or the view has another type. Unbind nulls
 * every field the constructor set, so the fragment stops holding the views. Unbind may run only
 * once.
 */
package com.dalrotia.merci.app.navigation.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bg.air.mobile.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentDrawer_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between construction and unbind; null marks the bindings as cleared.
   */
  private FragmentDrawer target;

  public FragmentDrawer_ViewBinding(FragmentDrawer target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing or the view's
    // type differs.
    target.listView = Utils.findRequiredViewAsType(source, R.id.drawerList, "field 'listView'", RecyclerView.class);
    // Field names need not match ids: social_panel fills bottomPanel, navLoginButton fills
    // loginText and navViewProfileButton fills myProfileText.
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.social_panel, "field 'bottomPanel'", RecyclerView.class);
    target.logoView = Utils.findRequiredViewAsType(source, R.id.logo_view, "field 'logoView'", ImageView.class);
    target.userDetails = Utils.findRequiredViewAsType(source, R.id.userDetails, "field 'userDetails'", LinearLayout.class);
    target.milesLayout = Utils.findRequiredViewAsType(source, R.id.milesLayout, "field 'milesLayout'", LinearLayout.class);
    target.userFFTier = Utils.findRequiredViewAsType(source, R.id.userFFTier, "field 'userFFTier'", TextView.class);
    target.userFFMiles = Utils.findRequiredViewAsType(source, R.id.userFFMiles, "field 'userFFMiles'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.loginText = Utils.findRequiredViewAsType(source, R.id.navLoginButton, "field 'loginText'", TextView.class);
    target.myProfileText = Utils.findRequiredViewAsType(source, R.id.navViewProfileButton, "field 'myProfileText'", TextView.class);
    target.milesSpinner = Utils.findRequiredViewAsType(source, R.id.milesSpinner, "field 'milesSpinner'", ProgressBar.class);
    target.profileFreqAirline = Utils.findRequiredViewAsType(source, R.id.profileFreqAirline, "field 'profileFreqAirline'", TextView.class);
    target.profileFreqNumber = Utils.findRequiredViewAsType(source, R.id.profileFreqNumber, "field 'profileFreqNumber'", TextView.class);
    target.profileCardName = Utils.findRequiredViewAsType(source, R.id.profileCardName, "field 'profileCardName'", TextView.class);
    target.profileCard = Utils.findRequiredViewAsType(source, R.id.profileCard, "field 'profileCard'", LinearLayout.class);
    target.profileUserFFMiles = Utils.findRequiredViewAsType(source, R.id.profileUserFFMiles, "field 'profileUserFFMiles'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local so the field can be cleared before the views are released.
    FragmentDrawer target = this.target;
    // A second call throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the seventeen fields set in the constructor is nulled here, so a field added there
    // needs a matching line here.
    target.listView = null;
    target.bottomPanel = null;
    target.logoView = null;
    target.userDetails = null;
    target.milesLayout = null;
    target.userFFTier = null;
    target.userFFMiles = null;
    target.userName = null;
    target.loginText = null;
    target.myProfileText = null;
    target.milesSpinner = null;
    target.profileFreqAirline = null;
    target.profileFreqNumber = null;
    target.profileCardName = null;
    target.profileCard = null;
    target.profileUserFFMiles = null;
    target.progressBar = null;
  }
}
