// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): the activity that hosts a MapView.
package com.mapbar.android.maps;

import android.app.Activity;

public class MapActivity extends Activity {
}
