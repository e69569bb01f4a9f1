package com.velvotia.serveturelibrary.provider;

import android.content.Context;

import com.velvotia.serveturelibrary.model.UserProfile;
import com.velvotia.serveturelibrary.util.DataManager;
import com.velvotia.serveturelibrary.util.UserAuth;

/**
 * The signed-in user of this session.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * The user of the stored session, or null when nobody is signed in.
     */
    public UserProfile getCurrentUser() {
        Context context = DataManager.getContext();
        return UserAuth.isLoggedIn(context) ? new UserProfile(UserAuth.getUserEmployeeId(context)) : null;
    }
}
