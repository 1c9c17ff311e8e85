/*
 * Maps server message codes to fixed Persian texts, held in a map that is filled once when the
 * class loads. Codes it does not know get one generic text.
 */
package com.elvavex.guilds.Logics;

import java.util.HashMap;

/**
 * Turns the message codes the server puts in meta.message into the Persian text shown to the user.
 */
public class ElvavexErrorDictionary {
    /**
     * Double-brace initialization: an anonymous HashMap subclass fills itself in its instance
     * initializer.
     */
    private static final HashMap<String, String> messages = new HashMap<String, String>() {{
        put("InvalidUserNameOrPassword", "نام کاربری یا کلمه عبور اشتباه است");
        put("DuplicateUserName", "این نام کاربری قبلا ثبت شده است");
        put("DuplicateEmail", "این ایمیل قبلا ثبت شده است");
        put("InvalidEmail", "ایمیل وارد شده معتبر نیست");
        put("EmailNotFound", "کاربری با این ایمیل یافت نشد");
        put("WrongPassword", "رمز عبور فعلی اشتباه است");
        put("Unauthorized", "برای این کار باید با نام کاربری خود وارد شوید");
        put("NotFound", "مورد درخواستی یافت نشد");
        put("AlreadyLiked", "قبلا این مورد را پسندیده اید");
        put("NotLiked", "این مورد را نپسندیده بودید");
        put("AlreadyRated", "قبلا به این مورد امتیاز داده اید");
        put("AlreadyReported", "گزارش شما قبلا ثبت شده است");
        put("InvalidInput", "اطلاعات ارسال شده معتبر نیست");
        put("InvalidFile", "فایل ارسال شده معتبر نیست");
    }};

    /**
     * HashMap.get returns null both for an unknown code and for a null argument, so both get the
     * fallback; for example "DuplicateEmail" returns its entry, while "Timeout" returns the
     * fallback.
     */
    public static String getTranslatedMessage(String message) {
        String text = messages.get(message);
        return text != null ? text : "خطا در انجام عملیات";
    }
}
