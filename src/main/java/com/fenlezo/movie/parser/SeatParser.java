/*
 * Builds Seat objects from a JSON reply whose "data" array holds one object per seat, keyed by
 * short names. The list method never returns null: empty input gives an empty list, and a parse
 * failure is logged and keeps the seats parsed so far. The two-argument overload copies the fields
 * onto a caller-supplied Seat, so it also serves for a single object.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.beans.Seat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatParser {

    public static List<Seat> parseSeat(String jsonInfo) {
        List<Seat> seats = new ArrayList<Seat>();
        if (StringUtil.isEmpty(jsonInfo)) {
            return seats;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            JSONArray seatJsonArry = jsonObject.getJSONArray("data");
            for (int i = 0; seatJsonArry != null && i < seatJsonArry.length(); ++i) {
                JSONObject jo = seatJsonArry.getJSONObject(i);
                Seat seat = new Seat();
                parseSeat(seat, jo);
                seats.add(seat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return seats;
    }

    public static void parseSeat(Seat seat, JSONObject jsonObject) throws Exception {
        // A null seat or object is a silent no-op and leaves the Seat's fields as they were.
        if (jsonObject == null || seat == null) {
            return;
        }

        // rowName
        seat.setRowName(jsonObject.optString("ri"));
        // rowNO
        seat.setRowNo(jsonObject.optInt("rn"));
        // colName
        seat.setColName(jsonObject.optString("ci"));
        // colNo
        seat.setColNo(jsonObject.optInt("cn"));
        // A seat counts as damaged unless "d" equals N in either case; a missing "d" also marks it
        // damaged, e.g. "n" gives false and "Y" gives true.
        seat.setDamage(!jsonObject.optString("d", "").equalsIgnoreCase("N"));
        // status
        seat.setStatus(jsonObject.optInt("s"));
        // type
        seat.setType(jsonObject.optInt("t"));
        // secNo
        seat.setSecNo(jsonObject.optString("secNo"));
        // seatNo
        seat.setSeatNo(jsonObject.optString("seatNo"));
    }
}
