package com.dalrotia.merci.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalrotia.merci.app.FragmentNavigator;
import com.dalrotia.merci.app.login.LoginFragment;

import bg.air.mobile.R;

/**
 * The profile screen; a guest logs in here first.
 */
public class ProfileActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		if (savedInstanceState == null) {
			FragmentNavigator.replaceFragment(this, new LoginFragment(), R.id.launchContainer, false, false);
		}
	}
}
