/*
 * Shows and hides a non-cancelable progress dialog with a transparent window, a custom layout and
 * an optional message. The dialog lives in a static field, so one call can show it and a later
 * call made through the same singleton can dismiss it or ask whether it is showing. Exceptions
 * raised while building, dismissing or checking the dialog are printed and swallowed.
 */
package com.lorritor.paulinemusic.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorritor.paulinemusic.R;

public class CustomProgressDialog {

    public static CustomProgressDialog customProgressDialog = null;
    public static Activity mContext = null;
    public static LayoutInflater layoutInflater = null;
    public static ProgressDialog progressDialog = null;

    public static void Initialize(Activity context) {
        mContext = context;

    }

    public static CustomProgressDialog getInstance() {

        if( customProgressDialog == null )
            customProgressDialog=new CustomProgressDialog();

        return customProgressDialog;
    }


    /**
     * Each call builds a new dialog and replaces the static one, so the other methods only act on
     * the most recently shown dialog.
     */
    public void showProgressDialog(String message, Context mContext) {

        try {

            progressDialog = new ProgressDialog(mContext);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // setContentView runs after show(), so the custom layout replaces the default progress
            // content of the already visible dialog.
            progressDialog.show();
            layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            View v = layoutInflater.inflate(R.layout.progress_dialog_layout,
                    null);

            TextView progressMessage = v.findViewById(R.id.progressMessage);
            // A null message hides the text view entirely, while an empty string leaves it visible
            // but blank.
            if( message != null){

                progressMessage.setText(message);

            }
            else
                progressMessage.setVisibility(View.GONE);

            progressDialog.setContentView(v);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Before any dialog has been shown the field is null; the resulting exception is caught, so
     * the call does nothing.
     */
    public void dismissProgressDialog(){

        try{

            progressDialog.dismiss();

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns false both when the dialog is hidden and when no dialog has been shown yet, since
     * the null case is caught.
     */
    public boolean isProgressDialogVisible(){

        try{

            return progressDialog.isShowing();

        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
