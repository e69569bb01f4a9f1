package com.velvotia.serveturelibrary.fragment.teb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.velvotia.serveturelibrary.R

/**
 * The first screen of the phone-number lookup modal: it hands the entered number on as
 * PHONE_NUMBER_LOOKUP_REQUEST.
 */
class PhoneNumberLookupFragment : Fragment(), TebModalScreen {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_phone_number_lookup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val phone = view.requireViewById<EditText>(R.id.phone_number_lookup_field)
        view.requireViewById<Button>(R.id.phone_number_lookup_next).setOnClickListener {
            val number = phone.text.toString().trim()
            if (number.isEmpty()) {
                phone.error = getString(R.string.field_required)
            } else {
                requireActivity().supportFragmentManager.setFragmentResult("PHONE_NUMBER_LOOKUP_REQUEST", bundleOf("EXTRA_PHONE_NUMBER" to number))
            }
        }
    }
}
