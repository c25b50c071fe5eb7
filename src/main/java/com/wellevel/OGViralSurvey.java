/*
 * Shows a single-choice survey of five options over the current Unity activity and sends the
 * chosen index back to Unity as an OnViralSurveyDismissed message. The public method posts a
 * Runnable to the UI thread, which builds the dialog. Two listeners share state: ChoiceClick
 * writes each tapped index into the OKBtnClick instance, and OKBtnClick sends that index when OK
 * is pressed.
 */
package com.wellevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.unity3d.player.UnityPlayer;

public class OGViralSurvey {
    //----------------------------------------------------------------------------------------------------
    // #: Viral Survey
    //----------------------------------------------------------------------------------------------------
    public void ShowViralSurvey(String Title,String choice0,String choice1,String choice2,String choice3,String choice4)
    {

        Log.d("asd","asd");
        // Returns immediately; the answer arrives later through UnitySendMessage.
        UnityPlayer.currentActivity.runOnUiThread(new ShowAlertForViralSurveyRunnable(Title,choice0,choice1,choice2,choice3,choice4));
    }


    class ShowAlertForViralSurveyRunnable implements Runnable
    {
        /**
         * Fixed at five slots, filled in argument order.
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
            ChoiceClick DialogListener = new ChoiceClick(OKBtnListener);
            builder.setTitle(title);
            // No item is checked at first (-1), so OK without a tap reports the default 0.
            builder.setSingleChoiceItems(choice,-1,DialogListener);
            builder.setPositiveButton("OK", OKBtnListener);
            // Back press cannot dismiss the dialog, so OK is the only way to close it.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        class OKBtnClick  implements DialogInterface.OnClickListener
        {
            int SurveyChoice = 0;
            public void setSurveyChoice(int surveyChoice)
            {
                SurveyChoice = surveyChoice;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the last tapped index as text; after tapping the second item, this sends
                // "1".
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
                // Each tap overwrites the stored index; the final choice is the last one tapped
                // before OK.
                BtnListener.setSurveyChoice(which);
            }
        }

    }


}
