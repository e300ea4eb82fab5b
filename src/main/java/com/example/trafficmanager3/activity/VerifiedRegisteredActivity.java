/*
 * Wraps RegularUtils.IDCardValidate as a static check that returns false, instead of throwing,
 * when the ID string raises a ParseException.
 */
package com.example.trafficmanager3.activity;

import com.example.trafficmanager3.utils.RegularUtils;

import java.text.ParseException;

/**
 * 实名注册的身份证号校验
 */
public class VerifiedRegisteredActivity {

    public static boolean isLegalId(String id) {
        try {
            return RegularUtils.IDCardValidate(id);
        } catch (ParseException e) {
            return false;
        }
    }
}
