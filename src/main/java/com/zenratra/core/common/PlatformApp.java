package com.zenratra.core.common;

/**
 * A market or social app named by the online config. appUrl and webUrl may hold the placeholders
 * $PKGNAME, $HostPKGNAME, $AdType and $ACCOUNT.
 */
public class PlatformApp {
    /**
     * null when the config leaves it out, and then isInstalled reports false.
     */
    public String pkgName;
    public String appUrl;
    public String webUrl;
}
