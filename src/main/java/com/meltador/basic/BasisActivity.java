/*
 * Every screen reports its page name from its runtime class.
 */
package com.meltador.basic;

import android.support.v7.app.AppCompatActivity;

import unnamed.PageVisibilityAware;

/** The base of the app's screens: an AppCompat activity (a LifecycleOwner) that names its page. */
public class BasisActivity extends AppCompatActivity implements PageVisibilityAware {

    @Override
    public String getPageName() {
        // getClass returns the subclass, so each screen gets its own simple name.
        return getClass().getSimpleName();
    }
}
