// Stand-in for Google Play services maps (not served): only what the app calls; nothing is rendered.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Map fragment. Its view is an empty map area with a layer of controls laid out like the real
 * map's: in one RelativeLayout, a view with id 1, the my-location button with id 2 (hidden until
 * shown, at the top right), the compass, the zoom controls and the map toolbar (index 4).
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap googleMap = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        RelativeLayout controls = new RelativeLayout(inflater.getContext());
        float density = inflater.getContext().getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);

        View first = new View(inflater.getContext());
        first.setId(1);
        controls.addView(first, new RelativeLayout.LayoutParams(0, 0));

        ImageView myLocation = new ImageView(inflater.getContext());
        myLocation.setId(2);
        myLocation.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocation.setContentDescription("My Location");
        myLocation.setVisibility(View.GONE);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(size, size);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(myLocation, buttonParams);

        controls.addView(new View(inflater.getContext()), new RelativeLayout.LayoutParams(size, size)); // compass
        controls.addView(new View(inflater.getContext()), new RelativeLayout.LayoutParams(size, 2 * size)); // zoom
        controls.addView(new View(inflater.getContext()), new RelativeLayout.LayoutParams(2 * size, size)); // toolbar

        root.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** The map is ready at once, so the callback runs before this returns. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(googleMap);
    }
}
