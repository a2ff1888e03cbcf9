/*
 * Hands out one lazily created host resolver per backend service through a process-wide singleton.
 * Each resolver implements IRequestServer.getHost by reading env from the AppSDK config at call
 * time, so a changed env takes effect on the next call without recreating resolvers. AppEnv_Test
 * gives the service's test host, AppEnv_Product its production host, and any other value falls
 * back to the test host, except in HostServer, which returns a separate dev host.
 */
package com.lanbero.gamesdk.common.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

public class RequestServerManager {
    /**
     * Created once by getInstance.
     */
    private static RequestServerManager requestServerManager;
    /**
     * A private lock object means outside code cannot hold the same monitor and stall getInstance.
     */
    private static final Object objectLock = new Object();

    //统合后台 域名
    public static final String HOST_PROD = "https://comb-platform.gamestudio.example";
    /**
     * Each host is a scheme plus domain with no trailing slash; only HostServer uses these three
     * constants.
     */
    public static final String HOST_TEST = "https://comb-platform-test.gamestudio.example";
    public static final String HOST_DEV = "https://comb-platform-dev.gamestudio.example";

    /**
     * Each pair below serves one resolver, test first and production second.
     */
    public static final String HOST_UC_TEST = "https://ucenter-app-server-test.gamestudio.example";
    public static final String HOST_UC_PROD = "https://ucenter-app-server.gamestudio.example";

    public static final String HOST_H5_APP_TEST = "https://gc.gamestudio-test.example";
    public static final String HOST_H5_APP_PROD = "https://mp.gamestudio.example";

    public static final String HOST_VOICE_TEST = "https://speech-recognize-server-test.gamestudio.example";
    public static final String HOST_VOICE_PROD = "https://speech-recognize-server.gamestudio.example";

    public static final String HOST_PLATFORM_TEST = "https://platform-test.gamestudio.example";
    public static final String HOST_PLATFORM_PROD = "https://platform.gamestudio.example";

    public static final String HOST_ANTI_TEST = "https://anti-test.gamestudio.example";
    public static final String HOST_ANTI_PROD = "https://anti.gamestudio.example";

    public static final String HOST_PAY_TEST = "https://pay-app-server-test.gamestudio.example";
    public static final String HOST_PAY_PROD = "https://pay-app-server.gamestudio.example";


    /**
     * None of the resolver classes has fields, so a single instance per service is enough.
     */
    private UserCenterServer userCenterServer = null;
    private PlatformServer   platformServer = null;
    private PayServer payServer = null;
    private VoiceServer voiceServer = null;
    private AnitServer antiServer = null;
    private H5AppServer h5AppServer = null;
    private HostServer hostServer = null;

    /**
     * Private so that getInstance is the only way to obtain a manager.
     */
    private RequestServerManager() {

    }

    /**
     * Checks once without locking, then again inside the lock, so two threads that both pass the
     * first check still create only one instance.
     */
    public static RequestServerManager getInstance() {
        if (requestServerManager == null) {
            synchronized (objectLock) {
                if (requestServerManager == null) {
                    requestServerManager = new RequestServerManager();
                }
            }
        }
        return requestServerManager;
    }

    /**
     * Each getter creates its resolver on the first call and returns the same object afterwards.
     */
    public HostServer getHostServer() {
        if (hostServer == null) {
            hostServer = new HostServer();
        }
        return hostServer;
    }


    public UserCenterServer getUserCenterServer() {
        if (userCenterServer == null) {
            userCenterServer = new UserCenterServer();
        }
        return userCenterServer;
    }

    public H5AppServer getH5Server() {
        if (h5AppServer == null) {
            h5AppServer = new H5AppServer();
        }
        return h5AppServer;
    }

    public AnitServer getAntiServer() {
        if (antiServer == null) {
            antiServer = new AnitServer();
        }
        return antiServer;
    }


    public PlatformServer getPlatformServer() {
        if (platformServer == null) {
            platformServer = new PlatformServer();
        }
        return platformServer;
    }


    public PayServer getPayServer() {
        if (payServer == null) {
            payServer = new PayServer();
        }
        return payServer;
    }

    public VoiceServer getVoiceServer() {
        if(voiceServer == null) {
            voiceServer = new VoiceServer();
        }
        return voiceServer;
    }

    // env: 1 测试环境, 0 正式环境
    public static class UserCenterServer implements IRequestServer {
        @Override
        public String getHost() {
            // The config is read on every call, so AppSDK must already hold a config; otherwise
            // reading env dereferences null.
            AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();

            // With env equal to AppEnv_Test this returns HOST_UC_TEST; an env matching neither
            // constant reaches the else branch and also gets HOST_UC_TEST.
            if (appSDKConfig.env == AppSDKConfig.AppEnv_Test) {
                return HOST_UC_TEST;
            } else if(appSDKConfig.env == AppSDKConfig.AppEnv_Product) {
                return HOST_UC_PROD;
            } else {
                return HOST_UC_TEST;
            }
        }
    }

    /**
     * Unlike the other resolvers, an env matching neither constant selects HOST_DEV instead of the
     * test host.
     */
    public static class HostServer implements IRequestServer {
        @Override
        public String getHost() {
            AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();

            if (appSDKConfig.env == AppSDKConfig.AppEnv_Test) {
                return HOST_TEST;
            } else if(appSDKConfig.env == AppSDKConfig.AppEnv_Product) {
                return HOST_PROD;
            } else {
                return HOST_DEV;
            }
        }
    }

    /**
     * Production host only for AppEnv_Product; every other env gets the H5 test host.
     */
    public static class H5AppServer implements IRequestServer {
        @Override
        public String getHost() {
            AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();

            if (appSDKConfig.env == AppSDKConfig.AppEnv_Test) {
                return HOST_H5_APP_TEST;
            } else if(appSDKConfig.env == AppSDKConfig.AppEnv_Product) {
                return HOST_H5_APP_PROD;
            } else {
                return HOST_H5_APP_TEST;
            }
        }
    }

    /**
     * Anti host choice follows the same rule: production only for AppEnv_Product.
     */
    public static class AnitServer implements IRequestServer {
        @Override
        public String getHost() {
            AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();

            if (appSDKConfig.env == AppSDKConfig.AppEnv_Test) {
                return HOST_ANTI_TEST;
            } else if(appSDKConfig.env == AppSDKConfig.AppEnv_Product) {
                return HOST_ANTI_PROD;
            } else {
                return HOST_ANTI_TEST;
            }
        }
    }

    /**
     * Platform host: production only for AppEnv_Product, test otherwise.
     */
    public static class PlatformServer implements IRequestServer {
        @Override
        public String getHost() {
            AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();

            if (appSDKConfig.env == AppSDKConfig.AppEnv_Test) {
                return HOST_PLATFORM_TEST;
            } else if(appSDKConfig.env == AppSDKConfig.AppEnv_Product) {
                return HOST_PLATFORM_PROD;
            } else {
                return HOST_PLATFORM_TEST;
            }
        }
    }

    /**
     * Pay host: production only for AppEnv_Product, test otherwise.
     */
    public static class PayServer implements IRequestServer {
        @Override
        public String getHost() {
            AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();

            if (appSDKConfig.env == AppSDKConfig.AppEnv_Test) {
                return HOST_PAY_TEST;
            } else if(appSDKConfig.env == AppSDKConfig.AppEnv_Product) {
                return HOST_PAY_PROD;
            } else {
                return HOST_PAY_TEST;
            }
        }
    }


    /**
     * Voice host: production only for AppEnv_Product, test otherwise.
     */
    public static class VoiceServer implements IRequestServer {
        @Override
        public String getHost() {
            AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();

            if (appSDKConfig.env == AppSDKConfig.AppEnv_Test) {
                return HOST_VOICE_TEST;
            } else if(appSDKConfig.env == AppSDKConfig.AppEnv_Product) {
                return HOST_VOICE_PROD;
            } else {
                return HOST_VOICE_TEST;
            }
        }
    }
}
