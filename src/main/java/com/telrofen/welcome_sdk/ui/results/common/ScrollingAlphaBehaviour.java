/*
 * CoordinatorLayout behaviour that ties a child view to the first AppBarLayout it is laid out
 * against. The listener added in layoutDependsOn turns every app-bar offset into a matching
 * scrollY and a fading alpha for the child captured in onLayoutChild. Removing that app bar
 * detaches the listener and clears the cached scroll range.
 */
package com.telrofen.welcome_sdk.ui.results.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class ScrollingAlphaBehaviour<V extends View> extends CoordinatorLayout.Behavior<V> {
    private V child;
    private AppBarLayout appBarLayout;
    /**
     * -1 marks "not yet read"; the range is read once on the first offset callback and kept until
     * the app bar is removed.
     */
    private int scrollRange = -1;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    public ScrollingAlphaBehaviour() {
        this.setupListener();
    }


    public ScrollingAlphaBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupListener();
    }


    private void setupListener() {
        ScrollingAlphaBehaviour behaviour = this;
        this.offsetListener = ( layout, offset ) -> {
            behaviour.applyScrollOffset( layout, offset );
        };
    }

    // Scrolls the child along with the app bar and fades it out as the app bar collapses.
    private void applyScrollOffset( AppBarLayout layout, int offset ) {
        if ( this.scrollRange == -1 ) {
            this.scrollRange = layout.getTotalScrollRange();
        }
        if ( this.child != null ) {
            // Offset runs from 0 when expanded to minus the total range; with range 200 and offset
            // -50 the ratio is 0.25, so scrollY becomes 50 and alpha 0.75. A zero range keeps the
            // child opaque.
            float ratio = this.scrollRange > 0
                    ? ((float) -offset / this.scrollRange)
                    : .0f;
            this.child.setScrollY( -offset );
            this.child.setAlpha( 1f - ratio );
        }
    }

    @Override
    public boolean layoutDependsOn( CoordinatorLayout parent, V child, View dependency ) {
        if (!( dependency instanceof AppBarLayout )) {
            return false;
        }
        if ( this.appBarLayout == null ) {
            this.appBarLayout = ((AppBarLayout) dependency);
            this.appBarLayout.addOnOffsetChangedListener( this.offsetListener );
            return true;
        }
        // Any other AppBarLayout is not treated as a dependency.
        return dependency == this.appBarLayout;
    }

    @Override
    public void onDependentViewRemoved( CoordinatorLayout parent, V child, View dependency ) {
        if ( dependency == this.appBarLayout ) {
            this.appBarLayout.removeOnOffsetChangedListener( this.offsetListener );
            this.appBarLayout = null;
            this.scrollRange = -1;
        }
    }

    @Override
    public boolean onLayoutChild( CoordinatorLayout parent, V child, int layoutDirection ) {
        this.child = child;
        return super.onLayoutChild( parent, child, layoutDirection );
    }
}
