package com.pelvetro.host;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.iid.Metadata;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Host-side stand-in (Robolectric shadow) for Firebase's instance-ID service, which needs the
 * device's Play services and an initialized FirebaseApp: getInstanceId() answers a completed task
 * holding this install's id and push token, made once and kept in the app's private storage as the
 * service keeps them. setUnavailable() makes the service fail for the running app, as it does on a
 * phone that can't reach it.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    private static Application unavailableFor;

    /** The service fails (IOException SERVICE_NOT_AVAILABLE) for the running app. */
    public static void setUnavailable() {
        unavailableFor = RuntimeEnvironment.getApplication();
    }

    /** This install's push token, as the service hands it out. */
    public static String token() {
        SharedPreferences store = RuntimeEnvironment.getApplication()
                .getSharedPreferences("host_firebase_iid", 0);
        if (!store.contains("token")) {
            store.edit().putString("id", UUID.randomUUID().toString().substring(0, 11))
                    .putString("token", "iid-" + UUID.randomUUID()).commit();
        }
        return store.getString("token", null);
    }

    @Implementation
    protected static FirebaseInstanceId getInstance() {
        return ReflectionHelpers.callConstructor(FirebaseInstanceId.class,
                ClassParameter.from(FirebaseApp.class, null), ClassParameter.from(Metadata.class, null),
                ClassParameter.from(Executor.class, null), ClassParameter.from(Executor.class, null),
                ClassParameter.from(Provider.class, null), ClassParameter.from(Provider.class, null),
                ClassParameter.from(FirebaseInstallationsApi.class, null));
    }

    @Implementation
    protected void __constructor__(FirebaseApp app, Metadata metadata, Executor taskExecutor,
                                   Executor fileIoExecutor, Provider<?> userAgent, Provider<?> heartBeat,
                                   FirebaseInstallationsApi installations) {
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        if (unavailableFor == RuntimeEnvironment.getApplication()) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        final String token = token();
        final String id = RuntimeEnvironment.getApplication().getSharedPreferences("host_firebase_iid", 0)
                .getString("id", null);
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
