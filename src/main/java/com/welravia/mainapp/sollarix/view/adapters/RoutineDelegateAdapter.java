/*
 * Subclasses choose an AdapterItem3 subtype T and a BaseViewHolder VH; TypedAdapterDelegate's
 * second type argument is fixed to AdapterItem3.
 */
package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate;
import com.welravia.mainapp.core.view.holders.BaseViewHolder;

public abstract class RoutineDelegateAdapter<T extends AdapterItem3, VH extends BaseViewHolder> extends TypedAdapterDelegate<T, AdapterItem3, VH> {
}
