/*
 * Holds the single process-wide object that owns a core (user state, ad cache, request queue,
 * auth) and a launcher. Calling init creates it and, with the same app id, starts the image
 * loader, the ad SDK and the analytics library. The static profile and preference accessors all go
 * through getInstance, so init must run first or they throw IllegalStateException. Other classes
 * reach the shared core through getInstance().getCore().
 */
package com.zenvitec.buzzad.benefit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zenvitec.bi.BI;
import com.zenvitec.bi.BIConfig;
import com.zenvitec.buzzad.BuzzSDK;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.BIParamsBuilder;
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.UILHelper;

public class BuzzAdBenefit {
    /**
     * Public only for tests; getInstance reads it without taking the lock, so volatile makes the
     * assignment done inside init visible to other threads.
     */
    @VisibleForTesting
    public static volatile BuzzAdBenefit instance;

    public static BuzzAdBenefit getInstance() {
        if (instance == null) {
            throw new IllegalStateException("BuzzAdBenefit is not initialized. Check `BuzzAdBenefit.init` method.");
        }
        return instance;
    }

    /**
     * Only the first call builds anything; later calls return the existing instance and ignore
     * their own context and config. The instance is assigned before the image loader, SDK and
     * analytics start, so the static accessors already work while those calls run.
     */
    public static BuzzAdBenefit init(@NonNull Context context, @NonNull BuzzAdBenefitConfig config) {
        synchronized (BuzzAdBenefit.class) {
            if (instance == null) {
                instance = new BuzzAdBenefit(context.getApplicationContext(), config);
                UILHelper.initializeUIL(context);
                // The native-ad SDK and the shared ad engine start with the app's SDK init.
                BuzzSDK.init(context, config.getAppId());

                BIConfig biConfig = new BIConfig.Builder(config.getAppId())
                    .paramsBuilder(new BIParamsBuilder(context))
                    .build();
                BI.init(context, biConfig);
            }
        }
        return instance;
    }

    public static void setUserProfile(@Nullable UserProfile userProfile) {
        getInstance().core.setUserProfile(userProfile);
    }

    @Nullable
    public static UserProfile getUserProfile() {
        return getInstance().core.getUserProfile();
    }

    public static void setUserPreferences(@Nullable UserPreferences userPreferences) {
        getInstance().core.setUserPreferences(userPreferences);
    }

    @Nullable
    public static UserPreferences getUserPreferences() {
        return getInstance().core.getUserPreferences();
    }

    /**
     * Replaces the DefaultLauncher set in the constructor; getLauncher returns whichever launcher
     * was set last.
     */
    public static void setLauncher(@NonNull Launcher launcher) {
        getInstance().launcher = launcher;
    }

    private final BuzzAdBenefitCore core;
    private final BuzzAdBenefitConfig config;
    private Launcher launcher;

    private BuzzAdBenefit(@NonNull Context context, @NonNull BuzzAdBenefitConfig config) {
        this(new BuzzAdBenefitCore(context, config.getAppId()), config);
    }

    /**
     * Lets tests supply a core directly instead of the one the private constructor builds from the
     * context and app id.
     */
    @VisibleForTesting
    BuzzAdBenefit(@NonNull BuzzAdBenefitCore core, @NonNull BuzzAdBenefitConfig config) {
        this.core = core;
        this.config = config;
        this.launcher = new DefaultLauncher();
    }

    @NonNull
    public BuzzAdBenefitCore getCore() {
        return core;
    }

    @NonNull
    public Launcher getLauncher() {
        return launcher;
    }

    public BuzzAdBenefitConfig getConfig() {
        return config;
    }
}
