/*
 * Loads and wires up the main security plugin. On the first onPluginLoaded it sets up shared
 * context holders, fills the interface-to-implementation map, installs its own router and loads
 * the native library. init then asks the native core, through that router, to start.
 * onPluginLoaded must therefore run before init, because init needs both the router and the map.
 * Each method has a flag, so after one successful pass later calls skip the setup work.
 */
package com.alibaba.wireless.security.mainplugin;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.wireless.security.impl.umid.UMIDComponentImpl;
import com.alibaba.wireless.security.open.IRouterComponent;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.initialize.BaseSecurityGuardPlugin;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.taobao.wireless.security.adapter.common.ContextHolder;
import com.taobao.wireless.security.adapter.common.SPUtility2;
import com.taobao.wireless.security.adapter.dynamicupdatelib.DynamicUpdateLibAdapter;

import java.util.HashMap;

public class SecurityGuardMainPlugin extends BaseSecurityGuardPlugin {
    /**
     * Stays null until onPluginLoaded calls registerInterfaces, so getInterfaceToImplMaps returns
     * null before the plugin is loaded.
     */
    private HashMap interfaceToImplMap = null;
    private boolean firstLoad = true;
    private boolean initialized = false;

    // Asks the native core to initialize; a non-zero result is an error code.
    private int requestInit(Context ctx, boolean init_sync) {
        Boolean init_sync_obj = new Boolean(init_sync);
        Object[] objArray = new Object[2];
        objArray[0] = ctx;
        objArray[1] = init_sync_obj;
        // The context and the sync flag travel to the router's native command as a two-element
        // Object array, and the Integer that comes back is unboxed as the result code.
        return (Integer)this.getRouter().doCommandNative(10101, null, null, null, objArray);
    }

    private void registerInterfaces() {
        this.interfaceToImplMap = new HashMap();
        new InterfaceRegistrar().register(this.interfaceToImplMap, this);
    }

    @Override
    public HashMap getInterfaceToImplMaps() {
        return this.interfaceToImplMap;
    }

    @Override
    public String getPluginName() {
        return "main";
    }

    @Override
    public void init(Context ctx, Object... args) throws SecException {
        if (this.initialized) {
            return;
        } else {
            boolean init_syn = true;
            // Only an explicit Boolean false as the first argument selects asynchronous start;
            // null, empty, non-Boolean or true arguments keep it synchronous.
            if (args != null && args.length > 0 && (args[0] instanceof Boolean) && !((Boolean)args[0]).booleanValue()) {
                init_syn = false;
            }

            int result = this.requestInit(ctx, init_syn);
            // On a non-zero code the exception carries that code and initialized stays false, so a
            // later init call tries again.
            if (0 != result) {
                throw new SecException(result);
            } else {
                if (init_syn) {
                    // The lookup key is the IUMIDComponent class, and the cast relies on the
                    // registrar having stored a UMIDComponentImpl under it.
                    UMIDComponentImpl umidComponent = (UMIDComponentImpl)this.interfaceToImplMap.get(IUMIDComponent.class);
                    umidComponent.initUmid();
                }

                this.initialized = true;
            }
        }
    }

    @Override
    public IRouterComponent onPluginLoaded(Context ctx, IRouterComponent router, PackageInfo packageInfo, String realSoVersion) throws SecException {
        if(this.firstLoad) {
            super.onPluginLoaded(ctx, router, packageInfo, realSoVersion);
            SPUtility2.init(ctx);
            ContextHolder.setContext(ctx);
            DynamicUpdateLibAdapter.setApplicationContext(ctx);
            this.registerInterfaces();
            // The router argument is replaced by a new RouterComponentImpl, which is returned to
            // the caller and is the one getRouter later gives requestInit.
            router = new RouterComponentImpl();
            this.setRouter(router);
            String pluginName = this.getPluginName();
            String pkgName = "sg";
            String version = this.getVersion();
            // A non-null realSoVersion wins over getVersion; for a version v the library name
            // becomes "sgmainso-" + v.
            if (realSoVersion != null) {
                version = realSoVersion;
            }

            String libName = pkgName + pluginName + "so-" + version;

            try {
                System.loadLibrary(libName);
            } catch (Throwable e) {
                // Any Throwable from loading, such as UnsatisfiedLinkError, is rethrown as a
                // SecException with code 103.
                throw new SecException(e.toString(), 103);
            }

            // Cleared only after the library has loaded, so a failed load leaves firstLoad true
            // and the next call repeats the whole setup.
            this.firstLoad = false;
        }
        return router;
    }
}
