/*
 * Shows a service provider's details (name, image, hours, directions, phone, email, website and an
 * about entry) together with a static Google map. The presenter fills the screen by calling the
 * show methods, and each one also hides its row when the value is null or blank.
 * showDirectionsInfo starts the map loading; onMapReady then asks the presenter to add the marker,
 * and showMapLocation places it. Row taps and map taps call open track hooks that subclasses can
 * override, then start a dial, email, link or directions intent. The embedded MapView must receive
 * every lifecycle callback, including saved state, so it is forwarded from each override.
 */
package com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.createDialIntent
import com.welravia.mainapp.core.utils.createDirectionsIntent
import com.welravia.mainapp.core.utils.createEmailIntent
import com.welravia.mainapp.core.utils.createViewLinkIntent
import com.welravia.mainapp.core.utils.displayImage
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.resolveActivity
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.activities.DescriptionViewerActivity
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.servicesandoffers.presenter.providers.ProviderInfoPresenter
import com.welravia.mainapp.servicesandoffers.view.interfaces.ProviderInfoView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.fragment_provider_info.*

open class ProviderInfoFragment : BaseFragment2<BaseView>(), ProviderInfoView, OnMapReadyCallback {
  // Must be assigned before any tap, onMapReady or pause reaches it, or Kotlin throws
  // UninitializedPropertyAccessException.
  lateinit var presenter: ProviderInfoPresenter

  // Stays null until onMapReady runs, so the marker and camera calls in showMapLocation are
  // skipped before then.
  private var googleMap: GoogleMap? = null

  override val titleRes = R.string.lifestyle_provider_info_section
  override val viewClass: Class<BaseView> = BaseView::class.java
  // Reads back the id stored by newInstance; this gives null when there are no arguments or the id
  // was null.
  fun createPresenter() = ProviderInfoPresenter(arguments?.getString(KEY_PROVIDER_ID))

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    inflater.inflate(R.layout.fragment_provider_info, container, false)

  override fun hasParentFragment() = parentFragment != null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The activity title is changed only when this fragment is not nested inside another fragment.
    if (parentFragment == null) {
      activity?.title = getString(R.string.lifestyle_business_info)
    }

    // On first creation there is no saved state, so MapView.onCreate gets null and starts fresh.
    val mapViewBundle = savedInstanceState?.getBundle(MAP_VIEW_BUNDLE_KEY)
    mapView.onCreate(mapViewBundle)

    aboutCell.setOnClickListener {
      presenter.showHeader()
    }

    // The directions tap is tracked before the text is checked, so it is counted even when no
    // intent can be built.
    directionsCell.setOnClickListener {
      onDirectionsCellClicked()
      tryToOpenExternalMap()
    }

    callCell.setOnClickListener {
      // Tracking is inside the letIfNotBlank block, so it happens only when that block runs with
      // the row's text.
      callInfo.text?.toString().letIfNotBlank {
        onCallCellClicked()
        createDialIntent(it).resolveActivity { startActivity(it) }
      }
    }

    emailCell.setOnClickListener {
      emailInfo.text?.toString().letIfNotBlank {
        onEmailCellClicked()
        createEmailIntent(it).resolveActivity { startActivity(it) }
      }
    }

    websiteCell.setOnClickListener {
      websiteInfo.text?.toString().letIfNotBlank {
        onWebsiteCellClicked()
        createViewLinkIntent(it).resolveActivity { startActivity(it) }
      }
    }
  }

  override fun onMapReady(map: GoogleMap?) {
    googleMap = map
    // FEAR_IN_MAP_METERS is applied as the map's minimum zoom preference.
    map?.setMinZoomPreference(FEAR_IN_MAP_METERS)

    // Controls, gestures and the compass are turned off so the map only previews the location; a
    // tap hands off to an external directions app instead.
    googleMap?.uiSettings?.run {
      setMapToolbarEnabled(false)
      setZoomControlsEnabled(false)
      setAllGesturesEnabled(false)
      setCompassEnabled(false)
    }

    googleMap?.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
      override fun onMapClick(latLng: LatLng) {
        onMapClicked()
        tryToOpenExternalMap()
      }
    })

    // Asked only once the map exists, so the marker can be drawn as soon as the location is known.
    presenter.addMarkerToMap()
  }

  override fun showMapLocation(location: LatLng?) {
    // With no location the map is hidden and the about row's bottom separator is shown in its
    // place, and the method returns before touching the map.
    mapView.isVisible = location != null
    aboutCellBottomSeparator.isVisible = location == null

    if (location == null) return

    googleMap?.addMarker(MarkerOptions().apply {
      position(location)
    })
    // moveCamera keeps the current zoom, which is at least the minimum preference set in
    // onMapReady.
    googleMap?.moveCamera(CameraUpdateFactory.newLatLng(location))
  }

  override fun onResume() {
    super.onResume()
    mapView?.onResume()
  }

  override fun onStart() {
    super.onStart()
    mapView?.onStart()
  }

  override fun onPause() {
    super.onPause()
    mapView?.onPause()
    onFragmentPaused()
  }

  open fun onDirectionsCellClicked() {
    presenter.trackDirectionsClick()
  }

  open fun onMapClicked() {
    presenter.trackMapClick()
  }

  open fun onCallCellClicked() {
    presenter.trackCallClick()
  }

  open fun onEmailCellClicked() {
    presenter.trackEmailClick()
  }

  open fun onWebsiteCellClicked() {
    presenter.trackWebsiteClick()
  }

  open fun onFragmentPaused() {
    // Pausing is forwarded to presenter.onStart2 through an open hook that subclasses can
    // override.
    presenter.onStart2()
  }

  override fun onStop() {
    // The MapView is stopped before super runs, the reverse of onStart, where super runs first.
    mapView?.onStop()
    super.onStop()
  }

  override fun onLowMemory() {
    super.onLowMemory()
    mapView?.onLowMemory()
  }

  override fun onDestroyView() {
    mapView?.onDestroy()
    super.onDestroyView()
  }

  override fun onDestroy() {
    mapView?.onDestroy()
    super.onDestroy()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    // An existing nested bundle is reused; otherwise a new one is placed in outState before
    // MapView writes into it, so the state that MapView saves ends up in outState.
    var mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY)
    if (mapViewBundle == null) {
      mapViewBundle = Bundle()
      outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle)
    }
    mapView?.onSaveInstanceState(mapViewBundle)
  }

  private fun tryToOpenExternalMap() {
    // Directions come from the text shown in the directions row, so the map tap and the directions
    // tap open the same destination.
    directionsInfo?.text?.toString().letIfNotBlank {
      createDirectionsIntent(it).resolveActivity {
        startActivity(it)
      }
    }
  }

  override fun showProviderName(name: String?) {
    with(serviceProviderName) {
      text = name
      isVisible = !name.isNullOrBlank()
    }
  }

  override fun showHoursOfOperation(hoursOfOperation: String?) {
    serviceHoursOfOperation.text = hoursOfOperation
    hoursOfOperationGroup.isVisible = !hoursOfOperation.isNullOrBlank()
  }

  override fun showDirectionsInfo(directionsInfo: String?) {
    this.directionsInfo.text = directionsInfo
    directionsCell.isVisible = !directionsInfo.isNullOrBlank()

    // Map loading is started here, so the map is requested only after the presenter supplies
    // directions.
    mapView.getMapAsync(this)
  }

  override fun showCallInfo(callInfo: String?) {
    this.callInfo.text = callInfo
    callCell.isVisible = !callInfo.isNullOrBlank()
  }

  override fun showEmailInfo(emailInfo: String?) {
    this.emailInfo.text = emailInfo
    emailCell.isVisible = !emailInfo.isNullOrBlank()
  }

  override fun showWebsiteInfo(websiteInfo: String?) {
    this.websiteInfo.text = websiteInfo
    websiteCell.isVisible = !websiteInfo.isNullOrBlank()
  }

  override fun showAbout(about: String) {
    // With no context nothing opens and the about tap is not reported.
    context?.let {
      presenter.trackAboutUsClick()
      val title = getString(R.string.lifestyle_provider_about_us)
      val intent = DescriptionViewerActivity.createIntent(it, title, about, true)
      startActivity(intent)
    }
  }

  override fun showProviderImage(providerImageUrl: String?) {
    with(serviceProviderImage) {
      // Visibility is set from the URL before any load, so a blank URL hides the image view and
      // skips displayImage.
      isVisible = !providerImageUrl.isNullOrBlank()
    }

    providerImageUrl.letIfNotBlank {
      serviceProviderImage.displayImage(it)
    }
  }

  override fun setAboutVisible(shouldBeVisible: Boolean) {
    aboutCell.isVisible = shouldBeVisible
  }

  companion object {
    private val TAG = ProviderInfoFragment::class.java.simpleName
    private const val FEAR_IN_MAP_METERS = 16.9f

    private const val MAP_VIEW_BUNDLE_KEY = "map_view_bundle_key"

    private const val KEY_PROVIDER_ID = "key_provider_id"

    fun newInstance(providerId: String?): ProviderInfoFragment {
      val instance = ProviderInfoFragment()
      // The id is stored even when null; createPresenter then receives null.
      instance.arguments = bundleOf(KEY_PROVIDER_ID to providerId)

      return instance
    }
  }
}
