/*
 * Declares a public class in the util package with no members.
 */
package com.fenremex.captain.util;

public class DatePickerDialog {
}
