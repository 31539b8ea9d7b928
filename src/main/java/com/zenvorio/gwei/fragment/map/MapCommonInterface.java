/*
 * Declares the map operations callers use: lifecycle forwarding, camera moves, card markers,
 * location modes and trajectory display. In GaodeNearMapImp, new card lists arrive through
 * resetJiWeiCard and selection changes through changeCurMarkerIndex.
 */
package com.zenvorio.gwei.fragment.map;

import android.os.Bundle;

import com.zenvorio.gwei.entity.Reservation;

import java.util.List;

public interface MapCommonInterface {

    void onResume();

    void onPause();

    void changeInfoWindow(boolean isCreateNew);

    void mapClear();

    void changeMapType(int type);

    void moveByLatLng(double lat, double lng, float zoom, boolean isSave);

    void moveByLatLng(double lat, double lng, boolean isSave);

    void doTaskAction(int type, boolean isShowAnima);

    void doDestinationAction(int type, boolean isShowAnim);

    float getZoom();

    void resetJiWeiCard(List<Reservation> reservations, boolean bdmapOnly);

    void move2MyLocation();

    /**
     * In GaodeNearMapImp, both this and getFinishLatLng return a two-element array with latitude
     * at 0 and longitude at 1.
     */
    double[] getMyLatLng();

    double[] getFinishLatLng();

    void setLogoUrl(String logoUrl);

    void onDestroy();

    void setLockMarker(boolean isLock);

    void setLockMarker(double lat,double lng) ;

    void setLastOrientationValue(float orientation);

    void changeCurMarkerIndex(Reservation curCard,int index);

    int changeMyMode();

    void changeMyMode(int toIndex);

    void setShowTrajectory(boolean showTrajectory);

    void setShowJiWeiMarker(boolean showMarker);

    void startTrajectory();

    void endTrajectory();

    void clearTrajectory();

    public void onSaveInstanceState(Bundle savedInstanceState);

}
