package com.welravia.mainapp.requests.view.viewcontrollers.fragments;

/**
 * Moxy's PresenterBinder under the name the request screens' binders extend: it lists the
 * presenter fields of one screen.
 */
public abstract class PresenterBinder<PresentersContainer> extends com.arellomobile.mvp.PresenterBinder<PresentersContainer> {
}
