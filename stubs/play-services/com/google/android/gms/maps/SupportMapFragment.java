// Stands in for the Maps SDK's SupportMapFragment: a plain fragment with an empty view and a map that draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        map = new GoogleMap(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (OnMapReadyCallback callback : waiting)
            callback.onMapReady(map);
        waiting.clear();
    }

    /**
     * Hands over the map at once when the view exists, otherwise as soon as it is created.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null)
            callback.onMapReady(map);
        else
            waiting.add(callback);
    }
}
