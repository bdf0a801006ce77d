/*
 * Moxy presenter binder for SendUserFeedbackFragment. It reports one PresenterField that creates a
 * SendUserFeedbackPresenter with its no-argument constructor and assigns it to the fragment's
 * presenter field. getPresenterFields returns a new one-element list on every call; the library
 * calls providePresenter when it needs a presenter and then passes the result to bind.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.profile.presenter.SendUserFeedbackPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class SendUserFeedbackPresenterBinder extends PresenterBinder<SendUserFeedbackFragment> {

    @Override
    public List<PresenterField<SendUserFeedbackFragment>> getPresenterFields() {
        List<PresenterField<SendUserFeedbackFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new SendUserFeedbackPresenterBinding());

        return presenterBindings;
    }

    public class SendUserFeedbackPresenterBinding extends PresenterField<SendUserFeedbackFragment> {

        public SendUserFeedbackPresenterBinding() {
            // LOCAL type with a null presenter id scopes the presenter to this fragment's delegate
            // under the tag "presenter".
            super("presenter", PresenterType.LOCAL, null, SendUserFeedbackPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(SendUserFeedbackFragment delegate) {
            return new SendUserFeedbackPresenter();
        }

        @Override
        public void bind(SendUserFeedbackFragment delegate, MvpPresenter presenter) {
            // The cast throws ClassCastException for any presenter that is not a
            // SendUserFeedbackPresenter, and the fragment's presenter field must be accessible
            // from this package.
            delegate.presenter = ((SendUserFeedbackPresenter) presenter);
        }

    }
}
