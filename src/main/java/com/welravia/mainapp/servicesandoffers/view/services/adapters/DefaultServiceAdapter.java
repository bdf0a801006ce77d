/*
 * A final FormAction whose no-argument constructor passes null to the superclass constructor.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters;

public final class DefaultServiceAdapter extends FormAction {
    public DefaultServiceAdapter() {
        super(null);
    }
}
