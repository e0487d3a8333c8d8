/*
 * Checks whether the application declares a given Android permission. A missing permission and any
 * lookup failure both become DeviceException with code -5. checkPermission wraps hasPermission,
 * which reads the requested-permission list of the package named by POSTerminalImpl.context, so
 * that context must already be set.
 */
package com.unionpay.cloudpos.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unionpay.cloudpos.DeviceException;

public class PermissionUtils {

	public static boolean checkPermission(final Context context, 
			final String permission ) throws DeviceException {
		
		boolean permissiondo = false ;
		try {
			permissiondo = (hasPermission(context, permission) );
			Log.i(POSTerminalImpl.tag, "checkPermission  permissiondo:"+permissiondo);
		}catch(Exception e) {
			e.printStackTrace();
			throw new DeviceException(-5);
		}
		if(!permissiondo) {
			throw new DeviceException(-5);
		}
		
		// Reached only when the permission is present; the false case always ends in an exception.
		return true ;
	}
	
	private static boolean hasPermission( final Context c, 
			final String permission ) 
	{
		 PackageManager pkManager = c.getPackageManager();
		 PackageInfo packageInfo = null;
		 try {
			 packageInfo = pkManager.getPackageInfo(
					 POSTerminalImpl.context.getApplicationInfo().packageName , 
					 PackageManager.GET_PERMISSIONS);

			 String[] permissions = packageInfo.requestedPermissions;
			 // requestedPermissions can be null when the package declares none, and that counts as
			 // not found.
			 final int length = permissions == null ? 0 : permissions.length;
			 for( int i = 0 ; i < length ; ++i )
			 {
			     if( permission.equals( permissions[ i ] ) ) return true ;
			 }
		 } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		 }
		 return false ;
	}
	
}
