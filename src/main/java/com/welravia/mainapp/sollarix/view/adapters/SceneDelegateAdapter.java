/*
 * Subclasses choose an AdapterItem2 subtype T and a BaseViewHolder VH; TypedAdapterDelegate's
 * second type argument is fixed to AdapterItem2.
 */
package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate;
import com.welravia.mainapp.core.view.holders.BaseViewHolder;

public abstract class SceneDelegateAdapter<T extends AdapterItem2, VH extends BaseViewHolder> extends TypedAdapterDelegate<T, AdapterItem2, VH> {
}
