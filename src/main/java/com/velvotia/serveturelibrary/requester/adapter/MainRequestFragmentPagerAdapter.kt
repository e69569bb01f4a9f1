/*
 * Turns MainRequestPresenter's form into pager pages. There are none until the presenter holds a
 * controller, then one per tab text, and the presenter's form-ready callback makes the pager count
 * its pages again. Each page is a FormPageFragment that gets the controller through its parent
 * fragment and lays out one labelled field per attribute plus a submit button. Every edit goes
 * into the controller's values map, which all pages share.
 */
package com.velvotia.serveturelibrary.requester.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvotia.serveturelibrary.R
import com.velvotia.serveturelibrary.model.Attribute
import com.velvotia.serveturelibrary.requester.controller.AttributeCollectionController
import com.velvotia.serveturelibrary.requester.presenter.MainRequestPresenter
import com.velvotia.serveturelibrary.requester.view.IMainRequestScreen

/**
 * One request form page per when type. There are no pages until the form's attributes have
 * arrived.
 */
class MainRequestFragmentPagerAdapter(fragmentManager: FragmentManager, private val presenter: MainRequestPresenter) :
    FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    init {
        // The presenter keeps only one form-ready listener, so this replaces any earlier one.
        presenter.setFormReadyListener { notifyDataSetChanged() }
    }

    /**
     * With the two tab texts, the count goes from 0 to 2 once the form loads.
     */
    override fun getCount() = if (presenter.attributeCollectionController == null) 0 else presenter.tabTexts.size

    /**
     * Each position gets the same form; only the page title differs here.
     */
    override fun getItem(position: Int): Fragment = FormPageFragment()

    override fun getPageTitle(position: Int): CharSequence = presenter.tabTexts[position]

    /**
     * A field per form attribute: a choice list when the attribute has choices, otherwise free
     * text. Entries go straight into the controller's values, which the button sends.
     */
    class FormPageFragment : Fragment() {
        /**
         * If the parent is not an IMainRequestScreen or has no controller yet, the page is an
         * empty padded scroll view with no submit button.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val form = LinearLayout(requireContext())
            form.orientation = LinearLayout.VERTICAL
            val padding = resources.getDimensionPixelSize(R.dimen.spacing_medium)
            form.setPadding(padding, padding, padding, padding)
            (parentFragment as? IMainRequestScreen)?.getAttributeCollectionController()?.let { controller ->
                controller.attributes.forEach { attribute ->
                    form.addView(TextView(requireContext()).apply { text = attribute.displayName ?: attribute.name })
                    form.addView(createField(controller, attribute))
                }
                form.addView(Button(requireContext()).apply {
                    setText(R.string.request_submit_button)
                    // Sends the whole values map, so entries made on either page go out together.
                    setOnClickListener { controller.submit() }
                })
            }
            return ScrollView(requireContext()).apply { addView(form) }
        }

        private fun createField(controller: AttributeCollectionController, attribute: Attribute): View {
            // A null or empty choice list falls through to a text field.
            val choices = attribute.choiceList.orEmpty().map { it.name }
            if (choices.isNotEmpty()) {
                return Spinner(requireContext()).apply {
                    adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, choices)
                    // Example: with choices A and B and B stored, index 1 is selected. With
                    // nothing stored, or a value not among the choices, indexOf gives -1 and the
                    // first choice shows.
                    setSelection(choices.indexOf(controller.values[attribute.attributeId] ?: "").coerceAtLeast(0))
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // Stores the choice's name, not its position.
                            controller.values[attribute.attributeId] = choices[position]
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                }
            }
            return EditText(requireContext()).apply {
                // The text is filled in before the watcher is attached, so filling it does not
                // write back; a missing entry shows an empty field.
                setText(controller.values[attribute.attributeId])
                // Clearing the field stores an empty string; the key is never removed.
                doAfterTextChanged { controller.values[attribute.attributeId] = it.toString() }
            }
        }
    }
}
