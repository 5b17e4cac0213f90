/*
 * Reads a nested area tree from a bundled asset, finds the top-level entry whose id equals the
 * requested city, and turns that entry's descendants into a two-level Area list. Each district
 * with children gets them behind a whole-district entry of id -1. The returned list starts with an
 * all-areas entry whose only child also has id -1. The asset is read and parsed again on every
 * call.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.android.framework.Application;
import com.fenlezo.movie.beans.Area;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreasParser {
    private static final String FILE_PATH = "data/nested_areas.txt";

    /**
     * Joins Scanner tokens with no separator, so all whitespace is dropped, including spaces
     * inside string values; an IOException returns whatever was read before it.
     */
    private static String readString() {
        String fileString = "";
        Scanner scanner = null;
        try {
            scanner = new Scanner(Application.getInstance().getAssets().open(FILE_PATH));
            while (scanner.hasNext()) {
                fileString += scanner.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return fileString;
    }

    public static List<Area> parserArea(int cityId) {
        try {
            JSONArray areas = new JSONArray(readString());
            for (int i = 0; i < areas.length(); i++) {
                JSONObject area = areas.getJSONObject(i);
                // Entries without an id default to -1, so they match only a cityId of -1.
                int id = area.optInt("id", -1);
                if (id == cityId) {
                    // Reusing areas is harmless because this branch always returns; a matching
                    // city with no descendants key throws here, and the method returns null.
                    areas = areas.getJSONObject(i).getJSONArray("descendants");
                    List<Area> listArea = new ArrayList<Area>();
                    for (int j = 0; areas != null && areas.length() > j; j++) {
                        JSONObject jArea = areas.getJSONObject(j);
                        Area city = new Area();
                        city.id = jArea.optInt("id");
                        city.name = jArea.optString("name");
                        // Districts without a descendants key are added with no sub-list set.
                        if (jArea.has("descendants")) {
                            JSONArray subArray = jArea.getJSONArray("descendants");
                            List<Area> listBusinessarea = new ArrayList<Area>();
                            for (int k = 0; k < subArray.length(); k++) {
                                Area subArea = new Area();
                                JSONObject jSubArea = subArray.getJSONObject(k);
                                subArea.id = jSubArea.optInt("id");
                                subArea.name = jSubArea.optString("name");
                                listBusinessarea.add(subArea);
                            }

                            Area businessArea = new Area();
                            businessArea.id = -1;
                            businessArea.name = city.name + "全境";
                            listBusinessarea.add(0, businessArea);

                            city.setSubArea(listBusinessarea);
                        }
                        listArea.add(city);
                    }

                    Area allArea = addAllArea();
                    listArea.add(0, allArea);

                    return listArea;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when no top-level id matches or the asset text fails to parse.
        return null;
    }

    private static Area addAllArea() {
        Area areaAll = new Area();
        areaAll.id = -1;
        areaAll.name = "所有区域";
        List<Area> areas = new ArrayList<Area>();
        Area businesArea = new Area();
        businesArea.id = -1;
        businesArea.name = "所有区域";
        areas.add(businesArea);
        areaAll.setSubArea(areas);
        return areaAll;
    }
}
