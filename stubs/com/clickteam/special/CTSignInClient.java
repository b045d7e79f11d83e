// Stand-in for the runtime's Google sign-in client, which is not part of this project: it signs in
// the device's Google account from AccountManager, with no sign-in service behind it.
package com.clickteam.special;

import Runtime.MMFRuntime;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class CTSignInClient {
    private static CTSignInClient instance;
    private GoogleSignInAccount account;

    public static synchronized CTSignInClient getInstance() {
        if (instance == null) {
            instance = new CTSignInClient();
        }
        return instance;
    }

    /**
     * Signs in the device's Google account when there is one; else the player is signed out.
     */
    public void signInSilently() {
        Account[] accounts = AccountManager.get(MMFRuntime.inst).getAccountsByType("com.google");
        account = accounts.length > 0 ? new GoogleSignInAccount(accounts[0]) : null;
    }

    public static boolean isSignedIn() {
        return instance != null && instance.account != null;
    }

    public boolean isConnected() {
        return account != null;
    }

    public GoogleSignInAccount getAccount() {
        return account;
    }

    public void signOutByUI() {
        account = null;
    }
}
