/*
 * Holds one place's address parts as public strings, each starting empty, plus the Location they
 * describe. It writes itself to a Parcel and reads itself back, so an Address can be passed
 * between Android components.
 */
package com.fenlezo.android.framework.lbs;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {
	public String country = "";
	public String administrative_area_level_1 = "";
	public String locality = "";
	public String sublocality = "";
	public String route = "";
	public String street_number = "";
	public String bus_station = "";
	public String postal_code = "";
	public String formatted_address = "";
	public String short_address = "";
	public Location location;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed order, and createFromParcel reads them back in exactly that
	 * order. Adding, removing or reordering a field on one side without the other shifts every
	 * later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(country);
		dest.writeString(administrative_area_level_1);
		dest.writeString(locality);
		dest.writeString(sublocality);
		dest.writeString(route);
		dest.writeString(street_number);
		dest.writeString(bus_station);
		dest.writeString(formatted_address);
		dest.writeString(short_address);
		dest.writeParcelable(location, flags);
	}

	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {

		@Override
		public Address createFromParcel(Parcel source) {
			Address obj = new Address();
			obj.country = source.readString();
			obj.administrative_area_level_1 = source.readString();
			obj.locality = source.readString();
			obj.sublocality = source.readString();
			obj.route = source.readString();
			obj.street_number = source.readString();
			obj.bus_station = source.readString();
			obj.formatted_address = source.readString();
			obj.short_address = source.readString();
			// The Location is read with its own class loader, matching writeParcelable above. A
			// null Location written there reads back as null.
			obj.location = source.readParcelable(Location.class.getClassLoader());
			return obj;
		}

		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}

	};
}
