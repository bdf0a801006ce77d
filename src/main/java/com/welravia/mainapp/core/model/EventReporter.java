package com.welravia.mainapp.core.model;

/**
 * Denotes an object which can report events.
 */
public interface EventReporter {

    /**
     * Implementations receive one event per call and handle it themselves.
     */
    void report(final io.sentry.event.EventBuilder event);
}
