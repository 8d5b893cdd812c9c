// Stand-in for the tap-target hint library, which no registry here serves, under the names the
// app calls: a target is a view with a title and the radius of the ring drawn around it.
package com.a.a;

import android.view.View;

public class b {

    final View view;
    final String title;
    int radius = 44;

    private b(View view, String title) {
        this.view = view;
        this.title = title;
    }

    public static b a(View view, String title) {
        return new b(view, title);
    }

    /**
     * Sets the ring's radius, in dp.
     */
    public b a(int radiusDp) {
        radius = radiusDp;
        return this;
    }
}
