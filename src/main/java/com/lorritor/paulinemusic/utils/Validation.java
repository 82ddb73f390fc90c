/*
 * Checks the text of sign-up style fields. Each check returns true when the input passes;
 * otherwise it sets an error message on the failing EditText, so the user sees it inline, and
 * returns false.
 */
package com.lorritor.paulinemusic.utils;

import android.util.Patterns;
import android.widget.EditText;

public class Validation {

    public static boolean isValidEmail(EditText editText) {

        String email = editText.getText().toString();
        if (email == null) {
            editText.setError("Email should not be empty");
            return false;
        } else {
            // An empty field fails this pattern, so blank input reports "Email is not valid".
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                editText.setError("Email is not valid");
                return false;
            } else {
                return true;
            }
        }

    }


    public static boolean isValidPassword(EditText editText) {

        String password = editText.getText().toString();
        if (password == null) {
            editText.setError("Password should not be empty");
            return false;
        } else {
            // Counts raw characters, spaces included: "12345" fails, while six spaces pass.
            if (password.length() < 6) {
                editText.setError("Password should be in 6 letters");
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Compares the exact untrimmed text and marks both fields on a mismatch, so the error shows
     * beside each of them.
     */
    public static boolean isPasswordAndConfirmPasswordMatches(EditText editText, EditText confirmEditText) {
        if (!editText.getText().toString().equals(confirmEditText.getText().toString())) {
            editText.setError("Password mismatches");
            confirmEditText.setError("Password mismatches");
            return false;
        } else {
            return true;
        }
    }

    public static boolean isValidName(EditText editText) {
        String name = editText.getText().toString();
        if (name == null) {
            editText.setError("Name should not be empty");
            return false;
        } else {
            // Trimming rejects input made only of whitespace, such as "   ".
            if (!name.trim().equals("")) {
                return true;
            } else {
                editText.setError("Name should not be empty");
                return false;
            }

        }
    }


    public static boolean isValidPhone(EditText editText) {
        String phone = editText.getText().toString();
        if (phone == null) {
            editText.setError("Phone should not be empty");
            return false;
        } else {

            if (phone.trim().equals("")) {
                editText.setError("Phone should not be empty");
                return false;
            } else {
                // Accepts "+", 9 to 11 digits or hyphens, then a final digit. "+1" fails, and so
                // does "+" followed by 13 digits.
                String pattern = "^\\+([0-9\\-]){9,11}[0-9]$";
                // The pattern is matched against the untrimmed text, so " +12345678901" with a
                // leading space fails, while "+1234567890" passes as nine characters and a final
                // 0.
                if (!phone.matches(pattern)) {
                    editText.setError("Phone is not valid");
                    return false;
                } else {
                    return true;

                }
            }
        }

    }
}
