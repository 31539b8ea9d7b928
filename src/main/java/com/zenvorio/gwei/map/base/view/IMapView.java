/*
 * Map view contract with lifecycle callbacks named like an Activity's, plus access to its View and
 * its IMap.
 */
package com.zenvorio.gwei.map.base.view;

import android.os.Bundle;
import android.view.View;

public interface IMapView {

    void onResume();

    void onPause();

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    View getView();

    IMap getMap();
}
