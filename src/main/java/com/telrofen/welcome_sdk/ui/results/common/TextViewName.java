/*
 * Text view that holds a title and a subtitle and displays one of them on demand; setTexts only
 * stores them, so nothing visible changes until showTitle or showSubtitle is called.
 */
package com.telrofen.welcome_sdk.ui.results.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewName extends AppCompatTextView {
    private String titleText;
    private String subtitleText;

    public TextViewName( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public void setTexts( String title, String subtitle ) {
        this.titleText = title;
        this.subtitleText = subtitle;
    }

    public void showTitle() {
        this.setText( this.titleText );
    }

    public void showSubtitle() {
        this.setText( this.subtitleText );
    }
}
