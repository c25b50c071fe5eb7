/*
 * Bridges Unity game code to Android with three features: a five-option single-choice survey
 * dialog, a one- or two-button alert, and a plain-text share chooser. Each dialog is built by a
 * Runnable posted with runOnUiThread on UnityPlayer.currentActivity, and its result goes back
 * asynchronously through UnitySendMessage to the "~OGNativeHelper" object. The survey sends the
 * picked index to OnViralSurveyDismissed, and the alert sends "button,alertIdx" to
 * OnAlertDismissed. Inside the survey, the choice listener and the OK listener share state:
 * ChoiceClick writes each tapped index into the OKBtnClick instance, which reads it when OK is
 * pressed.
 */
package com.wellevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.unity3d.player.UnityPlayer;

public class OGNativeHelper_v2 {
    //----------------------------------------------------------------------------------------------------
    // #: Viral Survey
    //----------------------------------------------------------------------------------------------------
    public void ShowViralSurvey(String Title,String choice0,String choice1,String choice2,String choice3,String choice4)
    {

        Log.d("asd","asd");
        // Returns at once; the survey is shown later on the UI thread, and the answer arrives only
        // through the OnViralSurveyDismissed message.
        UnityPlayer.currentActivity.runOnUiThread(new ShowAlertForViralSurveyRunnable(Title,choice0,choice1,choice2,choice3,choice4));
    }


    class ShowAlertForViralSurveyRunnable implements Runnable
    {
        /**
         * Always exactly five entries, one per choice argument, in argument order.
         */
        String[] choice = new String[5];
        String title = "";

        public ShowAlertForViralSurveyRunnable(String _title, String choice0,  String choice1, String choice2, String choice3, String choice4) {
            choice[0] = choice0;
            choice[1] = choice1;
            choice[2] = choice2;
            choice[3] = choice3;
            choice[4] = choice4;
            title = _title;
        }


        @Override
        public void run() {

            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Holo_Dialog));
            OKBtnClick OKBtnListener = new OKBtnClick();
            // The choice listener holds the OK listener so that a tap on a list item can store its
            // index where the OK handler will read it.
            ChoiceClick DialogListener = new ChoiceClick(OKBtnListener);
            builder.setTitle(title);
            // The -1 means no item starts checked. If OK is pressed before any tap, SurveyChoice
            // keeps its default of 0, the same value as picking the first item.
            builder.setSingleChoiceItems(choice,-1,DialogListener);
            builder.setPositiveButton("OK", OKBtnListener);
            // The dialog is not cancelable, so the back key cannot close it; OK is the only way
            // out, and pressing it always sends a message.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        class OKBtnClick  implements DialogInterface.OnClickListener
        {
            /**
             * Holds the index of the last tapped item, starting at 0.
             */
            int SurveyChoice = 0;
            public void setSurveyChoice(int surveyChoice)
            {
                SurveyChoice = surveyChoice;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the index as a decimal string; tapping the fourth item and then OK sends
                // "3".
                UnityPlayer.UnitySendMessage("~OGNativeHelper", "OnViralSurveyDismissed",""+SurveyChoice);

            }
        }
        class ChoiceClick  implements DialogInterface.OnClickListener
        {
            OKBtnClick BtnListener = null;

            public ChoiceClick(OKBtnClick btnListener)
            {
                BtnListener = btnListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here which is the tapped item's index, 0 to 4; each tap overwrites the last, so
                // the final tap before OK wins.
                BtnListener.setSurveyChoice(which);
            }
        }

    }

    //----------------------------------------------------------------------------------------------------
    // #: AlertButton
    //----------------------------------------------------------------------------------------------------
    public void ShowAlert(String Title,String Message,String NegativeButtonTitle,String PositiveButtonTitle,int alertIdx)
    {
        // Posted to the UI thread; the button result comes back later as an OnAlertDismissed
        // message.
        UnityPlayer.currentActivity.runOnUiThread(new ShowAlertRunnable(Title,Message,NegativeButtonTitle,PositiveButtonTitle, alertIdx));
    }
    class ShowAlertRunnable implements Runnable
    {
        String title				= null;
        String message				= null;
        String negativeButtonTitle	= null;
        String positiveButtonTitle	= null;
        /**
         * Appended to every message so Unity can match the reply to its alert.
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
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Holo_Dialog));


            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            // With an empty negative title the single button reports "0"; otherwise positive
            // reports "1" and negative "0". With alertIdx 2 the messages are "0,2" or "1,2"; a
            // null negative title would fail at isEmpty.
            builder.setPositiveButton(positiveButtonTitle, new AlertClick(negativeButtonTitle.isEmpty()? "0":"1"));

            if(!negativeButtonTitle.isEmpty())
                builder.setNegativeButton(negativeButtonTitle, new AlertClick("0"));

            // Cancelling by back press or an outside touch reports "0,alertIdx", the same as the
            // negative button.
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

        class AlertClick  implements DialogInterface.OnClickListener
        {
            String clickIndex = null;

            public AlertClick(String _clickIndex) {
                // Fixed at construction: code "0" with alertIdx 5 gives "0,5".
                clickIndex = _clickIndex +","+alertIdx;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UnityPlayer.UnitySendMessage("~OGNativeHelper", "OnAlertDismissed", clickIndex);
            }
        }
    }

    /**
     * Shares text only, with no attachment; message and link are joined by a newline, so "Hi" and
     * "L" give "Hi\nL".
     */
    public void ShareGIFLink(String message,String link)
    {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,  String.format("%s\n%s", message,link));

        // The chooser appears every time, with request code 0.
        UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(intent,"Bluefin Share"), 0);
    }
}
