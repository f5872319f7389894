package com.dalrotia.merci.app.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * The profile screen, a host that LoginFragment tells apart by its type.
 */
public class ProfileActivity extends AppCompatActivity {
}
