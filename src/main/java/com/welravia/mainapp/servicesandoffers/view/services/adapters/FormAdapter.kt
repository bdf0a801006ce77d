/*
 * Builds a RecyclerView form for requesting a service. setData flattens the provider, the form's
 * about text, the occupant's contact details, the form prompts and its products into one ordered
 * list of BaseFormListItem entries, and ends the list with a submit row. Each item class maps to a
 * layout resource id that doubles as the view type, and a matching view holder renders it. Input
 * holders write the user's entries straight back into the item at their adapter position, so the
 * items list is the single store of what has been entered. On submit, serviceRequest walks that
 * list and packs the answers into a ServiceRequest for the listener; for staff occupants the
 * inputs are bound non-editable and the submit button is disabled.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.RadioButton
import android.widget.TimePicker

import androidx.recyclerview.widget.RecyclerView

import com.welravia.clancyquay.R
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.utils.*
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.core.view.holders.ObjectSpinnerAdapter
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.servicesandoffers.model.FormField
import com.welravia.mainapp.servicesandoffers.model.PromptType
import com.welravia.mainapp.servicesandoffers.model.Product
import com.welravia.mainapp.servicesandoffers.model.ServiceForm
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestFormPrompt
import com.welravia.mainapp.unitlookup.model.Occupant

import kotlinx.android.synthetic.main.form_about.view.*
import kotlinx.android.synthetic.main.form_field_checkbox.view.*
import kotlinx.android.synthetic.main.form_field_date.view.*
import kotlinx.android.synthetic.main.form_field_dropdown.view.*
import kotlinx.android.synthetic.main.form_field_email.view.*
import kotlinx.android.synthetic.main.form_field_name.view.*
import kotlinx.android.synthetic.main.form_field_numeric.view.*
import kotlinx.android.synthetic.main.form_field_phone.view.*
import kotlinx.android.synthetic.main.form_field_product.view.*
import kotlinx.android.synthetic.main.form_field_product_section.view.*
import kotlinx.android.synthetic.main.form_field_radio.view.*
import kotlinx.android.synthetic.main.form_field_text.view.*
import kotlinx.android.synthetic.main.form_field_time.view.*
import kotlinx.android.synthetic.main.form_field_valet_ticket.view.*
import kotlinx.android.synthetic.main.form_staff_message.view.*
import kotlinx.android.synthetic.main.form_submission.view.*
import kotlinx.android.synthetic.main.provider_hours_of_operation.view.*

import java.text.NumberFormat
import java.util.Calendar
import java.util.Currency
import java.util.Date

import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.AboutFormListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.EmailListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.NameListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.PhoneListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.ProductListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.ProviderInfoListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.SectionListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.StaffMessageListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.SubmissionListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.PromptItem.CheckboxListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.PromptItem.DateListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.PromptItem.DropdownListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.PromptItem.NumericListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.PromptItem.RadioListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.PromptItem.TextListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.PromptItem.TimeListItem
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem.PromptItem.ValetTicketListItem

/**
 * The finished ServiceRequest leaves the adapter through submissionListener when the submit row's
 * button is tapped.
 */
class FormAdapter(
    val submissionListener: ServiceSelectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list shared by every holder: getItemViewType and onBindViewHolder read it, and the
     * updater classes write input into its entries by adapterPosition, so its order must match
     * what the RecyclerView was last told through notifyDataSetChanged.
     */
    val items = mutableListOf<BaseFormListItem>()
    /**
     * Drives editability: each input holder is bound with !isStaff, and the submit button is
     * enabled only when this is false. It changes only when setData gets a non-null occupant, so a
     * null occupant leaves the value from the previous call in place.
     */
    private var isStaff = false

    /**
     * Rebuilds the whole list in a fixed order: staff message (staff only), provider info, about
     * text, name, phone and email, sorted prompts, the product header with sorted products, and
     * last the submit row. Previous items, including anything typed into them, are discarded.
     */
    fun setData(provider: ServiceProvider?, form: ServiceForm, occupant: Occupant?) {
        items.clear()
        // isStaff is read from the occupant before any holder is bound, and a staff occupant also
        // gets a message row at the very top.
        occupant?.let {
            isStaff = it.isStaff
            if (it.isStaff) {
                addStaffMessage(it)
            }
        }
        if (provider != null) {
            addServiceProvider(provider)
        }
        // The about row is added only when letIfNotBlank runs its block for the form's about text.
        form.about?.letIfNotBlank {
            addAbout(it)
        }
        addOccupantFields(occupant)
        addPrompts(form.prompts)
        addProducts(form.products)
        addSubmission()
        // A full refresh is needed because the list is replaced wholesale and its count and item
        // types can all change.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * View types are layout resource ids, so one id both picks the holder class and names the
     * layout to inflate. Any id not listed here throws; getItemViewType never returns such an id
     * for the current item classes.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = when (viewType) {
        R.layout.provider_hours_of_operation -> ProviderInfoViewHolder(parent.inflate(viewType))
        R.layout.form_staff_message -> StaffMessageViewHolder(parent.inflate(viewType))
        R.layout.form_about -> AboutViewHolder(parent.inflate(viewType))
        R.layout.form_field_name -> NameViewHolder(parent.inflate(viewType))
        R.layout.form_field_phone -> PhoneViewHolder(parent.inflate(viewType))
        R.layout.form_field_email -> EmailViewHolder(parent.inflate(viewType))
        R.layout.form_field_text -> TextViewHolder(parent.inflate(viewType))
        R.layout.form_field_date -> DateViewHolder(parent.inflate(viewType))
        R.layout.form_field_dropdown -> DropdownViewHolder(parent.inflate(viewType))
        R.layout.form_field_radio -> RadioViewHolder(parent.inflate(viewType))
        R.layout.form_field_checkbox -> CheckboxViewHolder(parent.inflate(viewType))
        R.layout.form_field_time -> TimeViewHolder(parent.inflate(viewType))
        R.layout.form_field_numeric -> NumericViewHolder(parent.inflate(viewType))
        R.layout.form_field_valet_ticket -> ValetTicketViewHolder(parent.inflate(viewType))
        R.layout.form_field_product_section -> SectionViewHolder(parent.inflate(viewType))
        R.layout.form_field_product -> ProductViewHolder(parent.inflate(viewType))
        R.layout.form_submission -> SubmissionViewHolder(parent.inflate(viewType))

        else -> throw IllegalArgumentException("Unknown viewType: $viewType")
    }

    /**
     * Each branch's cast relies on getItemViewType and onCreateViewHolder pairing an item class
     * with its holder class; if the two tables drift apart the cast throws ClassCastException.
     * Input holders get !isStaff as their editable flag, while display-only holders take the item
     * alone.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is StaffMessageViewHolder -> holder.bind(items[position] as StaffMessageListItem)
            is ProviderInfoViewHolder -> holder.bind(items[position] as ProviderInfoListItem)
            is AboutViewHolder -> holder.bind(items[position] as AboutFormListItem)
            is NameViewHolder -> holder.bind(items[position] as NameListItem, !isStaff)
            is PhoneViewHolder -> holder.bind(items[position] as PhoneListItem, !isStaff)
            is EmailViewHolder -> holder.bind(items[position] as EmailListItem, !isStaff)
            is TextViewHolder -> holder.bind(items[position] as TextListItem, !isStaff)
            is DateViewHolder -> holder.bind(items[position] as DateListItem, !isStaff)
            is DropdownViewHolder -> holder.bind(items[position] as DropdownListItem, !isStaff)
            is RadioViewHolder -> holder.bind(items[position] as RadioListItem, !isStaff)
            is CheckboxViewHolder -> holder.bind(items[position] as CheckboxListItem, !isStaff)
            is TimeViewHolder -> holder.bind(items[position] as TimeListItem, !isStaff)
            is NumericViewHolder -> holder.bind(items[position] as NumericListItem, !isStaff)
            is ValetTicketViewHolder -> holder.bind(items[position] as ValetTicketListItem, !isStaff)
            is SectionViewHolder -> holder.bind(items[position] as SectionListItem)
            is ProductViewHolder -> holder.bind(items[position] as ProductListItem, !isStaff)
            is SubmissionViewHolder -> {
                // The submit row has no item data to bind, only whether its button may be pressed.
                holder.bind(!isStaff)
            }
        }
    }

    /**
     * BaseFormListItem and PromptItem are sealed and this when is an expression, so a new item
     * class fails to compile until it gets a layout here; onCreateViewHolder and onBindViewHolder
     * then need matching branches added by hand.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is StaffMessageListItem -> R.layout.form_staff_message
        is ProviderInfoListItem -> R.layout.provider_hours_of_operation
        is AboutFormListItem -> R.layout.form_about
        is NameListItem -> R.layout.form_field_name
        is PhoneListItem -> R.layout.form_field_phone
        is EmailListItem -> R.layout.form_field_email
        is TextListItem -> R.layout.form_field_text
        is DateListItem -> R.layout.form_field_date
        is DropdownListItem -> R.layout.form_field_dropdown
        is RadioListItem -> R.layout.form_field_radio
        is CheckboxListItem -> R.layout.form_field_checkbox
        is TimeListItem -> R.layout.form_field_time
        is NumericListItem -> R.layout.form_field_numeric
        is ValetTicketListItem -> R.layout.form_field_valet_ticket
        is SectionListItem -> R.layout.form_field_product_section
        is ProductListItem -> R.layout.form_field_product
        is SubmissionListItem -> R.layout.form_submission
    }

    private fun addServiceProvider(provider: ServiceProvider) {
        items.add(ProviderInfoListItem(provider))
    }

    private fun addAbout(about: String) {
        items.add(AboutFormListItem(about))
    }

    /**
     * The three contact fields are always added, prefilled from the occupant or left as empty
     * strings when there is none.
     */
    private fun addOccupantFields(occupant: Occupant?) {
        items.add(NameListItem(occupant?.name ?: ""))
        items.add(PhoneListItem(occupant?.cellPhone ?: ""))
        items.add(EmailListItem(occupant?.email ?: ""))
    }

    /**
     * Adds nothing for a null list and no header for an empty one, so the header only appears
     * above at least one product. The parameter shadows the adapter's items field, which is why
     * the adapter list is reached as this.items.
     */
    private fun addProducts(items: List<Product>?) {
        if (items == null) return
        if (items.isNotEmpty()) {
            this.items.add(SectionListItem(R.string.lifestyle_request_product_section_title.getString()))
        }
        // Order comes from ProductComparator; each product row starts with quantity 0.
        items.sortedWith(ProductComparator()).forEach { product ->
            this.items.add(ProductListItem(product))
        }
    }

    private fun addStaffMessage(occupant: Occupant) {
        items.add(StaffMessageListItem(occupant))
    }

    /**
     * Turns each prompt, in PromptComparator order, into the list item for its PromptType. PRODUCT
     * prompts produce no row here, because products are listed from form.products instead.
     */
    private fun addPrompts(fields: List<ServiceRequestFormPrompt>?) {
        if (fields == null) return
        fields.sortedWith(PromptComparator()).forEach { prompt ->
            val item = when (PromptType.fromId(prompt.typeId)) {
                PromptType.TEXT -> TextListItem(prompt)
                PromptType.DATE -> DateListItem(prompt)
                PromptType.DROPDOWN -> DropdownListItem(prompt)
                PromptType.RADIO -> RadioListItem(prompt)
                PromptType.CHECKBOX -> CheckboxListItem(prompt)
                PromptType.TIME -> TimeListItem(prompt)
                PromptType.NUMERIC -> NumericListItem(prompt)
                PromptType.PRODUCT -> null
                PromptType.VALET_TICKET -> ValetTicketListItem(prompt)
            }
            // Drops the null left by PRODUCT prompts so only rows with a holder enter the list.
            if (item != null) {
                this.items.add(item)
            }
        }
    }

    private fun addSubmission() {
        items.add(SubmissionListItem())
    }

    // Collects the entered values into a request for submission
    private fun serviceRequest(): ServiceRequest {
        // A new request is built on each call, so it reflects whatever the items hold at the
        // moment submit is tapped.
        val serviceRequest = ServiceRequest()
        val formFields = mutableListOf<FormField>()
        // Name, phone and email become top-level request properties; every other answer becomes a
        // FormField. Staff message, provider, about, section and submit rows fall through to the
        // empty else. Each single-value prompt adds a field only when letIfNotBlank runs its block
        // on the value.
        items.forEach { item ->
            when (item) {
                is NameListItem -> serviceRequest.name = item.name
                is PhoneListItem -> serviceRequest.phone = item.phone
                is EmailListItem -> serviceRequest.email = item.email
                is TextListItem -> item.value.letIfNotBlank {
                    formFields.add(FormField(value = it, promptId = item.prompt.promptId, title = item.prompt.text, prompt = item.prompt))
                }
                is DateListItem -> item.value.letIfNotBlank {
                    formFields.add(FormField(value = it, promptId = item.prompt.promptId, title = item.prompt.text, prompt = item.prompt))
                }
                is DropdownListItem -> item.value.letIfNotBlank {
                    formFields.add(FormField(value = it, promptId = item.prompt.promptId, title = item.prompt.text, prompt = item.prompt))
                }
                is RadioListItem -> item.value.letIfNotBlank {
                    formFields.add(FormField(value = it, promptId = item.prompt.promptId, title = item.prompt.text, prompt = item.prompt))
                }
                is CheckboxListItem -> {
                    // An empty checkbox set adds no field; return@forEach moves on to the next
                    // item rather than leaving serviceRequest.
                    if (item.selections.isEmpty()) return@forEach
                    // Selections are joined in their set order, which for mutableSetOf is
                    // insertion order: checking Towels then Soap gives "Towels, Soap". The prompt
                    // sent is a new one carrying only the CHECKBOX type id, not the item's own
                    // prompt.
                    formFields.add(
                            FormField(
                                    value = item.selections.joinToString(", "),
                                    promptId = item.prompt.promptId,
                                    title = item.prompt.text,
                                    prompt = ServiceRequestFormPrompt(typeId = PromptType.CHECKBOX.id)
                            )
                    )
                }
                is TimeListItem -> item.value.letIfNotBlank {
                    formFields.add(FormField(value = it, promptId = item.prompt.promptId, title = item.prompt.text, prompt = item.prompt))
                }
                is NumericListItem -> item.value.letIfNotBlank {
                    formFields.add(FormField(value = it, promptId = item.prompt.promptId, title = item.prompt.text, prompt = item.prompt))
                }
                is ValetTicketListItem -> item.value.letIfNotBlank {
                    formFields.add(FormField(value = it, promptId = item.prompt.promptId, title = item.prompt.text, prompt = item.prompt))
                }
                is ProductListItem -> {
                    // Every product row adds a field, whatever its quantity, 0 included. The
                    // quantity becomes the value, the product id fills promptId and the price
                    // travels as chargeAmount; 2 of a product priced 5 gives value "2" with
                    // chargeAmount 5.
                    formFields.add(
                            FormField(
                                    value = item.quantity.toString(),
                                    promptId = item.product.id,
                                    title = item.product.name,
                                    chargeAmount = item.product.price,
                                    prompt = ServiceRequestFormPrompt(typeId = PromptType.PRODUCT.id)
                            )
                    )
                }
                else -> {
                }
            }
        }

        serviceRequest.formFields = formFields

        return serviceRequest
    }

    /**
     * One entry per row. Entries with var fields or a mutable set hold answers that view holders
     * write into; the rest carry display data only.
     */
    sealed class BaseFormListItem {
        class StaffMessageListItem(val occupant: Occupant) : BaseFormListItem()
        class ProviderInfoListItem(val provider: ServiceProvider?) : BaseFormListItem()
        class AboutFormListItem(val about: String?) : BaseFormListItem()
        /**
         * Starts with the occupant's name from setData and is overwritten by NameUpdater on each
         * change in the name field.
         */
        class NameListItem(var name: String) : BaseFormListItem()
        class PhoneListItem(var phone: String) : BaseFormListItem()
        class EmailListItem(var email: String) : BaseFormListItem()
        class SectionListItem(val sectionName: String) : BaseFormListItem()
        class ProductListItem(val product: Product) : BaseFormListItem() {
            /**
             * Kept in step with the number picker by ProductSelectionUpdater and read by
             * serviceRequest.
             */
            var quantity: Int = 0
        }

        /**
         * The shared prompt supplies the title, required flag, options and line count; each
         * subclass holds the answer in the form its widget produces.
         */
        sealed class PromptItem(val prompt: ServiceRequestFormPrompt) : BaseFormListItem() {
            class TextListItem(prompt: ServiceRequestFormPrompt) : PromptItem(prompt) {
                var value: String? = null
            }

            class DateListItem(prompt: ServiceRequestFormPrompt) : PromptItem(prompt) {
                var value: String? = null
            }

            class DropdownListItem(prompt: ServiceRequestFormPrompt) : PromptItem(prompt) {
                var value: String? = null

                // Leading empty entry stands for no selection
                val options: List<String>
                    get() {
                        // Options come from splitting promptOptions on exactly ", ", so "Small,
                        // Medium, Large" gives ["", "Small", "Medium", "Large"], while
                        // "Small,Medium" stays one option. A null promptOptions leaves only the
                        // empty entry. The list is rebuilt on every read.
                        return mutableListOf<String>("").also {
                            it.addAll(prompt.promptOptions?.split(", ") ?: emptyList())
                        }
                    }
            }

            class RadioListItem(prompt: ServiceRequestFormPrompt) : PromptItem(prompt) {
                var value: String? = null
            }

            class CheckboxListItem(prompt: ServiceRequestFormPrompt) : PromptItem(prompt) {
                /**
                 * A set, so re-adding an option that is already stored, as happens while bind
                 * restores check states, leaves one copy.
                 */
                val selections = mutableSetOf<String>()
            }

            class TimeListItem(prompt: ServiceRequestFormPrompt) : PromptItem(prompt) {
                var value: String? = null
            }

            class NumericListItem(prompt: ServiceRequestFormPrompt) : PromptItem(prompt) {
                var value: String? = null
            }

            class ValetTicketListItem(prompt: ServiceRequestFormPrompt) : PromptItem(prompt) {
                var value: String? = null
            }
        }

        /**
         * Marker for the submit row; it carries no data.
         */
        class SubmissionListItem : BaseFormListItem()
    }

    /**
     * Shows the provider's photo, name and hours, each only when present: a part is hidden when
     * letIfNotBlank returns null for it. For hours the whole hoursOfOperationGroup is hidden, not
     * just the text.
     */
    private class ProviderInfoViewHolder(view: View) : BaseViewHolder(view) {
        fun bind(item: ProviderInfoListItem?) {
            val photoUrl = item?.provider?.photo
            // show is called again on each bind because a recycled holder may have hidden the
            // image for an earlier provider.
            if (photoUrl.letIfNotBlank {
                        itemView.serviceProviderImage.show()
                        itemView.serviceProviderImage.displayImage(it)
                    } == null) {
                itemView.serviceProviderImage.hide()
            }
            val name = item?.provider?.name
            if (name.letIfNotBlank {
                        itemView.serviceProviderName.show()
                        itemView.serviceProviderName.text = it
                    } == null) {
                itemView.serviceProviderName.hide()
            }
            val hoursOfOperation = item?.provider?.hoursOfOperation
            if (hoursOfOperation.letIfNotBlank {
                        itemView.hoursOfOperationGroup.show()
                        itemView.serviceHoursOfOperation.text = it
                    } == null) {
                itemView.hoursOfOperationGroup.hide()
            }
        }
    }

    private class AboutViewHolder(view: View) : BaseViewHolder(view) {
        init {
            itemView.titleView.text = R.string.lifestyle_about_form.getString()
            // Toggles the about text between expanded and collapsed and swaps the title's end
            // drawable to a down or up arrow to match. It is set once in init since it only
            // depends on the view's visibility at click time.
            itemView.aboutFormSection.setOnClickListener {
                if (itemView.aboutFormView.visibility == View.VISIBLE) {
                    itemView.aboutFormView.collapse()
                    itemView.aboutFormSection.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_24dp, 0)
                } else {
                    itemView.aboutFormView.expand()
                    itemView.aboutFormSection.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_24dp, 0)
                }
            }
        }

        fun bind(aboutItem: AboutFormListItem?) {
            // LinkMovementMethod lets links in the HTML-converted text respond to taps.
            itemView.aboutFormView.movementMethod = LinkMovementMethod.getInstance()
            itemView.aboutFormView.text = aboutItem?.about.fromHtml()
        }
    }

    /**
     * The contact holders are inner classes so their updaters can reach the adapter's items list;
     * typed text flows through a TextChangeListener into the NameListItem at this holder's adapter
     * position.
     */
    inner class NameViewHolder(view: View) : BaseViewHolder(view) {
        init {
            itemView.nameEditView.imeOptions = EditorInfo.IME_ACTION_NEXT
            // Registered once in init rather than in bind, so recycling the holder does not stack
            // listeners.
            itemView.nameEditView.addTextChangedListener(TextChangeListener { NameUpdater().invoke(it.toString()) })
            // Highlights the title while the field has focus and restores the normal title color
            // when focus leaves.
            itemView.nameEditView.setOnFocusChangeListener { _, hasFocus ->
                itemView.nameTitleView.setTextColor(getColor(if (hasFocus) R.color.selector_view_color else R.color.form_title_color))
            }
            itemView.focusOnClick(itemView.nameEditView)
        }

        fun bind(nameItem: NameListItem, isEditable: Boolean) {
            itemView.nameEditView.setText(nameItem.name)
            // A non-editable field cannot take focus from touch, so staff cannot type into it,
            // though the text is still shown.
            itemView.nameEditView.isFocusableInTouchMode = isEditable
        }

        private inner class NameUpdater : (String) -> Unit {
            override fun invoke(value: String) {
                // adapterPosition is NO_POSITION while the holder has no current position, such as
                // during the pending layout after notifyDataSetChanged; the change is dropped then
                // instead of being written to a wrong index.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (items[adapterPosition] as NameListItem).name = value
                }
            }
        }
    }

    inner class PhoneViewHolder(view: View) : BaseViewHolder(view) {
        init {
            itemView.phoneEditView.imeOptions = EditorInfo.IME_ACTION_NEXT
            itemView.phoneEditView.addTextChangedListener(TextChangeListener { PhoneUpdater().invoke(it.toString()) })
            itemView.phoneEditView.setOnFocusChangeListener { _, hasFocus ->
                itemView.phoneTitleView.setTextColor(getColor(if (hasFocus) R.color.selector_view_color else R.color.form_title_color))
            }
            itemView.focusOnClick(itemView.phoneEditView)
        }

        fun bind(phoneItem: PhoneListItem, isEditable: Boolean) {
            itemView.phoneEditView.setText(phoneItem.phone)
            itemView.phoneEditView.isFocusableInTouchMode = isEditable
        }

        private inner class PhoneUpdater : (String) -> Unit {
            override fun invoke(value: String) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (items[adapterPosition] as PhoneListItem).phone = value
                }
            }
        }
    }

    inner class EmailViewHolder(view: View) : BaseViewHolder(view) {
        init {
            // Email is the last contact field, and it gets DONE where name and phone get NEXT.
            itemView.emailEditView.imeOptions = EditorInfo.IME_ACTION_DONE
            itemView.emailEditView.addTextChangedListener(TextChangeListener { EmailUpdater().invoke(it.toString()) })
            itemView.emailEditView.setOnFocusChangeListener { _, hasFocus ->
                itemView.emailTitleView.setTextColor(getColor(if (hasFocus) R.color.selector_view_color else R.color.form_title_color))
            }
            itemView.focusOnClick(itemView.emailEditView)
        }

        fun bind(emailItem: EmailListItem, isEditable: Boolean) {
            itemView.emailEditView.setText(emailItem.email)
            itemView.emailEditView.isFocusableInTouchMode = isEditable
        }

        private inner class EmailUpdater : (String) -> Unit {
            override fun invoke(value: String) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (items[adapterPosition] as EmailListItem).email = value
                }
            }
        }
    }

    /**
     * Tells a staff occupant why the form is limited, with a separate message for read-only
     * access.
     */
    private class StaffMessageViewHolder(view: View) : BaseViewHolder(view) {
        fun bind(occupantItem: StaffMessageListItem) {
            itemView.staffMessageView.text = (
                if (occupantItem.occupant.isReadOnly) {
                    R.string.error_message_read_only_access
                } else {
                    R.string.error_message_staff_access
                }
            ).getString()
        }
    }

    private class SectionViewHolder(view: View) : BaseViewHolder(view) {
        fun bind(sectionItem: SectionListItem) {
            itemView.section.text = sectionItem.sectionName
        }
    }

    /**
     * Shows a product's name, price and chosen quantity; changes on the number picker reach the
     * item through ProductSelectionUpdater, registered once in init.
     */
    inner class ProductViewHolder(view: View) : BaseViewHolder(view) {
        init {
            itemView.stepNumberPickerView.setOnNumberChangeListener(ProductSelectionUpdater())
        }

        fun bind(productItem: ProductListItem, isEditable: Boolean) {
            itemView.itemName.text = productItem.product.name
            // The price is shown only when the current building has a currency code that
            // Currency.getInstance accepts. An unknown code throws IllegalArgumentException, which
            // is turned into null so the chain stops and chargeAmount is not touched. A null price
            // shows an empty string.
            BuildingRepository.currentBuilding()?.currencyCode
                    ?.let { code ->
                        try {
                            Currency.getInstance(code)
                        } catch (e: IllegalArgumentException) {
                            null
                        }
                    }
                    ?.let { currency ->
                        val amount = productItem.product.price?.toDouble()?.let { price ->
                            val format = NumberFormat.getCurrencyInstance()
                            // Number layout follows the device's default locale while the currency
                            // supplies the symbol; price 12.5 in USD under an en-US locale prints
                            // as $12.50.
                            format.maximumFractionDigits = 2
                            format.currency = currency
                            format.format(price)
                        }
                        itemView.chargeAmount.text = amount ?: ""
                    }
            // Restores the stored quantity on rebind; with isEditable false the picker is also
            // made non-clickable.
            itemView.stepNumberPickerView.selectedNumber = productItem.quantity
            itemView.stepNumberPickerView.isClickable = isEditable
        }

        private inner class ProductSelectionUpdater : (Int) -> Unit {
            override fun invoke(value: Int) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (items[adapterPosition] as ProductListItem).quantity = value
                }
            }
        }
    }

    inner class TextViewHolder(view: View) : BaseViewHolder(view) {
        init {
            itemView.textEditView.imeOptions = EditorInfo.IME_ACTION_NONE
            itemView.textEditView.addTextChangedListener(TextChangeListener { TextUpdater().invoke(it.toString()) })
            itemView.textEditView.setOnFocusChangeListener { _, hasFocus ->
                itemView.textTitleView.setTextColor(getColor(if (hasFocus) R.color.selector_view_color else R.color.form_title_color))
            }
            itemView.focusOnClick(itemView.textEditView)
        }

        /**
         * Each prompt row shows its required indicator only for prompts marked isRequired; the
         * indicator is visual only, and serviceRequest does not read isRequired.
         */
        fun bind(textItem: TextListItem, isEditable: Boolean) {
            if (textItem.prompt.isRequired) {
                itemView.textRequiredIndicator.show()
            } else {
                itemView.textRequiredIndicator.hide()
            }
            itemView.textTitleView.text = textItem.prompt.text
            // Falls back to one line when the prompt gives no count; setLines fixes the height,
            // where the numeric and valet rows use setMinLines.
            itemView.textEditView.setLines(textItem.prompt.numberOfTextboxLines ?: 1)
            itemView.textEditView.setText(textItem.value)
            itemView.textEditView.isFocusableInTouchMode = isEditable
        }

        private inner class TextUpdater : (String) -> Unit {
            override fun invoke(value: String) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (items[adapterPosition] as TextListItem).value = value
                }
            }
        }
    }

    /**
     * Tapping the row opens a date picker; the chosen date is written into datePickerView, and the
     * text listener copies that text into the item, so the stored value is the formatted string
     * rather than a date.
     */
    inner class DateViewHolder(view: View) : BaseViewHolder(view) {
        init {
            itemView.datePickerView.addTextChangedListener(TextChangeListener { DateUpdater().invoke(it.toString()) })
            itemView.setOnClickListener { view ->
                val currentCalendar = Calendar.getInstance()
                currentCalendar.time = Date()
                // The dialog always opens on today's date. Calendar.MONTH and DatePickerDialog
                // both count months from zero, so the value passes through unchanged.
                val dialog = DatePickerDialog(view.context, DateSetListener(), currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH))
                dialog.show()
            }
        }

        fun bind(dateItem: DateListItem, isEditable: Boolean) {
            if (dateItem.prompt.isRequired) {
                itemView.dateRequiredIndicator.show()
            } else {
                itemView.dateRequiredIndicator.hide()
            }
            itemView.dateTitleView.text = dateItem.prompt.text
            itemView.datePickerView.text = dateItem.value
            // The click listener sits on itemView, so the row's clickability decides whether the
            // picker can open.
            itemView.isClickable = isEditable
        }

        private inner class DateSetListener : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                val calendar = Calendar.getInstance()
                calendar.set(year, month, dayOfMonth)
                // Writing the text is enough, because DateUpdater is listening on this view and
                // stores it in the item.
                itemView.datePickerView.text = calendar.time.formatAbbrevMonth()
            }
        }

        private inner class DateUpdater : (String) -> Unit {
            override fun invoke(value: String) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (items[adapterPosition] as DateListItem).value = value
                }
            }
        }
    }

    inner class DropdownViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * Replaced on every bind with a new adapter holding the bound item's options; the
         * selection listener reads the chosen string from it.
         */
        var spinnerAdapter: ObjectSpinnerAdapter<String>? = null
            private set

        init {
            // The spinner reports its first selection before it has laid out a view for it.
            itemView.dropdownView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                private val listener = DropdownItemSelectionListener()
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = listener(parent, view, position, id)
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        /**
         * Builds the options, installs them in a fresh adapter and reselects the stored answer.
         */
        fun bind(dropdownItem: DropdownListItem, isEditable: Boolean) {
            if (dropdownItem.prompt.isRequired) {
                itemView.dropdownRequiredIndicator.show()
            } else {
                itemView.dropdownRequiredIndicator.hide()
            }
            itemView.dropdownTitleView.text = dropdownItem.prompt.text
            val options = dropdownItem.options
            spinnerAdapter = ObjectSpinnerAdapter(itemView.context, R.layout.rounded_spinner_item, R.id.sortingTypeName)
            spinnerAdapter?.clear()
            spinnerAdapter?.addAll(options.toMutableList())
            itemView.dropdownView.adapter = spinnerAdapter
            // indexOf gives -1 for a null or unknown value and 0 for the empty entry; both land on
            // position 0, the no-selection entry. A stored "Medium" with the options above matches
            // 2 and is reselected.
            val match = options.indexOf(dropdownItem.value)
            if (match > 0) {
                itemView.dropdownView.setSelection(match)
            } else {
                itemView.dropdownView.setSelection(0)
            }
            // Disabling the spinner keeps staff from opening it.
            itemView.dropdownView.isEnabled = isEditable
        }

        /**
         * Stores the string at the chosen position, so picking position 0 stores the empty string,
         * which serviceRequest then passes through letIfNotBlank.
         */
        private inner class DropdownItemSelectionListener : (AdapterView<*>?, View?, Int, Long) -> Unit {
            override fun invoke(p1: AdapterView<*>?, view: View?, pos: Int, p3: Long) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (items[adapterPosition] as DropdownListItem).value = spinnerAdapter?.getItem(pos)
                }
            }
        }
    }

    /**
     * Rebuilds one RadioButton per option on every bind. The holder is not inner, so its listener
     * writes to the bound RadioListItem directly instead of looking it up in items.
     */
    private class RadioViewHolder(view: View) : BaseViewHolder(view) {
        fun bind(radioItem: RadioListItem, isEditable: Boolean) {
            if (radioItem.prompt.isRequired) {
                itemView.radioRequiredIndicator.show()
            } else {
                itemView.radioRequiredIndicator.hide()
            }
            itemView.radioTitleView.text = radioItem.prompt.text
            // Detached first so removing old buttons and checking the stored option during the
            // rebuild do not write into the item.
            itemView.radioGroupView.setOnCheckedChangeListener(null)
            itemView.radioGroupView.removeAllViews()
            // Options are split on ", " exactly as in DropdownListItem, but with no leading empty
            // entry.
            radioItem.prompt.promptOptions?.split(", ")?.forEach { option ->
                val button = RadioButton(itemView.context)
                button.text = option
                itemView.radioGroupView.addView(button)
                // RadioGroup gives a button without an id a generated one when it is added, which
                // is why addView comes before check reads button.id.
                if (radioItem.value == option) {
                    itemView.radioGroupView.check(button.id)
                }
                button.isClickable = isEditable
            }
            // Reattached only after the rebuild, so from here on only user taps update the item.
            itemView.radioGroupView.setOnCheckedChangeListener { group, buttonId ->
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    radioItem.value = group.findViewById<RadioButton>(buttonId).text.toString()
                }
            }
        }
    }

    /**
     * Like RadioViewHolder, creates one CheckBox per option on each bind and writes straight into
     * the bound item's selections set.
     */
    private class CheckboxViewHolder(view: View) : BaseViewHolder(view) {
        fun bind(checkboxItem: CheckboxListItem, isEditable: Boolean) {
            if (checkboxItem.prompt.isRequired) {
                itemView.checkboxRequiredIndicator.show()
            } else {
                itemView.checkboxRequiredIndicator.hide()
            }
            itemView.checkboxTitleView.text = checkboxItem.prompt.text
            // Clearing first stops a recycled holder from keeping check boxes from an earlier
            // prompt.
            itemView.checkboxGroupViewContainer.removeAllViews()
            checkboxItem.prompt.promptOptions?.split(", ")?.forEach { option ->
                val button = CheckBox(itemView.context)
                // Attached before isChecked is set, so restoring a stored option calls add again,
                // which the set absorbs. Unchecking removes the option's text.
                button.setOnCheckedChangeListener { buttonView, isChecked ->
                    val text = buttonView.text.toString()
                    if (isChecked) {
                        checkboxItem.selections.add(text)
                    } else {
                        checkboxItem.selections.remove(text)
                    }
                }
                button.text = option
                button.isChecked = checkboxItem.selections.contains(option)
                button.isClickable = isEditable
                itemView.checkboxGroupViewContainer.addView(button)
            }
        }
    }

    /**
     * Works like DateViewHolder: the picker writes formatted text into timePickerView, and
     * TimeUpdater copies that text into the item.
     */
    inner class TimeViewHolder(view: View) : BaseViewHolder(view) {
        init {
            itemView.timePickerView.addTextChangedListener(TextChangeListener { TimeUpdater().invoke(it.toString()) })
            itemView.setOnClickListener { view ->
                val currentCalendar = Calendar.getInstance()
                currentCalendar.time = Date()
                // The dialog opens at 00:00 rather than the stored time, in 12- or 24-hour mode
                // following the device setting.
                val dialog = TimePickerDialog(view.context, TimeSetListener(), 0, 0, DateFormat.is24HourFormat(view.context))
                dialog.show()
            }
        }

        fun bind(timeItem: TimeListItem, isEditable: Boolean) {
            if (timeItem.prompt.isRequired) {
                itemView.timeRequiredIndicator.show()
            } else {
                itemView.timeRequiredIndicator.hide()
            }
            itemView.timeTitleView.text = timeItem.prompt.text
            itemView.timePickerView.text = timeItem.value
            itemView.isClickable = isEditable
        }

        private inner class TimeSetListener : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
                val calendar = Calendar.getInstance()
                // Only the hour and minute come from the picker; year, month and day are all set
                // to 0.
                calendar.set(0, 0, 0, hour, minute)
                itemView.timePickerView.text = calendar.time.formatShortTime()
            }
        }

        private inner class TimeUpdater : (String) -> Unit {
            override fun invoke(value: String) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (items[adapterPosition] as TimeListItem).value = value
                }
            }
        }
    }

    /**
     * Same input flow as the text row, but with setMinLines so the box can grow past the prompt's
     * line count.
     */
    inner class NumericViewHolder(view: View) : BaseViewHolder(view) {
        init {
            itemView.numericView.imeOptions = EditorInfo.IME_ACTION_NONE
            itemView.numericView.addTextChangedListener(TextChangeListener { NumericUpdater().invoke(it.toString()) })
            itemView.numericView.setOnFocusChangeListener { _, hasFocus ->
                itemView.numericTitleView.setTextColor(getColor(if (hasFocus) R.color.selector_view_color else R.color.form_title_color))
            }
            itemView.focusOnClick(itemView.numericView)
        }

        fun bind(numericItem: NumericListItem, isEditable: Boolean) {
            if (numericItem.prompt.isRequired) {
                itemView.numericRequiredIndicator.show()
            } else {
                itemView.numericRequiredIndicator.hide()
            }
            itemView.numericTitleView.text = numericItem.prompt.text
            itemView.numericView.setMinLines(numericItem.prompt.numberOfTextboxLines ?: 1)
            itemView.numericView.setText(numericItem.value)
            itemView.numericView.isFocusableInTouchMode = isEditable
        }

        private inner class NumericUpdater : (String) -> Unit {
            override fun invoke(value: String) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (items[adapterPosition] as NumericListItem).value = value
                }
            }
        }
    }

    /**
     * Same input flow as the text row, storing the typed ticket as the item's value.
     */
    inner class ValetTicketViewHolder(view: View) : BaseViewHolder(view) {
        init {
            itemView.valetTextEditView.imeOptions = EditorInfo.IME_ACTION_NONE
            itemView.valetTextEditView.addTextChangedListener(TextChangeListener { ValetTicketUpdater().invoke(it.toString()) })
            itemView.valetTextEditView.setOnFocusChangeListener { _, hasFocus ->
                itemView.valetTitleView.setTextColor(getColor(if (hasFocus) R.color.selector_view_color else R.color.form_title_color))
            }
            itemView.focusOnClick(itemView.valetTextEditView)
        }

        fun bind(valetTicketItem: ValetTicketListItem, isEditable: Boolean) {
            if (valetTicketItem.prompt.isRequired) {
                itemView.valetTicketRequiredIndicator.show()
            } else {
                itemView.valetTicketRequiredIndicator.hide()
            }
            itemView.valetTitleView.text = valetTicketItem.prompt.text
            itemView.valetTextEditView.setMinLines(valetTicketItem.prompt.numberOfTextboxLines ?: 1)
            itemView.valetTextEditView.setText(valetTicketItem.value)
            itemView.valetTextEditView.isFocusableInTouchMode = isEditable
        }

        private inner class ValetTicketUpdater : (String) -> Unit {
            override fun invoke(value: String) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (items[adapterPosition] as ValetTicketListItem).value = value
                }
            }
        }
    }

    /**
     * Inner so the click handler can call serviceRequest on the adapter's current items.
     */
    private inner class SubmissionViewHolder(view: View) : BaseViewHolder(view) {
        init {
            // Each tap builds a new request from the items and hands it to the listener.
            itemView.serviceSubmissionButton.setOnClickListener {
                submissionListener.onServiceSelected(serviceRequest())
            }
        }

        /**
         * Receives !isStaff, so the button can be pressed only by non-staff occupants.
         */
        fun bind(isEnabled: Boolean) {
            itemView.serviceSubmissionButton.isEnabled = isEnabled
        }
    }
}
