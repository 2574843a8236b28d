/*
 * A null for either argument returns false before indexOfChild is called.
 */
package com.meltador.appliances;

import android.view.View;
import android.view.ViewGroup;

public class ViewHierarchyUtil {
    /** Whether child is a direct child of parent. */
    public static boolean containsView(ViewGroup parent, View child) {
        return child != null && parent != null && parent.indexOfChild(child) >= 0;
    }
}
