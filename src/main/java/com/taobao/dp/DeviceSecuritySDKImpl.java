/*
 * Wraps the shared SDK base class: integer environment codes are resolved to SdkEnvironment values
 * and passed into the base init calls, with or without a listener. setOnlineHost rewrites the host
 * held by the shared ONLINE environment.
 */
package com.taobao.dp;

import android.content.Context;

import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;
import com.taobao.dp.core.SdkEnvironment;
import com.taobao.dp.core.SecuritySdkBase;

public final class DeviceSecuritySDKImpl extends SecuritySdkBase
{
  private static DeviceSecuritySDKImpl instance = null;

  public DeviceSecuritySDKImpl(Context context)
  {
    super(context);
  }

  @Override
  public String getSecurityToken()
  {
    return super.getSecurityToken();
  }

  public void init(IUMIDInitListenerEx listener)
  {
    super.init(null, listener);
  }

  public void initAsync(int environment, IUMIDInitListenerEx listener)
  {
    super.init(getEnvironment(environment), null, listener, false);
  }

  public int initSync(int environment)
  {
    // The same base call as initAsync, but with no listener and the flag set to true, returning
    // the base result.
    return super.init(getEnvironment(environment), null, null, true);
  }

  public void setEnvironment(int environment)
  {
    switch (environment)
    {
    default:
      return;
    case 0:
      super.setEnvironment(SdkEnvironment.ONLINE);
      return;
    case 1:
      super.setEnvironment(SdkEnvironment.STAGING);
      return;
    // Code 2 leaves the switch and reaches the TESTING call below; unknown codes return at default
    // with nothing changed.
    case 2:
    }
    super.setEnvironment(SdkEnvironment.TESTING);
  }

  public void setOnlineHost(String host)
  {
    synchronized (this)
    {
      if ((host == null) || (host.length() == 0))
        throw new IllegalArgumentException("host is null");
      // ONLINE is a shared constant, so the new host applies to every user of it; the lock only
      // serializes calls on this instance.
      SdkEnvironment.ONLINE.setHost(host);
    }
  }
}
