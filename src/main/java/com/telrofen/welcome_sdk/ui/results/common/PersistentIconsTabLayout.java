/*
 * Tab strip that links to a ViewPager and puts an image view, built from the provider's icon
 * resource for each position, into each tab as its custom view. Rebind requests flow through a
 * PublishSubject: one emission on subscribe, plus one per adapter data change through the
 * registered DataSetObserver, each handled on the main thread by bindIcons. The subscription and
 * the adapter registration are released together on detach or re-setup, and rebuilt on attach from
 * the stored pager and provider.
 */
package com.telrofen.welcome_sdk.ui.results.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import timber.log.Timber;

public class PersistentIconsTabLayout extends TabLayout {
    /**
     * Cleared rather than disposed on release, so it stays usable for the next subscribe; its size
     * doubles as the "already subscribed" test in onAttachedToWindow.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private PublishSubject<Object> pageChangeSubject = PublishSubject.create();
    private ViewPager iconPager;
    private icons.TabIconProvider iconSource;
    private androidx.viewpager.widget.PagerAdapter observedAdapter;
    /**
     * Kept as one final instance so the very object that was registered can later be unregistered.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pageChangeSubject.onNext( new Object() );
        }
    };

    public void setupWithIcons( ViewPager viewPager, icons.TabIconProvider iconProvider ) {
        // Drops any earlier subscription and adapter observer first, so calling this again does
        // not stack a second rebind path.
        this.releaseIcons();
        this.iconPager = viewPager;
        this.iconSource = iconProvider;
        this.setupWithViewPager( viewPager );
        if ( viewPager != null ) {
            if ( iconProvider != null ) {
                this.subscribeIcons( viewPager, iconProvider );
            }
        }
    }

    private void subscribeIcons( ViewPager viewPager, icons.TabIconProvider iconProvider ) {
        {
            {
                // Errors from bindIcons are logged at debug level and, as RxJava does for a
                // failing consumer, end this subscription.
                this.disposables.add(
                        this.pageChangeSubject.observeOn( AndroidSchedulers.mainThread() ).subscribe(
                                o -> this.bindIcons( viewPager, iconProvider, o ),
                                Timber::d
                        )
                );

                // Triggers the first binding for the tabs that setupWithViewPager just created.
                this.pageChangeSubject.onNext( new Object() );

                androidx.viewpager.widget.PagerAdapter adapter = viewPager.getAdapter();
                if ( adapter != null ) {
                    // Re-apply the icons whenever the adapter's data changes.
                    this.observedAdapter = adapter;
                    adapter.registerDataSetObserver( this.adapterObserver );
                }
            }
        }
    }

    public PersistentIconsTabLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    private void bindIcons( ViewPager viewPager, icons.TabIconProvider iconProvider, Object pageEvent ) throws Exception {
        androidx.viewpager.widget.PagerAdapter pagerAdapter = viewPager.getAdapter();
        if ( pagerAdapter != null ) {
            int i = 0;
            // Walks adapter positions; a position with no tab is skipped, and each pass replaces
            // existing custom views with fresh ones.
            while ( i < pagerAdapter.getCount() ) {
                TabLayout.Tab tab = this.getTabAt( i );
                if ( tab != null ) {
                    View view = PersistentIconsTabLayout.createIconView(
                            viewPager.getContext(),
                            iconProvider.getIconRes( i )
                    );
                    tab.setCustomView( view );
                }
                i++;
            }
        }
    }

    private static View createIconView( Context context, int iconRes ) {
        AppCompatImageView image = new AppCompatImageView( context );
        image.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );
        image.setImageResource( iconRes );
        return image;
    }

    @Override
    protected void onDetachedFromWindow() {
        this.releaseIcons();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An empty composite means a detach released everything; when setupWithIcons ran before
        // the first attach the composite is non-empty, so nothing is subscribed twice.
        if ( this.disposables.size() == 0 && this.iconPager != null && this.iconSource != null ) {
            this.subscribeIcons( this.iconPager, this.iconSource );
        }
    }

    private void releaseIcons() {
        this.disposables.clear();
        // Nulling the reference keeps the observer from being unregistered twice, which
        // DataSetObservable rejects with an exception.
        if ( this.observedAdapter != null ) {
            this.observedAdapter.unregisterDataSetObserver( this.adapterObserver );
            this.observedAdapter = null;
        }
    }
}
