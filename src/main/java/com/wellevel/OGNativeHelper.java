/*
 * Bridges Unity game code to Android: it shows a one- or two-button alert and reports the pressed
 * button back to Unity, checks whether a given non-system package is installed, launches another
 * app by package name, and opens a share chooser for an image with text. Every call goes through
 * UnityPlayer.currentActivity, so a Unity activity must be current. The alert is built later on
 * the UI thread, and its outcome reaches Unity only as an "OnAlertDismissed" message carrying
 * "button,alertIdx".
 */
package com.wellevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ContextThemeWrapper;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

public class OGNativeHelper {
	//----------------------------------------------------------------------------------------------------
	// #: AlertButton
	//----------------------------------------------------------------------------------------------------
	public void ShowAlert(String Title,String Message,String NegativeButtonTitle,String PositiveButtonTitle,int alertIdx)
	{		
		// ShowAlert returns at once; the dialog is built on the UI thread, and the caller learns
		// the result only through the OnAlertDismissed message.
		UnityPlayer.currentActivity.runOnUiThread(new ShowAlertRunnable(Title,Message,NegativeButtonTitle,PositiveButtonTitle, alertIdx));
	}
	
	class ShowAlertRunnable implements Runnable
	{
		String title				= null;
		String message				= null;
		String negativeButtonTitle	= null;
		String positiveButtonTitle	= null;
		/**
		 * Echoed back in every dismissal message so Unity can tell which alert produced it.
		 */
		int alertIdx	= 0;
		
		public ShowAlertRunnable(String Title, String Message, String NegativeButtonTitle, String PositiveButtonTitle, int AlertIdx) {
			this.title				= Title;
			this.message			= Message;
			this.negativeButtonTitle= NegativeButtonTitle;
			this.positiveButtonTitle= PositiveButtonTitle;
			this.alertIdx = AlertIdx;
		}

		@Override
		public void run() {
			// Uses the Material dialog theme on API 21 and later, Holo before that.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Holo_Dialog));
			
			 
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(true);
			// Button codes depend on whether a negative button exists. With alertIdx 3 and an
			// empty negative title, positive sends "0,3"; with a negative title, positive sends
			// "1,3" and negative "0,3". negativeButtonTitle must be non-null because isEmpty is
			// called on it.
			builder.setPositiveButton(positiveButtonTitle, new AlertClick(negativeButtonTitle.isEmpty()? "0":"1"));
			
			if(!negativeButtonTitle.isEmpty())
				builder.setNegativeButton(negativeButtonTitle, new AlertClick("0"));
			
			// Back press or an outside touch cancels the dialog because it is cancelable; this
			// reports "0," like the negative button, so Unity cannot tell the two apart.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
                    UnityPlayer.UnitySendMessage("~OGNativeHelper", "OnAlertDismissed", "0,"+alertIdx);
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
			
		}
				
		/**
		 * Inner class of the runnable, so it can read alertIdx from the enclosing instance.
		 */
		class AlertClick  implements DialogInterface.OnClickListener
		{
			String clickIndex = null;
			
			public AlertClick(String _clickIndex) {
				// The message is fixed when the listener is made; for example, "1" with alertIdx 7
				// gives "1,7".
				clickIndex = _clickIndex +","+alertIdx;
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UnityPlayer.UnitySendMessage("~OGNativeHelper", "OnAlertDismissed", clickIndex);			 
			}
		}
	}
	
	
	
	//----------------------------------------------------------------------------------------------------
	// #: 다른 게임 켜기 / 확인하기.
	//----------------------------------------------------------------------------------------------------
	
	/**
     * detectGame(String bundle id)
     *
     * 설치여부를 Boolean값으로 리턴받을 수 있다.
     */
    public boolean DetectGame(String bundleID) {  //bundle id를 전달받아서 해당 id가 설치되어있는지를 검사합니다.
        boolean ret = false;
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        // Scans every installed package rather than querying one name, so the cost grows with the
        // number of installed apps.
        List<PackageInfo> list = pm.getInstalledPackages(0); //설치되어 있는 모든 Package
        for(int i=0;i<list.size(); i++) {
            PackageInfo packageInfo = list.get(i);
            // The AND is either 0 or the positive FLAG_SYSTEM bit, so this test keeps only
            // non-system apps; a system app with a matching id yields false.
            if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM) <= 0)
            {
                if (packageInfo.packageName.equals(bundleID))
                {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * openGame(String bundle id)
     *
     * 다른 게임 Open Method
     * 해당 게임으로 이동한다.
     */
    public void OpenGame(String bundleID) { //bundle id를 전달받아서 해당 게임을 실행한다.
        // Assumes the package is installed and has a launcher entry, the only case in which
        // getLaunchIntentForPackage returns an intent.
        UnityPlayer.currentActivity.startActivity(UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(bundleID));
    }

    public void ShareCustomImage(String message,String link,String imageFilePath) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.setType("image/*");
        // Message and link are joined by a newline; "Hi" and "L" give "Hi\nL".
        intent.putExtra(Intent.EXTRA_TEXT,  String.format("%s\n%s", message,link));
        // Android 7 and later refuse file:// URIs, so the image goes out as a content:// URI of
        // the FileProvider that the game's manifest declares (src/main/AndroidManifest.xml).
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".fileprovider", new File(imageFilePath)));
        // Without this grant the receiving app could not open the content URI passed in
        // EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // createChooser shows the app picker every time instead of using a remembered default;
        // request code is 0.
        UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(intent,"Bluefin Share"), 0);

    }
}
