package com.fennolor.sharesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Google Sign-In over GoogleApiClient. init builds the client, onStart connects it and onStop
 * disconnects it. Sign-in results come back through onActivityResult, and sign-out results through
 * a result callback.
 */
public class ZLThirdSDKGoogle extends ZLThirdSDKBase{
    private static final String TAG = "ZLThirdSDKGoogle ";

    /**
     * Both request codes are told apart in onActivityResult, so they must differ from each other
     * and from any other code the host activity passes through.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Bundle key that keeps mResolvingError across activity recreation, so a resolution already on
     * screen is not started a second time.
     */
    private static final String STATE_RESOLVING_ERROR = "resolving_error";

    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a resolution activity or error dialog is pending. Further resolutions are ignored
     * until onActivityResult sees REQUEST_RESOLVE_ERROR.
     */
    private boolean mResolvingError = false;
    private Activity mActivity = null;
    private ZLThirdSDKLoginCallback mLoginCallBack = null;

    @Override
    public int getType() {
        return ZLThirdSDKConstant.PLATFORM_TYPE_GP;
    }

    @Override
    public void init(Activity activity, String appid, String appkey, final ZLThirdSDKInitCallBack _callback) {
        // The appid passed to requestIdToken serves as the server client ID. The resulting ID
        // token is handed to the login callback as its second argument.
        super.init(activity, appid, appkey, _callback);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.

        /*
         * 默认获取用户的邮箱、基础信息、Id、token。
         */

        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(appid)
                .requestId()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mOnConnectionFailedListener)
                .build();

        // Success is reported before any connection attempt. A connection failure shows up later
        // through mOnConnectionFailedListener, never through this callback.
        _callback.onSuccess("init success, requestIdToken mode");
        // Skipped while a resolution is pending, so a flag restored in onCreate does not lead to a
        // second resolution.
        if (!mResolvingError && mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void login(Activity activity, ZLThirdSDKLoginCallback _callback) {
        super.login(activity, _callback);

        ZLThirdLogUtil.logD("ZLThirdSDKGoogle login google");
        if(activity == null){
            return;
        }

        mActivity = activity;
        mLoginCallBack = _callback;
        // Builds the intent from the client created in init, so init must have run before login.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result returns with RC_SIGN_IN, and the host activity must forward it to
        // onActivityResult.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void logout(Activity activity, final ZLThirdSDKLogoutCallback _callback) {
        super.logout(activity, _callback);
        ZLThirdLogUtil.logD("ZLThirdSDKGoogle logout google");
        if (activity == null) {
            return;
        }

        mActivity = activity;
        // Sign-out needs a connected client. Otherwise the callback fails at once instead of
        // waiting.
        if (mGoogleApiClient.isConnected()) {
            try {
                // The status arrives asynchronously, and _callback gets its message whether it
                // succeeded or failed.
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        ZLThirdLogUtil.logI(TAG + status.getStatusMessage());
                        if (status.isSuccess()) {
                            _callback.onSuccess(status.getStatusMessage());
                        } else {
                            _callback.onFailed(status.getStatusMessage());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                _callback.onFailed("Sign Out Google Exception Happen!!");
            }
        } else {
            ZLThirdLogUtil.logD("ZLThirdSDKGoogle api client has not connected");
            _callback.onFailed("api client has not connected");
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if(activity == null){
            return;
        }

        mActivity = activity;
        // Any outcome of the resolution clears the pending flag. Only RESULT_OK reconnects here;
        // after a cancel the client stays unconnected until the next onStart.
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            mResolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        }

        if (requestCode == RC_SIGN_IN) {
            ZLThirdLogUtil.logD("ZLThirdSDKGoogle result Code:" + resultCode);
            // handleSignInResult reports a null or unsuccessful result as a failure.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        if(activity == null){
            return;
        }
        mActivity = activity;
        // Restores the flag saved in onSaveInstanceState. It is false on a first start, when
        // bundle is null.
        mResolvingError = bundle != null && bundle.getBoolean(STATE_RESOLVING_ERROR, false);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        super.onSaveInstanceState(activity, bundle);
        if(activity == null){
            return;
        }
        mActivity = activity;
        bundle.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        if (mGoogleApiClient != null) {
            // Paired with disconnect in onStop, so the client is only connected while the activity
            // is started.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Both callbacks do nothing; only connection failures are acted on.
     */
    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        /**
         * Called when the client is temporarily in a disconnected state. This can happen if there
         * is a problem with the remote service (e.g. a crash or resource problem causes it to be
         * killed by the system). When called, all requests have been canceled and no outstanding
         * listeners will be executed. GoogleApiClient will automatically attempt to restore the
         * connection. Applications should disable UI components that require the service, and
         * wait for a call to onConnected(Bundle) to re-enable them.
         *
         * @param cause The reason for the disconnection. Defined by constants CAUSE_*.
         */
        @Override
        public void onConnectionSuspended(int cause) {
        }

        /**
         * Called when the client is connected to Google Play services and is ready for use.
         *
         * @param bundle Bundle of data provided to clients by Google Play services.
         *               May be null if no content is provided by the service.
         */
        @Override
        public void onConnected(@Nullable Bundle bundle) {
        }
    };

    private GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            // Only one resolution at a time: failures arriving while one is pending are ignored.
            if (!mResolvingError) {
                // With no resolution available an error dialog is shown. The flag is still set, so
                // repeated failures do not stack dialogs.
                if (connectionResult == null || mGoogleApiClient == null || !connectionResult.hasResolution()) {
                    showErrorDialog(connectionResult);
                    mResolvingError = true;
                } else {
                    // There was an error that can be resolved to a new Intent
                    try {
                        // Set before the resolution starts, so a failure reported in the meantime
                        // is ignored.
                        mResolvingError = true;
                        // Uses the activity last passed to a lifecycle or login call. The outcome
                        // returns with REQUEST_RESOLVE_ERROR.
                        connectionResult.startResolutionForResult(mActivity, REQUEST_RESOLVE_ERROR);
                    } catch (IntentSender.SendIntentException e) {
                        // There was an error with the resolution intent. Try reconnecting
                        mGoogleApiClient.connect();
                    }
                }
            }
        }
    };

    /**
     * On success, passes the account ID and ID token to the login callback. On failure, passes the
     * status message, or "login failed" when there is no status.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        ZLThirdLogUtil.logD("ZLThirdSDKGoogle handleSignInResult:" + (result != null && result.isSuccess()));
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            ZLThirdLogUtil.logD("ZLThirdSDKGoogle handleSignInResult:" + acct.toString());
            if (mLoginCallBack != null) {
                mLoginCallBack.onSuccess(acct.getId(), acct.getIdToken(), null, null);
            }
            ZLThirdLogUtil.logD("ZLThirdSDKGoogle handleSignInResult:" + acct.getId());
        } else {
            Status status = result != null ? result.getStatus() : null;
            ZLThirdLogUtil.logD("ZLThirdSDKGoogle handleSignInResult:" + status);
            if (mLoginCallBack != null) {
                mLoginCallBack.onFailed(status != null ? status.getStatusMessage() : "login failed");
            }
        }
    }

    /* Creates a dialog for an error message */
    private void showErrorDialog(ConnectionResult connectionResult) {
        // Created with REQUEST_RESOLVE_ERROR, so a resolution started from this dialog ends in the
        // reset branch of onActivityResult.
        final Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(mActivity, connectionResult.getErrorCode(), REQUEST_RESOLVE_ERROR);
        // Every dismissal reports onCancel to the pending login, including one made by the
        // positive button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onCancel();
                }
            }
        });
        dialog.show();
        if (GoogleApiAvailability.getInstance().getErrorResolutionPendingIntent(mActivity, connectionResult) == null) {// no resolution available: the positive button only dismisses the dialog
            // The button is looked up after show(), because an AlertDialog creates its buttons
            // only when shown.
            Button btn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            if (btn != null) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ZLThirdLogUtil.logD("ZLThirdSDKGoogle call my onclick");
                    }
                });
            }
        }
    }
}
