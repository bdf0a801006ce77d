/*
 * Builds the home dashboard as one flat list of items: an optional building card, then
 * announcement, event and module sections, each with a header and, when expanded, its entries.
 * Setting one of the four count properties rebuilds the list at once, but the other properties do
 * not, so callers assign them and then call rebuildItems. Tapping a section row flips its expanded
 * flag, reports the new value to the click listener and rebuilds; other clicks go straight to the
 * listener.
 */
package com.welravia.mainapp.home.view.adapters

import com.welravia.clancyquay.R
import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.bulletinboard.model.Announcement
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.observableWithDidSet
import com.welravia.mainapp.core.view.adapters.delegateadapter.BaseListAdapter
import com.welravia.mainapp.core.view.adapters.delegateadapter.DelegatesManager
import com.welravia.mainapp.home.view.adapters.dashboard.AnnouncementDelegate
import com.welravia.mainapp.home.view.adapters.dashboard.AnnouncementItem
import com.welravia.mainapp.home.view.adapters.dashboard.BuildingDelegate
import com.welravia.mainapp.home.view.adapters.dashboard.BuildingItem
import com.welravia.mainapp.home.view.adapters.dashboard.DividerDelegate
import com.welravia.mainapp.home.view.adapters.dashboard.EventDelegate
import com.welravia.mainapp.home.view.adapters.dashboard.EventGroupItem
import com.welravia.mainapp.home.view.adapters.dashboard.ModuleDelegate
import com.welravia.mainapp.home.view.adapters.dashboard.ModuleItem
import com.welravia.mainapp.home.view.adapters.dashboard.SectionDelegate
import com.welravia.mainapp.home.view.adapters.dashboard.SectionHeaderItem
import com.welravia.mainapp.home.view.adapters.dashboard.SectionItem
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.unitlookup.model.Occupant

class DashboardAdapter(clickListener: DashboardClickListener) : BaseListAdapter<DashboardItem>(DelegatesManager()) {

  /**
   * Module rows show these counts, so each change rebuilds the items immediately.
   */
  var repairRequestsCount: Int by observableWithDidSet(0) { rebuildItems() }
  var instructionsCount: Int by observableWithDidSet(0) { rebuildItems() }
  var deliveriesCount: Int by observableWithDidSet(0) { rebuildItems() }
  var postingsCount: Int by observableWithDidSet(0) { rebuildItems() }

  var showBuildingCard = false
  var building: Building? = null
  var occupant: Occupant? = null
  var announcements: List<Announcement> = emptyList()
  var modules: List<Module> = emptyList()
  var eventsByDate: Map<Long, List<CalendarEvent>> = emptyMap()
  var announcementsExpanded = true
  var eventsExpanded = true
  var modulesExpanded = true

  init {
    // The section callback receives the title resource id of the tapped section and uses it to
    // choose which expanded flag to flip; an unknown id flips nothing but still rebuilds.
    delegatesManager.addDelegates(
      SectionDelegate { title ->
        when (title) {
          R.string.announcements_title -> {
            announcementsExpanded = !announcementsExpanded
            clickListener.onAnnouncementsExpandedChanged(announcementsExpanded)
          }
          R.string.upcoming_events -> {
            eventsExpanded = !eventsExpanded
            clickListener.onEventsExpandedChanged(eventsExpanded)
          }
          R.string.my_building -> {
            modulesExpanded = !modulesExpanded
            clickListener.onModulesExpandedChanged(modulesExpanded)
          }
        }

        rebuildItems()
      },
      BuildingDelegate(clickListener::onSwitchBuildingsClick),
      AnnouncementDelegate(),
      EventDelegate(clickListener::onEventClick),
      ModuleDelegate(clickListener::onModuleClick),
      DividerDelegate()
    )
  }

  override fun getItem(position: Int): DashboardItem {
    return super.getItem(position)
  }

  fun rebuildItems() {
    val items = ArrayList<DashboardItem>()

    // Local copies let the null checks below smart-cast the mutable properties.
    val building = building
    val occupant = occupant

    if (building != null && occupant != null) {
      items.add(BuildingItem(showBuildingCard, building, occupant))
    }

    if (announcements.isNotEmpty()) {
      items.add(SectionHeaderItem(R.string.announcements_title))
      items.add(SectionItem(R.string.announcements_title, announcementsExpanded))

      if (announcementsExpanded) {
        announcements.forEachIndexed { index, announcement ->
          items.add(AnnouncementItem(
              announcement,
              index < announcements.size - 1
          ))
        }
      }
    }

    // The events section also needs the is_event_section_enabled boolean resource to be true.
    if (eventsByDate.isNotEmpty() && getApplicationContext().resources.getBoolean(R.bool.is_event_section_enabled)) {
      items.add(SectionHeaderItem(R.string.upcoming_events))
      items.add(SectionItem(R.string.upcoming_events, eventsExpanded))

      if (eventsExpanded) {
        // One group per date key, in the map's own iteration order, each starting with its divider
        // shown.
        val eventGroups = eventsByDate.map { (timestamp, events) ->
          EventGroupItem(timestamp, events, true)
        }

        // The last event group has no divider below it
        eventGroups.last().showDivider = false
        items.addAll(eventGroups)
      }
    }

    if (modules.isNotEmpty()) {
      items.add(SectionHeaderItem(R.string.my_building))
      // The header is always added, but the SectionItem for modules only when this boolean
      // resource is true.
      if (getApplicationContext().resources.getBoolean(R.bool.is_modules_header_exist))
        items.add(SectionItem(R.string.my_building, modulesExpanded))

      if (modulesExpanded) {
        modules.forEachIndexed { index, module ->
          val type = Module.Type.fromValue(module.type)

          // Each known module type shows its own counter; a DELIVERY module with deliveriesCount 4
          // gets 4, and any other type gets 0.
          val count = when (type) {
            Module.Type.MAINT_REQUEST -> repairRequestsCount
            Module.Type.FRONT_DESK -> instructionsCount
            Module.Type.DELIVERY -> deliveriesCount
            Module.Type.BULLETIN_BOARD -> postingsCount
            else -> 0
          }

          items.add(ModuleItem(
              module,
              count,
              index < modules.size - 1
          ))
        }
      }
    }

    // The rebuilt list replaces the current one as a whole.
    submitList(items)
  }
}
