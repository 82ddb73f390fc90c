/*
 * Collects name, email, phone, password and confirmation from the sign-up form, checks them with
 * Validation on each button tap, and posts the first four fields as a JSON object to the sign-up
 * URL through Volley. The activity is its own click listener, so onCreate must look up the fields
 * before onClick can read them. A success answer opens LoginActivity and closes this screen. An
 * error answer keeps the user here and shows a toast whose text depends on the status field of the
 * error body. The request carries the headers built by headers().
 */
package com.lorritor.paulinemusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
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
import com.lorritor.paulinemusic.bean.StatusCode;
import com.lorritor.paulinemusic.utils.Constants;
import com.lorritor.paulinemusic.utils.Validation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound once in onCreate, then read both by the checks in onClick and by signup when it builds
     * the request body.
     */
    private EditText nameTxt;
    private EditText emailTxt;
    private EditText phoneTxt;
    private EditText passwordTxt;
    private EditText confirmPasswordTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        nameTxt = findViewById(R.id.name_txt);
        emailTxt = findViewById(R.id.email_txt);
        phoneTxt = findViewById(R.id.phone_txt);
        passwordTxt = findViewById(R.id.password_txt);
        confirmPasswordTxt = findViewById(R.id.confirm_password_txt);
        Button signupBtn = findViewById(R.id.signup_btn);
        signupBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Single & so that every failing field shows its error, not just the first.
        if (Validation.isValidName(nameTxt) & Validation.isValidEmail(emailTxt)
                & Validation.isValidPhone(phoneTxt) & Validation.isValidPassword(passwordTxt)
                & Validation.isPasswordAndConfirmPasswordMatches(passwordTxt, confirmPasswordTxt)) {
            // Reached only when all five checks return true; otherwise nothing is sent.
            signup();
        }
    }

    private void signup() {
        try {
            // A new queue is created for each sign-up attempt that passes validation.
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject jsonBody = new JSONObject();
            // The confirmation field is not sent; onClick only compares it with the password.
            jsonBody.put(Constants.KEY_NAME, nameTxt.getText().toString());
            jsonBody.put(Constants.KEY_EMAIL, emailTxt.getText().toString());
            jsonBody.put(Constants.KEY_PHONE, phoneTxt.getText().toString());
            jsonBody.put(Constants.KEY_PASSWORD, passwordTxt.getText().toString());

            // POST with the JSON body; Volley calls one of the two listeners below on the main
            // thread.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.SIGNUP_URL, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("response=>", response.toString());
                    Toast.makeText(SignupActivity.this, "Registered, please login", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                    // finish removes the sign-up screen, so Back from the login screen does not
                    // return here.
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error=>", error.toString());
                    // Fallback text, kept when there is no HTTP answer, when the body is not JSON,
                    // or when its status differs.
                    String message = "Sign up failed";
                    try {
                        // networkResponse is null when no HTTP answer arrived, for example on a
                        // timeout. optString gives an empty string when status is absent, so the
                        // equals check then fails and the fallback stays.
                        if (error.networkResponse != null && StatusCode.EMAIL_ALREADY_EXIST.equals(
                                new JSONObject(new String(error.networkResponse.data, "UTF-8")).optString("status")))
                            message = "Email already exists";
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(SignupActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Replaces Volley's default headers with the set built by headers().
                    return headers();
                }
            };
            queue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it needs no activity instance; each call builds a fresh map.
     */
    static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<String, String>();
        String credentials = "app:API_SECRET_PLACEHOLDER";
        String auth = null;
        try {
            // NO_WRAP keeps the encoded text on one line, because a line break would end the
            // Authorization header early.
            auth = Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Basic scheme: the base64 of the user and password joined by a colon.
        headers.put("Authorization", "Basic " + auth);
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Accept", "application/json; charset=utf-8");
        return headers;
    }
}
