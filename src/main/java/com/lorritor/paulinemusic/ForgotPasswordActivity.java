/*
 * Takes an email, checks its format locally and posts it to the password reset endpoint with
 * Volley. On success it shows the server's message as a toast, opens the login screen and closes
 * this one. On failure it shows a fixed toast and the user stays on the screen to try again.
 */
package com.lorritor.paulinemusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lorritor.paulinemusic.utils.Constants;
import com.lorritor.paulinemusic.utils.Validation;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText emailTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        emailTxt = findViewById(R.id.email_txt);
        Button resetPasswordBtn = findViewById(R.id.reset_password_btn);
        resetPasswordBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An invalid email returns early, and no request is made.
        if (!Validation.isValidEmail(emailTxt))
            return;
        try {
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject jsonBody = new JSONObject();
            // The body holds a single field under Constants.KEY_EMAIL.
            jsonBody.put(Constants.KEY_EMAIL, emailTxt.getText().toString());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.FORGOT_PASSWORD_URL, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("response=>", response.toString());
                    // optString gives empty text when the response has no "message", so the toast
                    // may show nothing.
                    Toast.makeText(ForgotPasswordActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
                    // finish removes this screen, so back from login does not return here.
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error=>", error.toString());
                    Toast.makeText(ForgotPasswordActivity.this, "Password reset failed", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The request reuses the header map that SignupActivity builds.
                    return SignupActivity.headers();
                }
            };
            queue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
