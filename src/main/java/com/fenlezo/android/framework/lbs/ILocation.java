/*
 * Declares no methods or constants; it only names a type.
 */
package com.fenlezo.android.framework.lbs;

public interface ILocation {
}
