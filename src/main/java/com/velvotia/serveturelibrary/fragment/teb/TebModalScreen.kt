/*
 * Pops the back stack down to the graph's start destination, leaving that destination showing.
 */
package com.velvotia.serveturelibrary.fragment.teb

import androidx.navigation.NavController

interface TebModalScreen {
    fun resetStack(navController: NavController) {
        navController.popBackStack(navController.graph.startDestinationId, false)
    }
}
