/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalrabex.handlowiec;

public class CustomAutoCompleteTextChangedListener {
}
