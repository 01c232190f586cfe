/*
 * Handles the binding to the push service. On connect it keeps the remote interface on
 * PushServiceManager, registers the app-info binder, then unbinds at once, so each binding lasts
 * only for that one registration. Disconnect clears the interface so startAndBind will bind again.
 */
package com.ss.android.message;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.common.utility.Logger;

class PushServiceConnection implements ServiceConnection {
   final PushServiceManager owner;

   PushServiceConnection(PushServiceManager owner) {
      this.owner = owner;
   }

   @Override
   public void onServiceDisconnected(ComponentName componentName) {
      if (Logger.debug()) {
         Logger.d("PushService", "onServiceDisconnected");
      }

      this.owner.service = null;
   }

   @Override
   public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      if (Logger.debug()) {
         Logger.d("PushService", "onServiceConnected");
      }

      this.owner.service = IPushService.Stub.asInterface(iBinder);

      try {
         this.owner.service.registerAppInfo(this.owner.callback);
         this.owner.unbind();
      } catch (RemoteException e) {
         PushErrors.logError(e);
      } catch (Exception e) {
         PushErrors.logError(e);
      }

   }
}
