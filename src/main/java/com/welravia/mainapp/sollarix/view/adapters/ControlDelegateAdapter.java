/*
 * Subclasses choose an AdapterItem subtype T and a BaseViewHolder VH; TypedAdapterDelegate's
 * second type argument is fixed to AdapterItem.
 */
package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate;
import com.welravia.mainapp.core.view.holders.BaseViewHolder;

public abstract class ControlDelegateAdapter<T extends AdapterItem, VH extends BaseViewHolder> extends TypedAdapterDelegate<T, AdapterItem, VH> {
}
