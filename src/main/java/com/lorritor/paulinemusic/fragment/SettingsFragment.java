/*
 * Lets the saved user edit their name, email and phone. onCreateView fills three fields from
 * SharedPreference and wires the update button. updateProfile checks the three fields, then posts
 * them as JSON together with the user id through Volley. On a reply it parses the returned user,
 * saves it and passes the new name and email to the host activity.
 */
package com.lorritor.paulinemusic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.lorritor.paulinemusic.R;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.listener.NavHeaderUpdateListener;
import com.lorritor.paulinemusic.utils.Constants;
import com.lorritor.paulinemusic.utils.SharedPreference;
import com.lorritor.paulinemusic.utils.Validation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the saved user's name, email and phone; a valid change is posted to the server, and the
 * user it returns is saved and shown in the drawer header.
 */
public class SettingsFragment extends Fragment {

    private Activity mActivity;
    private EditText nameTxt;
    private EditText emailTxt;
    private EditText phoneTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        // Kept in a field so that the response lambda, which runs later, uses the same activity.
        mActivity = getActivity();
        nameTxt = root.findViewById(R.id.profile_name_txt);
        emailTxt = root.findViewById(R.id.profile_email_txt);
        phoneTxt = root.findViewById(R.id.profile_phone_txt);

        User user = new SharedPreference().getUser(mActivity);
        nameTxt.setText(user.getName());
        emailTxt.setText(user.getEmail());
        phoneTxt.setText(user.getPhone());
        // user is captured here, so the id sent is the one loaded when the view was created.
        root.findViewById(R.id.update_btn).setOnClickListener(v -> updateProfile(user.getUserId()));
        return root;
    }

    private void updateProfile(long userId) {
        // The && short-circuits, checking the name first; any failing check skips the rest, so
        // nothing is sent unless all three pass.
        if (Validation.isValidName(nameTxt) && Validation.isValidEmail(emailTxt) && Validation.isValidPhone(phoneTxt)) {
            try {
                JSONObject jsonBody = new JSONObject();
                jsonBody.put(Constants.KEY_USERID, userId);
                jsonBody.put(Constants.KEY_NAME, nameTxt.getText().toString());
                jsonBody.put(Constants.KEY_EMAIL, emailTxt.getText().toString());
                jsonBody.put(Constants.KEY_PHONE, phoneTxt.getText().toString());

                // Volley calls its listeners on the main thread, so the success lambda can touch
                // views and show a Toast. On error only a log line is written, nothing is saved,
                // and the fields keep the edited text.
                Volley.newRequestQueue(mActivity).add(new JsonObjectRequest(Request.Method.POST, Constants.UPDATE_URL, jsonBody, response -> {
                    // Only User fields marked @Expose are read from the reply.
                    User user = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                            .fromJson(response.toString(), User.class);
                    // The user is saved before the header update, so the stored user and the
                    // drawer show the same values. The host activity must implement
                    // NavHeaderUpdateListener, or the cast that follows throws ClassCastException.
                    new SharedPreference().saveUser(mActivity, user);
                    ((NavHeaderUpdateListener) mActivity).update(user.getName(), user.getEmail());
                    Toast.makeText(mActivity, "Profile updated", Toast.LENGTH_SHORT).show();
                }, error -> Log.e("error=>", error.toString())));
            } catch (JSONException e) {
                // A JSONException from put stops the method before any request is queued.
                e.printStackTrace();
            }
        }
    }
}
