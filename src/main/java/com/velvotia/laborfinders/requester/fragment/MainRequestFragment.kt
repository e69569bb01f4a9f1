/*
 * Hosts the tabbed new-order form: a ViewPager of child pages linked to a TabLayout, with
 * MainRequestPresenter supplying form data, tab labels and an AttributeCollectionController. The
 * host activity must implement IMainScreen, and loading-bar calls are forwarded to it. The
 * controller launches activities through this fragment, and their results come back through
 * onActivityResult to the controller.
 */
package com.velvotia.laborfinders.requester.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.velvotia.laborfinders.databinding.MainRequestBinding
import com.velvotia.serveturelibrary.requester.adapter.MainRequestFragmentPagerAdapter
import com.velvotia.serveturelibrary.requester.controller.AttributeCollectionController
import com.velvotia.serveturelibrary.requester.presenter.MainRequestPresenter
import com.velvotia.serveturelibrary.requester.screen.IMainScreen
import com.velvotia.serveturelibrary.requester.view.IMainRequestScreen

class MainRequestFragment: Fragment(), IMainRequestScreen {
    private var _binding: MainRequestBinding? = null
    private val binding get() = _binding!!

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private var iMainScreen: IMainScreen? = null
    private var presenter: MainRequestPresenter? = null
    private var pagerAdapter: MainRequestFragmentPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding =
            MainRequestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces the presenter created in onAttach with a new one each time the view is built,
        // then requests form data before the pager adapter exists.
        presenter =
            MainRequestPresenter(this)
        presenter?.getRequestFormData()

        pagerAdapter =
                MainRequestFragmentPagerAdapter(childFragmentManager, presenter!!)

        binding.vpMainRequest.adapter = pagerAdapter
        // setupWithViewPager builds the tabs from the adapter; setTabLayoutTexts later overwrites
        // their labels.
        binding.tlMainRequest.setupWithViewPager(binding.vpMainRequest)

        binding.vpMainRequest.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Tells the presenter which tab position is now active.
                presenter?.changeWhenTypeForPosition(position)
            }
        })

    }

    override fun setTabLayoutTexts(stringKeys: ArrayList<String>) {
        // Entry i labels tab i. Entries beyond the tab count are skipped because getTabAt returns
        // null for them.
        for ((i, key) in stringKeys.withIndex())
            binding.tlMainRequest.getTabAt(i)?.text = key
    }

    override fun onAttributeCollectionReady(attributeCollectionController: AttributeCollectionController) {
        // Launches via startActivityForResult, so results return to this fragment's
        // onActivityResult.
        attributeCollectionController.setResultActivityCreator { intent, code ->
            startActivityForResult(intent, code)
        }
    }

    override fun getActivityContext(): Context {
        return requireContext()
    }

    override fun getAttributeCollectionController(): AttributeCollectionController? {
        // Throws if called before onAttach has created a presenter.
        return presenter!!.attributeCollectionController
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        iMainScreen = if (context is IMainScreen) context
        else null

        // A host that does not implement IMainScreen fails at attach time with a RuntimeException.
        if (iMainScreen == null) {
            throw RuntimeException("$context must implement IMainScreen")
        }

        presenter = MainRequestPresenter(this)
    }

    override fun onDetach() {
        super.onDetach()
        iMainScreen = null
        // Lets the presenter drop its reference to this screen once the fragment leaves its
        // activity.
        presenter?.detachScreen()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on to the controller, which can filter by requestCode.
        presenter?.attributeCollectionController?.onActivityResult(requestCode, resultCode, data)
    }

    override fun showLoadingBar() {
        iMainScreen?.showLoadingBar()
    }

    override fun hideLoadingBar() {
        iMainScreen?.hideLoadingBar()
    }

    companion object {
        val TAG = "MainRequestFragment"
    }

}
