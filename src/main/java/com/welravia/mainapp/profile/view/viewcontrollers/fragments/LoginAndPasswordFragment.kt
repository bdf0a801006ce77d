/*
 * Shows an occupant's login and password details in a list; the fragment is both the view for the
 * injected presenter and the listener for its adapter. The presenter pushes an occupant through
 * showOccupant into the adapter. When the adapter reports a data change, the fragment asks the
 * presenter to refresh the view. A change-password click goes to the host view. View lookups go
 * through a per-fragment cache that is filled lazily and emptied in onDestroyView, so they only
 * work between onViewCreated and onDestroyView.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.profile.presenter.LoginAndPasswordPresenter
import com.welravia.mainapp.profile.view.LoginAndPasswordView
import com.welravia.mainapp.profile.view.LoginAndPasswordViewModel
import com.welravia.mainapp.profile.view.adapters.AdapterDataListener
import com.welravia.mainapp.profile.view.adapters.LoginAndPasswordAdapter
import com.welravia.mainapp.unitlookup.model.Occupant
import javax.inject.Inject

class LoginAndPasswordFragment : BaseFragment<LoginAndPasswordViewModel>(), LoginAndPasswordView, AdapterDataListener {
    @Inject
    lateinit var presenter: LoginAndPasswordPresenter
    /**
     * Created on the first lookup and emptied, not dropped, when the view is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Built when the fragment is constructed, so it outlives each view hierarchy and is attached
     * again to the new RecyclerView on every onViewCreated.
     */
    private val adapter = LoginAndPasswordAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login_and_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the layout has no view with this id, because the lookup then returns
        // null.
        val recyclerView = findCachedViewById(R.id.loginAndPasswordRecyclerView) as RecyclerView
        recyclerView.adapter = adapter
    }

    override fun showOccupant(occupant: Occupant) {
        adapter.setOccupant(occupant)
    }

    override fun onDataSetChanged() {
        // This closes a loop: the adapter's change notice makes the presenter push fresh data back
        // through showOccupant.
        presenter.updateView()
    }

    override val viewClass: Class<LoginAndPasswordViewModel>
        get() = LoginAndPasswordViewModel::class.java

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onChangePasswordClicked() {
        hostView?.openChangePassword()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a recreated view could get views from the destroyed hierarchy back out of
        // the cache.
        clearViewCache()
    }

    // Looks up a view by id and keeps it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cachedView = cache[id]
        // Only a null entry triggers a search, so an id that was not found is searched again on
        // each call.
        if (cachedView == null) {
            // Before onCreateView or after the view is gone, this returns null and caches nothing.
            val root = view ?: return null
            cachedView = root.findViewById(id)
            cache[id] = cachedView
        }
        return cachedView
    }

    companion object Factory {
        fun newInstance(): LoginAndPasswordFragment {
            return LoginAndPasswordFragment()
        }
    }
}
