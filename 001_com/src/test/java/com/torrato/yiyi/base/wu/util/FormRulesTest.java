/*
 * Table-style tests of three static validators, each fed arrays of accepted and rejected inputs.
 * The input itself is passed as the assertion message, so a failing case names itself.
 */
package com.torrato.yiyi.base.wu.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The field checks the forms run before sending: empty fields, phone numbers, amounts.
 */
public class FormRulesTest {

    @Test
    public void emptyFieldsAreCaught() {
        // Whitespace-only text and the word null in either case all count as an unfilled field.
        for (String s : new String[]{null, "", "   ", "null", "NULL"}) {
            assertTrue(s, StringUtil.isEmpty(s));
        }
        assertFalse(StringUtil.isEmpty("张三"));
        // Surrounding spaces do not make a field empty when something else is in it.
        assertFalse(StringUtil.isEmpty(" 0 "));
    }

    @Test
    public void phoneNumbersAreMainlandMobiles() {
        assertTrue(StringUtil.isPhone("13800000001"));
        assertTrue(StringUtil.isPhone("19912345678"));
        // Rejected inputs cover a wrong second digit, ten or twelve digits, a letter, and a
        // country-code prefix.
        for (String s : new String[]{null, "", "12800000001", "1380000000", "138000000012", "1380000000a", "+8613800000001"}) {
            assertFalse(s, StringUtil.isPhone(s));
        }
    }

    @Test
    public void refundAmountMustBeADecimalNumber() {
        for (String s : new String[]{"12", "0.5", "12.50", "100"}) {
            assertTrue(s, RegexUtils.isFloat(s));
        }
        // Negative numbers, a leading or trailing dot, an exponent and a leading space are all
        // refused.
        for (String s : new String[]{null, "", "abc", "1.2.3", "-5", ".5", "5.", "1e3", " 5"}) {
            assertFalse(s, RegexUtils.isFloat(s));
        }
    }
}
