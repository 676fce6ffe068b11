package com.wellano.carfriend_enterprise.Interface;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The default item animator without the fade of changed items: a changed row is rebound in place,
 * so refreshing a list does not make its rows flicker. Adds, removes and moves still animate.
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
