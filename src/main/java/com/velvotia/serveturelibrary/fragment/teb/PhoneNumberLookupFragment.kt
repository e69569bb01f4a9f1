/*
 * Checks the typed number, asks the server on an IO thread, and acts on the answer on the main
 * thread. The lookup subscriptions are collected in a CompositeDisposable that is cleared when the
 * view is destroyed.
 */
package com.velvotia.serveturelibrary.fragment.teb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.velvotia.serveturelibrary.R
import com.velvotia.serveturelibrary.server.Server
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The first screen of the phone-number lookup modal. The server tells whether an account has the
 * number: if so, the modal asks for its password; if not, the number goes on to registration as
 * PHONE_NUMBER_LOOKUP_REQUEST.
 */
class PhoneNumberLookupFragment : Fragment(), TebModalScreen {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_phone_number_lookup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val phone = view.requireViewById<EditText>(R.id.phone_number_lookup_field)
        view.requireViewById<Button>(R.id.phone_number_lookup_next).setOnClickListener {
            // Trimmed before the check, so a field holding only spaces counts as empty.
            val number = phone.text.toString().trim()
            if (number.isEmpty()) {
                phone.error = getString(R.string.field_required)
                return@setOnClickListener
            }
            // Each tap adds a new lookup subscription to the same CompositeDisposable.
            disposables.add(Server.getInstance().lookupPhoneNumber(mapOf("phone_number" to number))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    when {
                        // The success flag is tested first, so isRegistered is only read on a
                        // successful answer.
                        !response.isSuccess() -> phone.error = response.message
                        response.isRegistered() -> findNavController().navigate(R.id.phoneNumberLoginFragment, bundleOf("phone_number" to number))
                        else -> requireActivity().supportFragmentManager
                            .setFragmentResult("PHONE_NUMBER_LOOKUP_REQUEST", bundleOf("EXTRA_PHONE_NUMBER" to number))
                    }
                }, { phone.error = it.message }))
        }
    }

    override fun onDestroyView() {
        // clear disposes pending lookups so their handlers don't touch the destroyed view. Unlike
        // dispose, it leaves the container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }
}
