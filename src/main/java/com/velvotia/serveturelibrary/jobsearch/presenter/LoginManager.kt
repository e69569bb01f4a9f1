/*
 * Signs in with a username and password through the shared Server client and passes the outcome to
 * a LoginManagerScreen. The request runs on the IO scheduler and its answer is handled on the main
 * thread, so every screen call happens there. Both the success and the error path call hideLoading
 * to end the showLoading made before the request.
 */
package com.velvotia.serveturelibrary.jobsearch.presenter

import android.content.Context
import com.velvotia.serveturelibrary.jobsearch.screen.LoginManagerScreen
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Signs the user in and stores the session where UserAuth reads it.
 */
class LoginManager(private val screen: LoginManagerScreen) {

    fun submitLogin(user: String, pw: String, context: Context) {
        screen.showLoading()
        Server.getInstance().login(mapOf("username" to user, "password" to pw))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                screen.hideLoading()
                val login = response.body()
                // Three cases fail: a non-2xx status, a missing body, or a body whose isSuccess is
                // false. Each of them shows a message instead.
                if (response.isSuccessful && login != null && login.isSuccess()) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the activity started next can already read these keys.
                    context.getSharedPreferences(DataManager.KEY, Context.MODE_PRIVATE).edit()
                        .putString("auth_token", login.getToken())
                        .putInt("user_type", login.getUserType())
                        .putBoolean("is_provider", login.isProvider())
                        .putString("employee_id", login.getEmployeeId())
                        .apply()
                    if (login.isProvider()) {
                        screen.startProviderMainActivity(login.getUserStatus(), login.isStaffWorker(), login.isFirstLogin())
                    } else {
                        screen.startRequesterMainActivity(user, login.getLocations() ?: emptyList())
                    }
                } else {
                    screen.showMessage(login?.getMessage() ?: response.message())
                }
            }, {
                screen.hideLoading()
                screen.showMessage(it.message ?: it.toString())
            })
    }
}
