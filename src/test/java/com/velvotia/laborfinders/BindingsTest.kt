/*
 * Inflates each listed view-binding class through reflection and checks that it returns a root
 * view. A fresh activity supplies the LayoutInflater for every class. Each name in the list is
 * joined to the com.velvotia. prefix, so it must begin with its module's package segment.
 */
package com.velvotia.laborfinders

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * The names are fully qualified apart from the com.velvotia. prefix. A misspelt name stops the
     * whole test with ClassNotFoundException at Class.forName, rather than failing an assertion
     * that names it.
     */
    private val bindings = listOf(
        "laborfinders.databinding.ActivityJobSearchDeatilsBinding",
        "laborfinders.databinding.ActivityLoginSelectBinding",
        "laborfinders.databinding.ActivityLoginSelectSearchBinding",
        "laborfinders.databinding.ActivityProviderReceiptBinding",
        "laborfinders.databinding.ActivityPushDialogWrapperBinding",
        "laborfinders.databinding.ActivityRequesterCommunicationBinding",
        "laborfinders.databinding.ActivityReviewListBinding",
        "laborfinders.databinding.ProviderJobDetailsBinding",
        "laborfinders.databinding.ProviderMainActivityBinding",
        "laborfinders.databinding.JobDetailsBinding",
        "laborfinders.databinding.RequestActivityBinding",
        "laborfinders.databinding.ProviderRegisterPaymentBinding",
        "laborfinders.databinding.FragmentJobsBinding",
        "laborfinders.databinding.MainRequestBinding",
        "laborfinders.databinding.CustomSearchBarBinding",
        "serveturelibrary.databinding.JsCustomFilterModifierBinding",
        "serveturelibrary.databinding.JsCustomSearchBarLandingBinding",
        "serveturelibrary.databinding.ProviderRegisterPersonalBinding",
        "serveturelibrary.databinding.TebBottomSheetBinding",
        "serveturelibrary.databinding.JsCustomFilterBinding",
        "serveturelibrary.databinding.ViewWelcomeScreenBinding",
    )

    /** Each binding finds every view it binds, of the type it casts to, in its layout. */
    @Test
    fun everyBindingInflatesFromItsLayout() {
        for (name in bindings) {
            // A fresh activity each: several layouts hold fragments with the same id.
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
            // Generated bindings have a static inflate(LayoutInflater) overload, and getMethod
            // matches that exact parameter list, so the overloads that also take a parent are not
            // chosen.
            val inflate = Class.forName("com.velvotia.$name").getMethod("inflate", LayoutInflater::class.java)
            // The receiver is null because inflate is static. Any error thrown during inflation
            // arrives wrapped in InvocationTargetException.
            val binding = inflate.invoke(null, activity.layoutInflater) as ViewBinding
            assertNotNull(name, binding.root)
        }
    }
}
