/*
 * Runs a four-tab screen in which each tab shows one fragment in the frameLayout container, and
 * every fragment is tagged and added to the back stack under the same name. onCreate builds the
 * binding, adds the tabs, gives each tab an icon view, attaches the selection listener and then
 * commits the dashboard as the first back-stack entry. Tab selection goes through
 * setCurrentTabFragment into replaceFragment. A back press pops the top entry and selects the tab
 * named by the entry now shown; replaceFragment then skips it, as that fragment is already shown.
 */
package com.obvevio.mvvm

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.widget.TextView

import com.obvevio.R
import com.obvevio.common.helpers.AlertDialogHelper
import com.obvevio.databinding.ActivityMainBinding
import com.obvevio.mvvm.about.AboutFragment
import com.obvevio.mvvm.dashboard.fragment.DashboardFragment
import com.obvevio.mvvm.favourite.FavouriteFragment
import com.obvevio.mvvm.popular_collection.CollectionsFragment

class MainActivity : AppCompatActivity() {
    /**
     * Assigned first in onCreate, and every tab helper reads it, so those helpers must run after
     * setContentView.
     */
    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // The tabs exist and tab 0 is already selected before the listener is attached, so that
        // first selection opens no fragment; addFragment supplies the dashboard instead, unless the
        // fragments were restored with the saved state.
        setTabs()
        createTabIcons()
        setTabSelection()
        if (savedInstanceState == null) addFragment()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.frameLayout)
        // A count of 1 means only the initial dashboard entry is left. For example, after opening
        // favourites the count is 2, the entry at index 0 is "dashboardFragment", and tab 0 gets
        // selected.
        if (supportFragmentManager.backStackEntryCount > 1) {
            when {
                // The tag comes from the string passed to add or replace, so it matches the names
                // used below.
                fragment!!.tag!! == "dashboardFragment" ->
                    AlertDialogHelper.alertCloseApp(this)
                else -> {
                    // Go back to the previous back stack entry and select the tab that belongs to it
                    val backStackEntryAt = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 2)
                    supportFragmentManager.popBackStackImmediate()
                    when {
                        // Names are compared without case; a name matching none of the four
                        // selects no tab.
                        backStackEntryAt.name.equals("dashboardFragment", ignoreCase = true) -> selectTabProgrammatically(0)
                        backStackEntryAt.name.equals("favouriteFragment", ignoreCase = true) -> selectTabProgrammatically(1)
                        backStackEntryAt.name.equals("collectionsFragment", ignoreCase = true) -> selectTabProgrammatically(2)
                        backStackEntryAt.name.equals("aboutFragment", ignoreCase = true) -> selectTabProgrammatically(3)
                    }
                }
            }
        } else {
            // Only the first dashboard entry remains, so the user is offered the close dialog.
            AlertDialogHelper.alertCloseApp(this)
        }
    }


    private fun setTabs() {
        // The second argument marks the first tab as selected, which is the dashboard tab.
        binding.tabLayout.addTab(binding.tabLayout.newTab(), true)
        binding.tabLayout.addTab(binding.tabLayout.newTab(), false)
        binding.tabLayout.addTab(binding.tabLayout.newTab(), false)
        binding.tabLayout.addTab(binding.tabLayout.newTab(), false)
    }

    private fun createTabIcons() {

        // Each tab gets a custom_tab TextView with its drawable set as the top compound drawable,
        // and tab indexes 0 to 3 follow the order used by setCurrentTabFragment.
        val first_tab_icon = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        first_tab_icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drawable_selected_first_tab, 0, 0)
        binding.tabLayout.getTabAt(0)!!.customView = first_tab_icon

        val second_tab_icon = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        second_tab_icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drawable_selected_second_tab, 0, 0)
        binding.tabLayout.getTabAt(1)!!.customView = second_tab_icon

        val third_tab_icon = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        third_tab_icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drawable_selected_third_tab, 0, 0)
        binding.tabLayout.getTabAt(2)!!.customView = third_tab_icon

        val fourth_tab_icon = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
        fourth_tab_icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.drawable_selected_fourth_tab, 0, 0)
        binding.tabLayout.getTabAt(3)!!.customView = fourth_tab_icon
    }

    private fun setTabSelection() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setCurrentTabFragment(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // A reselect also routes here; replaceFragment skips it because the tag already
            // matches.
            override fun onTabReselected(tab: TabLayout.Tab) {
                setCurrentTabFragment(tab.position)
            }
        })
    }

    /**
     * The index must be 0 to 3, because getTabAt returns null outside the four tabs created by
     * setTabs.
     */
    fun selectTabProgrammatically(index: Int) {
        binding.tabLayout.getTabAt(index)!!.select()
    }

    fun setCurrentTabFragment(tabPosition: Int) {
        // Positions outside 0 to 3 fall through and change nothing.
        when (tabPosition) {
            0 -> openHomeFragment()
            1 -> openFavouriteFragment()
            2 -> openCollectionFragment()
            3 -> openAboutFragment()
        }
    }

    private fun addFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // The same string serves as both the tag and the back-stack name, which onBackPressed and
        // replaceFragment rely on.
        transaction.add(R.id.frameLayout, DashboardFragment(), "dashboardFragment").addToBackStack("dashboardFragment")
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.commitAllowingStateLoss()
    }

    fun openHomeFragment() {
        replaceFragment(DashboardFragment(), "dashboardFragment")
    }

    fun openFavouriteFragment() {
        replaceFragment(FavouriteFragment(), "favouriteFragment")
    }

    fun openCollectionFragment() {
        replaceFragment(CollectionsFragment(), "collectionsFragment")
    }

    fun openAboutFragment() {
        replaceFragment(AboutFragment(), "aboutFragment")
    }

    fun replaceFragment(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // This assumes the container already holds a fragment, which addFragment provides at
        // startup.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.frameLayout)
        // Only replace when the requested fragment is not already shown
        if (!currentFragment!!.tag.equals(tag, ignoreCase = true)) {
            transaction.replace(R.id.frameLayout, fragment, tag).addToBackStack(tag)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.commitAllowingStateLoss()
        }
    }
}
