package com.welravia.mainapp.servicesandoffers.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.servicesandoffers.presenter.LifestylePresenter

/**
 * The lifestyle screen: lists the building's modules; a module tapped opens in the host.
 */
class ServicesPagerFragment : BaseFragment<OffersAndServicesView>(), LifestyleView {

    companion object {
        val tag: String = ServicesPagerFragment::class.java.simpleName

        fun newInstance() = ServicesPagerFragment()
    }

    @InjectPresenter
    lateinit var presenter: LifestylePresenter

    private val adapter = ModuleAdapter()

    override val viewClass: Class<OffersAndServicesView> = OffersAndServicesView::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.lifestyle_title)
        view.findViewById<View>(R.id.emptyListView).hide()
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun showLifestyleModules(modules: List<Module>) {
        adapter.modules = modules
    }

    override fun showModule(module: Module) {
        hostView?.openModule(module)
    }

    override fun showError(message: String) {
        MessageDialogFragment.newInstance(message).show(childFragmentManager, MessageDialogFragment.tag)
    }

    private inner class ModuleAdapter : RecyclerView.Adapter<BaseViewHolder>() {

        var modules: List<Module> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = modules.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BaseViewHolder(parent.inflate(R.layout.services_list_item_module))

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val module = modules[position]
            holder.itemView.findViewById<TextView>(R.id.moduleName).text = module.name
            holder.itemView.setOnClickListener { presenter.onModuleClicked(module) }
        }
    }
}
