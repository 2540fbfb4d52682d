package com.mellatro.ivf.ui;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.mellatro.ivf.ui.model.NetworkStatesModel;
import com.mellatro.ivf.ui.syncmanager.PreloadManager;
import com.mellatro.ivf.ui.utils.CustomMigration;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;

/**
 * The application: it opens the Realm database (schema version 20, upgraded by CustomMigration),
 * and holds the Mixpanel instance, the network state that BaseActivity reports, and whether the
 * local data was found corrupted.
 */
public class IVFApplication extends Application {
    static final long REALM_SCHEMA_VERSION = 20;
    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    private MixpanelAPI mixpanel;
    private final MutableLiveData<NetworkStatesModel> currentNetworkState = new MutableLiveData<>();
    private boolean dataCorrupted;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .schemaVersion(REALM_SCHEMA_VERSION)
                .migration(new CustomMigration())
                .initialData(new PreloadManager(this))
                .build();
        Realm.setDefaultConfiguration(configuration);
        try {
            Realm.getDefaultInstance().close();
        } catch (RuntimeException e) {
            dataCorrupted = true;
        }
        mixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN, false);
        Zendesk.INSTANCE.init(this, "https://support.portal.example", "app", "client");
        // The SDK files requests only under an identity; the feedback forms set a named one.
        Zendesk.INSTANCE.setIdentity(new AnonymousIdentity.Builder().build());
        Support.INSTANCE.init(Zendesk.INSTANCE);
    }

    public MixpanelAPI getMixpanel() {
        return mixpanel;
    }

    public MutableLiveData<NetworkStatesModel> getCurrentNetworkState() {
        return currentNetworkState;
    }

    public boolean isDataCorrupted() {
        return dataCorrupted;
    }

    /** The same flag under the property name that Kotlin callers assign. */
    public boolean getDataCorrupted() {
        return dataCorrupted;
    }

    public void setDataCorrupted(boolean dataCorrupted) {
        this.dataCorrupted = dataCorrupted;
    }
}
