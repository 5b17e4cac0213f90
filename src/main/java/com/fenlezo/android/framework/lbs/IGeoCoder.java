/*
 * Turns a Location into an Address; AddressService calls it synchronously.
 */
package com.fenlezo.android.framework.lbs;

import android.location.Location;

public interface IGeoCoder {
  public Address getFromLocation(Location location);
}
