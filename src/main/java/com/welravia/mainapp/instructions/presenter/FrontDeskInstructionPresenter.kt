/*
 * Loads, shows and saves one front-desk instruction, either an existing one fetched by id or a new
 * one built from an instruction type. On first attach the repository result is passed to showData,
 * which stores a working instruction and an untouched copy of it. The setters change the working
 * instruction and enable save when it no longer equals that copy. A broadcast carrying a chosen
 * type id swaps the type and recomputes the expiration date. save validates first, then hands
 * waiver types to the view or writes through FrontDeskRepository; setters called before showData
 * change nothing.
 */
package com.welravia.mainapp.instructions.presenter

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.model.BLWaiverType
import com.welravia.mainapp.core.model.Photo
import com.welravia.mainapp.core.presenter.BroadcastPresenter
import com.welravia.mainapp.core.utils.UnitOfMeasure
import com.welravia.mainapp.core.utils.addInterval
import com.welravia.mainapp.core.utils.formatAbbrevMonth
import com.welravia.mainapp.core.utils.fromHtml
import com.welravia.mainapp.core.utils.copyUriToFilePath
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.frontdesk.view.FrontDeskInstructionView
import com.welravia.mainapp.instructions.model.FrontDeskInstruction2
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType
import com.welravia.mainapp.instructions.model.FrontDeskInstructionType.ExpirationOption
import com.welravia.mainapp.instructions.model.FrontDeskRepository
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * A null or empty instructionId means a new instruction is being created from typeId; otherwise
 * instructionId is loaded and typeId is not read.
 */
class FrontDeskInstructionPresenter(private val instructionId: String?, private val typeId: String?) : BroadcastPresenter<FrontDeskInstructionView>() {


    private var instruction: FrontDeskInstruction2? = null
    /**
     * Copied in showData, before any edit, so updateDirtyState can compare the working instruction
     * against what was loaded.
     */
    private var originalInstruction: FrontDeskInstruction2? = null
    /**
     * Set by updateCanEdit before showData runs, and passed to the view with every photo so it can
     * allow or hide photo editing.
     */
    private var canEdit = false

    /**
     * The action must match the branch in handleBroadcast, or type-selection results are dropped.
     */
    override fun getIntentFilter(): IntentFilter = IntentFilter("com.welravia.clancyquay.front_desk_type")

    /**
     * The copy runs on the IO scheduler and the path comes back on the main thread; a failed copy
     * is ignored and leaves the photo as it was.
     */
    fun attachFile(uri: Uri) {
        addDisposable(copyUriToFilePath(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ filePath -> setAttachmentPath(filePath) }, {}))
    }

    fun showData(instruction: FrontDeskInstruction2) {
        this.instruction = instruction
        // The copy has to be taken before any setter runs, or edits would count as part of the
        // loaded state.
        originalInstruction = instruction.copy()

        view.setTitle(title)

        view.setInstructionText(instruction.text.fromHtml())

        val photo = instruction.photo
        view.showInstructionPhoto(photo?.url, canEdit)

        showTypeInfo()
        // A missing start date is shown as midnight today in the building's time zone.
        view.setStartDate((instruction.startDate ?: CalendarUtils.calendarBuildingTimezoneMidnightToday.time).formatAbbrevMonth(CalendarUtils.buildingOrDefaulTimeZone))

        val expDate = instruction.expirationDate
        view.setExpiresDate(if (expDate == null) null else expDate.formatAbbrevMonth(CalendarUtils.buildingOrDefaulTimeZone))

        val occupant = UnitLookupRepository.occupant

        // For a restricted occupant the text area shows an access message instead of the
        // instruction text; the staff-access wording is used when the occupant lacks staff access.
        if (occupant?.isRestricted == true) {
            view.setReadOnly()
            view.setInstructionText((if (!occupant.hasStaffAccess)
                R.string.error_message_staff_access
            else
                R.string.error_message_read_only_access).getString())
        } else {
            val type = instruction.type
            if (type != null && type.isEditable) {
                // A new instruction may be saved at once, since it is already valid as built; an
                // existing one waits for updateDirtyState to see a change.
                if (instructionId.isNullOrEmpty()) {
                    view.setSaveEnabled(true)
                }
            } else {
                view.setReadOnly()
            }
        }
    }

    fun setExpirationDate(date: Date?) {
        instruction?.expirationDate = date

        // Only existing instructions recompute dirty state here; new ones already had save enabled
        // in showData.
        if (instructionId != null) {
            updateDirtyState()
        }
        view.setExpiresDate(date?.let { it.formatAbbrevMonth(CalendarUtils.buildingOrDefaulTimeZone) })
    }

    fun setStartDate(date: Date) {
        instruction?.startDate = date
        val type: FrontDeskInstructionType? = instruction?.type
        if (type != null) {
            // Changing the start date always resets the expiration: null for a type that is not
            // open-ended and has no expiration, otherwise recomputed from the new start.
            instruction?.expirationDate = if (!type.isOpenEnded && type.hasNoExpiration) null else calculateExpirationDate(instruction?.startDate, type)

            val expirationDate = instruction?.expirationDate
            val message = if (instruction != null && expirationDate != null) expirationDate.formatAbbrevMonth(CalendarUtils.buildingOrDefaulTimeZone) else null
            view.setExpiresDate(message)
        }

        if (instructionId != null) {
            updateDirtyState()
        }
        view.setStartDate(date.formatAbbrevMonth(CalendarUtils.buildingOrDefaulTimeZone))
    }

    fun setAttachmentPath(path: String) {
        instruction?.photo = Photo(path = path)

        updateDirtyState()

        view.showInstructionPhoto(path, canEdit)
    }

    /**
     * isQuickAdd only decides whether the analytics event is logged.
     */
    fun save(isQuickAdd: Boolean) {
        val i = instruction
        if (i != null) {
            val message = validateInstruction()

            // An empty validation message means every check passed.
            if (message.isEmpty()) {
                // Instructions with a waiver are handed to the view instead of being saved directly
                if (i.type?.waiverType == BLWaiverType.STRING.value || i.type?.waiverType == BLWaiverType.BOOLEAN.value) {
                    view.showInstruction(i, instructionId == null)
                } else {
                    if (isQuickAdd) {
                        getFirebaseAnalytics().logBlEvent("Quick_Add_Instruction")
                    }

                    saveInstruction()
                }
            } else {
                view.showMessageDialog(message)
                view.setSaveEnabled(true)
            }
        }
    }

    fun setInstructionText(text: String?) {
        instruction?.text = text
        updateDirtyState()
    }

    fun removeAttachment() {
        instruction?.photo = null
        updateDirtyState()
        view.showInstructionPhoto(null, canEdit)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val observable = if (instructionId.isNullOrEmpty())
            FrontDeskRepository.getInstructionType(typeId).map { t ->
                updateCanEdit(t)

                val date = CalendarUtils.calendarBuildingTimezoneMidnightToday.time
                val expirationDate = if (!t.isOpenEnded && t.hasNoExpiration) null else calculateExpirationDate(date, t)

                FrontDeskInstruction2(startDate = date, expirationDate = expirationDate, createDate = date, type = t)
            }
                    .observeOn(AndroidSchedulers.mainThread())
        else
            FrontDeskRepository.getInstructionById(instructionId)
                    .doOnSuccess { i -> updateCanEdit(i.type) }
                    .observeOn(AndroidSchedulers.mainThread())

        // Load errors are ignored, so the view stays empty if the fetch fails.
        val disposable = observable.subscribe(this::showData, {})
        addDisposables(disposable)
    }

    /**
     * New when no id was given; otherwise edit or view, depending on whether the type is editable.
     */
    private val title: String
        get() = (if (instructionId.isNullOrEmpty())
            R.string.instruction_title_new
        else
            if (instruction?.type?.isEditable == true)
                R.string.instruction_title_edit
            else
                R.string.instruction_view_title).getString()

    /**
     * Chooses create or update by the same null-or-empty id test as onFirstViewAttach, and on
     * completion asks the view to delete the item by its id.
     */
    private fun saveInstruction() {
        val instruction = instruction

        if (instruction != null) {
            if (instructionId.isNullOrEmpty()) {
                FrontDeskRepository.createInstruction(instruction) {
                    view.deleteInstruction(instruction.id)
                }
            } else {
                FrontDeskRepository.updateFrontDeskInstruction(instruction) {
                    view.deleteInstruction(instruction.id)
                }
            }
        }
    }

    private fun showTypeInfo() {
        view.setType(instruction?.type?.name)

        val name = instruction?.type?.name
        view.setInstructionTypeComments(
                name?.let { R.string.maint_request_instructions.getFormattedString(it) },
                instruction?.type?.description)
    }

    /**
     * Save is enabled only while the working instruction differs from the loaded copy, so undoing
     * an edit disables it again.
     */
    private fun updateDirtyState() {
        view.setSaveEnabled(originalInstruction != instruction)
    }

    /**
     * Collects one line per failed check, each ending in a newline, so several failures show
     * together in one dialog.
     */
    private fun validateInstruction(): String {
        val message = StringBuilder()

        if (instruction?.text.isNullOrBlank()) {
            message.append(R.string.instruction_val_no_text.getString()).append("\n")
        }

        if (instruction?.type == null) {
            message.append(R.string.instruction_val_no_type.getString()).append("\n")
        }

        if (instruction?.type?.expirationOption == ExpirationOption.REQUIRED_LIMITED) {
            val expirationDate = instruction?.expirationDate
            val startDate = instruction?.startDate

            // The limit is measured from the start date in limitUnit, as the picker's maximum is.
            val limitDate = addInterval(startDate, instruction?.type?.limit, instruction?.type?.limitUnit
                    ?: UnitOfMeasure.DAYS)
            // With a limit of 7 DAYS the limit date is start plus 7 days; an expiration at exactly
            // that instant passes because after() is strict, and one a day later fails.
            if (expirationDate != null && limitDate != null && expirationDate.after(limitDate)) {
                message.append(R.string.instruction_val_expiration_date_over_limit.getFormattedString(instruction?.type?.limit.toString())).append("\n")
            }
        }

        return message.toString()
    }

    /**
     * An interval of 0 falls back to one day, so such a type expires the day after it starts; an
     * interval of 3 in its intervalUnit gives start plus 3 of those units.
     */
    private fun calculateExpirationDate(startDate: Date?, type: FrontDeskInstructionType): Date? {
        return if (type.interval != 0)
            addInterval(startDate, type.interval, type.intervalUnit)
        else
            addInterval(startDate, 1, UnitOfMeasure.DAYS)
    }

    /**
     * With no occupant canEdit keeps its old value, false at first; otherwise editing needs an
     * editable type and an unrestricted occupant.
     */
    private fun updateCanEdit(t: FrontDeskInstructionType?) {
        val o = UnitLookupRepository.occupant
        if (o != null) {
            canEdit = t?.isEditable ?: false && !o.isRestricted
        }
    }

    /**
     * Nothing opens without a type; the maximum date matches the limit date used in
     * validateInstruction.
     */
    fun showDateRange() {
        val type = instruction?.type ?: return
        val startDate = instruction?.startDate ?: CalendarUtils.calendarBuildingTimezoneMidnightToday.time
        // Only REQUIRED_LIMITED types bound the picker; for the others maxDate is null.
        val maxDate = if (type.expirationOption == ExpirationOption.REQUIRED_LIMITED) addInterval(startDate, type.limit, type.limitUnit) else null

        view.openExpirationDatePicker(type.isOpenEnded, startDate, instruction?.expirationDate, maxDate)
    }

    fun showStartRange() {
        // Takes the current start date, or midnight today, plus midnight today.
        view.showStartDatePicker(instruction?.startDate ?: CalendarUtils.calendarBuildingTimezoneMidnightToday.time, CalendarUtils.calendarBuildingTimezoneMidnightToday.time)
    }

    fun selectType() {
        view.onTypeSelected(instruction?.type?.id)
    }

    public override fun handleBroadcast(context: Context, intent: Intent?) {
        when (intent?.action) {
            "com.welravia.clancyquay.front_desk_type" -> {
                val id = intent?.getStringExtra("key_front_desk_type")
                addDisposable(FrontDeskRepository.getInstructionType(id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ t ->
                            instruction?.type = t
                            // Here the expiration is cleared when the type is not open-ended and
                            // its interval is null, zero or negative, which is a different test
                            // from the hasNoExpiration test in setStartDate and onFirstViewAttach.
                            instruction?.expirationDate = if (!t.isOpenEnded && (t.interval ?: 0) <= 0) null else calculateExpirationDate(instruction?.startDate, t)
                            // Dirty state is checked for both new and existing instructions after
                            // a type change.
                            updateDirtyState()
                            showTypeInfo()
                            view.setExpiresDate(if (instruction?.expirationDate == null) null else instruction?.expirationDate!!.formatAbbrevMonth(CalendarUtils.buildingOrDefaulTimeZone))
                        }, {}))
            }
        }
    }
}
