/*
 * Stand-in for Google Fit's ConfigClient (see Fitness): disabling Fit revokes the app's grant on this
 * device: the account signed in for the app is dropped from the sign-in store GoogleSignIn reads
 * (play-services-auth 16's internal zzp), so it no longer holds the Fit scopes.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {

    private final Context context;
    private final GoogleSignInAccount account;

    ConfigClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<Void> disableFit() {
        if (!Fitness.available) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "Fit service down")));
        }
        zzp signIn = zzp.zzd(context);
        GoogleSignInAccount saved = signIn.zzh();
        if (saved != null && Fitness.key(saved).equals(Fitness.key(account))) {
            signIn.clear();
        }
        // The account's data in Fitness.HISTORY stays, while Google Fit's disableFit also removes
        // the data the app stored.
        return Tasks.forResult(null);
    }
}
