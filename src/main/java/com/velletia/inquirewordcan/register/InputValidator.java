/*
 * Checks registration input (phone number, password and email) and returns each verdict as a
 * ValidationResult holding a pass flag and a user-facing message. Each static method checks length
 * first where a length rule applies, then matches a regular expression against the whole string. A
 * null input throws a NullPointerException instead of failing validation.
 */
package com.velletia.inquirewordcan.register;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
    public static ValidationResult validatePhone(String phone) {
        // Length is checked before the pattern, so a wrong digit count gets its own message.
        if (phone.length() != 11)
            return new ValidationResult(false, "请输入11位数手机号");

        // Requires a 1, then one of 3, 5, 7 or 8, then nine digits. matches() anchors this to the
        // whole string, so an 11-digit number starting with 14 fails.
        Pattern p = Pattern.compile("1[3578]\\d{9}");
        Matcher m = p.matcher(phone);
        if (!m.matches())
            return new ValidationResult(false, "请填入正确的手机号");

        return new ValidationResult(true, "正确的手机号");
    }

    public static ValidationResult validatePassword(String password) {
        if (password.length() < 8 || password.length() > 20)
            return new ValidationResult(false, "请输入8-20位密码");

        // Rejects passwords made only of uppercase, only lowercase, only digits or only symbols
        Pattern p = Pattern.compile("^(?![A-Z]+$)(?![a-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{8,20}$");
        // \S also forbids whitespace, so "abcd 1234" fails, while "abcd1234" passes because it
        // mixes lowercase letters and digits.
        Matcher m = p.matcher(password);
        if (!m.matches())
            return new ValidationResult(false, "不能纯数字，字母，符号");

        return new ValidationResult(true, "正确的密码");
    }

    public static ValidationResult validateEmail(String email) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
        Matcher m = p.matcher(email);
        if (!m.matches())
            return new ValidationResult(false, "邮箱格式错误");

        return new ValidationResult(true, "正确的邮箱格式");
    }

    public static class ValidationResult {
        public ValidationResult(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
        }

        private boolean valid;
        /**
         * Field initializers run before the constructor body, so the message passed to the
         * constructor, even null, replaces this empty default.
         */
        private String message = "";

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
