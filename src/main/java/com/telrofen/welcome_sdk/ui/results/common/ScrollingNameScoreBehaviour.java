/*
 * CoordinatorLayout behaviour for a header group whose first child is a TextViewName and whose
 * second is a score TextView. Through the listener added in dependsOnAppBar, each app-bar offset
 * scrolls the group by up to 68dp, switches the name between title and subtitle at that limit, and
 * fades the score with collapse progress. onLayoutChild must run before any of this shows, since
 * it captures the group, the two children and the display density.
 */
package com.telrofen.welcome_sdk.ui.results.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Extends the raw Behavior type, so the overrides take View and cast to V before delegating to the
 * typed methods.
 */
public class ScrollingNameScoreBehaviour<V extends ViewGroup> extends CoordinatorLayout.Behavior {
    private V child;
    private AppBarLayout appBarLayout;
    private int scrollRange = -1;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    private TextViewName nameView;
    private TextView scoreView;

    private float density;

    /**
     * Starts false, so the first callback below the limit calls showName; after that it switches
     * only when the limit is crossed.
     */
    private boolean nameShown;


    public ScrollingNameScoreBehaviour() {
        this.initOffsetListener();
    }


    public ScrollingNameScoreBehaviour( Context context, AttributeSet attrs ) {
        super( context, attrs );
        this.initOffsetListener();
    }


    private void initOffsetListener() {
        ScrollingNameScoreBehaviour behaviour = this;
        this.offsetListener = ( layout, offset ) -> {
            behaviour.updateOffset( layout, offset );
        };
    }

    private void showName() {
        this.nameView.showTitle();
        this.scoreView.setVisibility( View.VISIBLE );
    }

    private void hideName() {
        this.nameView.showSubtitle();
        this.scoreView.setVisibility( View.INVISIBLE );
    }

    private void updateOffset( AppBarLayout layout, int offset ) {
        // The child scrolls at most 68dp; past that the collapsed texts are shown.
        int minTrans = (int) (this.density * 68.0F);
        float alpha;
        if ( this.scrollRange == -1 ) {
            this.scrollRange = layout.getTotalScrollRange();
        }
        if ( this.scrollRange > 0 ) {
            alpha = (float) -offset / this.scrollRange;
        } else {
            alpha = 0f;
        }
        // At density 2 the limit is 136px: offset -50 gives scroll 50, title shown and score
        // visible; offset -200 clamps to 136, subtitle shown and score invisible. Before the first
        // layout density is 0, so the limit and the scroll are both 0.
        int yOffset = Math.min( -offset, minTrans );
        if ( this.child != null ) {
            this.child.setScrollY( yOffset );
        }
        boolean headerHeightOverDensity = yOffset < minTrans;
        if ( this.nameView != null ) {
            if ( headerHeightOverDensity && !nameShown ) {
                this.showName();
                nameShown = true;
            } else if ( !headerHeightOverDensity ) {
                if ( nameShown ) {
                    this.hideName();
                    nameShown = false;
                }
            }
        }
        if ( this.scoreView != null ) {
            // Alpha follows the whole range, not the 68dp limit: with range 300 and offset -150
            // the score's alpha is 0.5.
            this.scoreView.setAlpha( 1f - alpha );
        }
    }

    @Override
    public boolean layoutDependsOn( CoordinatorLayout parent, View child, View dependency ) {
        return this.dependsOnAppBar( parent, ((V) child), dependency );
    }

    public boolean dependsOnAppBar( CoordinatorLayout parent, V child, View dependency ) {
        if (!( dependency instanceof AppBarLayout )) {
            return false;
        }
        if ( this.appBarLayout == null ) {
            this.appBarLayout = ((AppBarLayout) dependency);
            this.appBarLayout.addOnOffsetChangedListener( this.offsetListener );
            return true;
        }
        return dependency == this.appBarLayout;
    }

    @Override
    public void onDependentViewRemoved( CoordinatorLayout parent, View child, View dependency ) {
        this.onAppBarRemoved( parent, ((V) child), dependency );
    }

    public void onAppBarRemoved( CoordinatorLayout parent, V child, View dependency ) {
        if ( dependency == this.appBarLayout ) {
            this.appBarLayout.removeOnOffsetChangedListener( this.offsetListener );
            this.appBarLayout = null;
            this.scrollRange = -1;
        }
    }

    @Override
    public boolean onLayoutChild( CoordinatorLayout parent, View child, int layoutDirection ) {
        return this.onLayoutChild( parent, ((V) child), layoutDirection );
    }

    public boolean onLayoutChild( CoordinatorLayout parent, V child, int layoutDirection ) {
        this.child = child;
        if ( this.child != null ) {
            DisplayMetrics metrics = new DisplayMetrics();
            // Density converts the 68dp limit to pixels in updateOffset.
            this.child.getDisplay().getMetrics( metrics );
            this.density = metrics.density;
        }
        // These casts fix the layout contract: any other view type at index 0 or 1 throws
        // ClassCastException here.
        this.nameView = ((TextViewName) this.child.getChildAt( 0 ));
        this.scoreView = ((TextView) this.child.getChildAt( 1 ));
        return super.onLayoutChild( parent, child, layoutDirection );
    }
}
