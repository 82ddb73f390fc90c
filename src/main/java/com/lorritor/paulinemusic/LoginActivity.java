/*
 * Shows a login form, sends the typed email and password as a JSON POST to a remote login endpoint
 * through Volley, and on success stores the returned user and opens the player screen. The login
 * button and the keyboard's Go action on the password field both call loginViaEmailPassword. That
 * method shows a progress dialog, and the response or error callback closes it. The email saved by
 * an earlier successful login fills in the form. A new successful login saves the email and the
 * user, without its password. The two text links open the forgot-password and sign-up screens and
 * close this one.
 */
package com.lorritor.paulinemusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.utils.SharedPreference;
import com.lorritor.paulinemusic.utils.Validation;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements TextView.OnEditorActionListener,
        View.OnClickListener {

    private static final String TAG = "login_activity";

    /**
     * Set in onCreate and used as the context for the progress dialog.
     */
    Activity activity;
    private TextView forgotPasswordLbl;
    private EditText emailTxt;
    private EditText passwordTxt;
    private TextView signupLinkLbl;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = LoginActivity.this;
        findViewsById();

    }

    /**
     * A new dialog replaces this field on every login attempt, and the callbacks dismiss whichever
     * instance the field holds when they run.
     */
    private ProgressDialog progressDialog;

    /**
     * Builds the dialog but does not show it; the caller does. Since it is cancelable, the user
     * can close it while the request keeps running, because nothing here cancels the request.
     */
    private void openDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Logging in...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
    }

    private void findViewsById() {
        signupLinkLbl = findViewById(R.id.signup_link_lbl);
        forgotPasswordLbl = findViewById(R.id.forgot_password_lbl);
        emailTxt = findViewById(R.id.email_txt);
        passwordTxt = findViewById(R.id.password_txt);
        btnLogin = findViewById(R.id.login_btn);


        passwordTxt.setOnEditorActionListener(this);
        btnLogin.setOnClickListener(this);
        signupLinkLbl.setOnClickListener(this);
        forgotPasswordLbl.setOnClickListener(this);
        // Resets the font to the default and then applies masking again, so the password shows as
        // hidden characters in the regular typeface.
        passwordTxt.setTypeface(Typeface.DEFAULT);
        passwordTxt.setTransformationMethod(new PasswordTransformationMethod());

        // Null when no email has been saved yet, and the field then stays empty.
        String email = new SharedPreference().getEmail(getApplicationContext());
        if (email != null)
            emailTxt.setText(email);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action starts a login. Returning false for any other action lets the
        // keyboard handle it as usual.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                loginViaEmailPassword();
                return true;
            default:
                return false;
        }
    }

    private void loginViaEmailPassword() {
        openDialog();
        progressDialog.show();
        // Both checks must pass. Otherwise no request is sent, and the dismiss at the end of the
        // method closes the dialog that was just shown.
        if (Validation.isValidEmail(emailTxt) && Validation.isValidPassword(passwordTxt)) {
            emailTxt.setError(null);
            passwordTxt.setError(null);
            try {
                // Each attempt gets its own queue, and both callbacks stop it once an answer
                // arrives.
                RequestQueue queue = Volley.newRequestQueue(this);
                String url = "https://music-shop.example/api/v1/users/login";
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("username", emailTxt.getText().toString());
                jsonBody.put("password", passwordTxt.getText().toString());
                final String requestBody = jsonBody.toString();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        progressDialog.dismiss();
                        Log.i("response=>", response);
                        Type type = new TypeToken<User>() {
                        }.getType();
                        // Only fields marked with Gson's Expose annotation are filled from the
                        // JSON; every other field of User keeps its default value.
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        User user = gson.fromJson(response, type);
                        Log.w("user", user.toString());
                        // The user is stored before the screen switch, because moveToHomeActivity
                        // finishes this activity.
                        saveUserToSharedPreference(user);
                        moveToHomeActivity();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        progressDialog.dismiss();
                        Log.e("error=>", error.toString());
                        // Every Volley error gets the same message, whether it is a rejected
                        // login, a server error or a failed connection.
                        Toast.makeText(LoginActivity.this, "Invalid user", Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        String credentials = "app:API_SECRET_PLACEHOLDER";
                        String auth = null;
                        try {
                            // NO_WRAP keeps the encoded credentials on one line, as a header value
                            // needs. Java guarantees UTF-8 support, so the catch does not run in
                            // practice.
                            auth = Base64.encodeToString(credentials.getBytes("UTF-8"),
                                    Base64.NO_WRAP);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        headers.put("Authorization", "Basic " + auth);
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("Accept", "application/json; charset=utf-8");
                        return headers;
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }

                    @Override
                    public String getBodyContentType() {
                        // Declares JSON so the server reads the body from getBody as JSON rather
                        // than form fields.
                        return "application/json; charset=utf-8";
                    }
                };
                queue.add(stringRequest);
                // Returning here skips the dismiss below, so the dialog stays up until a callback
                // closes it.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when validation fails or when building the JSON body throws.
        progressDialog.dismiss();
    }

    private void saveUserToSharedPreference(User user) {
        SharedPreference preference = new SharedPreference();
        preference.saveEmail(getApplicationContext(), user.getEmail());
        // The password is cleared before the user object is written to preferences, so it is not
        // stored. The email was already saved separately for the next login form.
        user.setPassword(null);
        preference.saveUser(getApplicationContext(), user);
    }

    private void moveToHomeActivity() {
        startActivity(new Intent(this, DMPlayerBaseActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Forgot password and sign-up both finish this activity, so going back from them does not
        // return here.
        switch (v.getId()) {
            case R.id.forgot_password_lbl:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                finish();
                break;
            case R.id.login_btn:
                loginViaEmailPassword();
                break;
            case R.id.signup_link_lbl:
                Intent intent = new Intent(this, SignupActivity.class);
                // Clears activities above and in the task so the sign-up screen starts without the
                // login screen behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
