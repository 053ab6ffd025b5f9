/*
 * Draws a recorded run on a Mapbox map and follows a live one. drawTrack passes the locations to
 * splitTrackSegments, which breaks the route into separate polylines wherever two consecutive
 * fixes are more than 1000 m apart, and records a marker point each time the distance walked since
 * the last marker passes 1000 m. drawTrack then draws each polyline, a start icon, a numbered
 * marker at each of those points and an end icon. updateGpsPosition builds one GpsTrackerLayer on
 * its first call and afterwards only feeds it new coordinates. Layer and source ids are fixed
 * strings with an index suffix, so a second draw reuses the ids of the first.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import com.daltedex.coolocationlib.bean.CooLocation;
import com.daltedex.coomaplib.maplayer.comlayer.GpsTrackerLayer;
import com.daltedex.coomaplib.maplayer.geolayer.PolyLineLayer;
import com.daltedex.coomaplib.maplayer.geolayer.SinglePointLayer;
import com.daltedex.coomaplib.maplayer.layerbuilder.GpsTrackerLayerBuilder;
import com.daltedex.coomaplib.maplayer.layerbuilder.PolyLineLayerBuilder;
import com.daltedex.coomaplib.maplayer.layerbuilder.SinglePointLayerBuilder;
import com.daltedex.coolocationlib.service.GeometryCalEngine;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsTrackerLineResult;

public class RunningGpsLayerHandler {
    private Context context;
    private MapboxMap mapboxMap;
    private SinglePointLayer startMarkerLayer;
    private SinglePointLayer endMarkerLayer;
    private GpsTrackerLayer gpsTrackerLayer;
    private PolyLineLayer polyLineLayer;

    public RunningGpsLayerHandler(@NonNull Context context, @NonNull MapboxMap mapboxMap) {
        this.context = context;
        this.mapboxMap = mapboxMap;
    }

    /**
     * Needs at least two locations; with fewer, nothing is drawn. Polylines are taken in the
     * TreeMap's key order, which compares keys as strings. For keys "12", "5" and "last", the ids
     * get suffixes 1, 2 and 3 in that order.
     */
    public void drawTrack(List<CooLocation> coolocations) {
        if (context == null || mapboxMap == null) {
            return;
        }
        if (coolocations == null || coolocations.size() < 2) {
            return;
        }
        CooLocation first = coolocations.get(0);
        CooLocation end = coolocations.get(coolocations.size() - 1);

        GpsTrackerLineResult result = splitTrackSegments(coolocations);
        int index = 0;
        for (List<Point> points : result.getLinesByName().values()) {
            index++;
            // A segment of one point occurs when a jump follows another jump straight away. It is
            // skipped, but index has already advanced, so later lines keep their position number.
            if (points == null || points.size() < 2) {
                continue;
            }
            float[][] colorMatrix = new float[][]{{66, 195, 195, 1}, {255, 218, 150, 1}, {255, 112, 116, 1},
                    {255, 112, 116, 1}, {255, 218, 150, 1}, {66, 195, 195, 1}};
            polyLineLayer = new PolyLineLayerBuilder()
                    .setLineColor(Color.TRANSPARENT)
                    .setBorderColor(Color.TRANSPARENT)
                    .setLineWidth(4f)
                    .setPointColor(Color.BLUE)
                    .setPoints(points)
                    .setColorMatrix(colorMatrix)
                    .build("navi_line_id" + index, "navi_line_source" + index, mapboxMap);
        }

        startMarkerLayer = new SinglePointLayerBuilder()
                .setPosition(Point.fromLngLat(first.getLongitude(), first.getLatitude()))
                .setIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_map_go))
                .setLabel("ic_map_go")
                .build("ic_map_go_layer", "start_marker_source", mapboxMap);

        // Each distance marker gets a 1-based number. It is drawn as a circle icon layer, with a
        // separate symbol layer showing the number on top. Both use ids suffixed with the loop
        // index, so a redraw hits the same ids.
        List<Point> points = result.getPoints();
        if(points != null && points.size() > 0){
            for (int i = 0; i < points.size(); i ++){
                Point item = points.get(i);
                List<Feature> features = new ArrayList<>();
                features.add(Feature.fromGeometry(Point.fromLngLat(item.longitude(), item.latitude())));
                String text = String.valueOf(i + 1);
                new SinglePointLayerBuilder()
                        .setPosition(Point.fromLngLat(item.longitude(), item.latitude()))
                        .setIcon(createMarkerBitmap(context.getResources().getDrawable(R.drawable.shape_circle_blue_inner_point), text.length()))
                        .setLabel("track_line_icon" + i)
                        .build("track_line_layer" + i, "track_line_source" + i, mapboxMap);

                FeatureCollection featureCollection = FeatureCollection.fromFeatures(features);
                GeoJsonSource circleCenterSource = new GeoJsonSource("track_line_center_source" + i, featureCollection);
                // A source with this id may remain from an earlier draw. Its data is then replaced
                // in place, because a source still used by a layer cannot be removed.
                Source circleCenterSourceFormWell = mapboxMap.getStyle().getSource("track_line_center_source" + i);
                if (circleCenterSourceFormWell instanceof GeoJsonSource) {
                    ((GeoJsonSource) circleCenterSourceFormWell).setGeoJson(featureCollection);
                } else if (circleCenterSourceFormWell != null) {
                    // If the old source cannot be removed, it stays in place and the new source is
                    // never added.
                    if (mapboxMap.getStyle().removeSource(circleCenterSourceFormWell)) {
                        mapboxMap.getStyle().addSource(circleCenterSource);
                    }
                } else {
                    mapboxMap.getStyle().addSource(circleCenterSource);
                }

                SymbolLayer geoCenterSymbolLayer = new SymbolLayer("track_line_center_layer" + i, "track_line_center_source" + i);
                geoCenterSymbolLayer.setProperties(
                        PropertyFactory.textField(text),
                        PropertyFactory.textSize(8f),
                        PropertyFactory.textColor(Color.parseColor("#2a9fff")),
                        PropertyFactory.textIgnorePlacement(true),
                        PropertyFactory.textAllowOverlap(true)
                );

                Layer geoCenterLayerLayerFromWell =  mapboxMap.getStyle().getLayer("track_line_center_layer" + i);
                if (geoCenterLayerLayerFromWell != null) {
                    // The old layer is replaced rather than updated so that the new text property
                    // applies. If removal fails, the old layer and its old number remain.
                    if (mapboxMap.getStyle().removeLayer(geoCenterLayerLayerFromWell)) {
                        mapboxMap.getStyle().addLayer(geoCenterSymbolLayer);
                    }
                } else {
                    mapboxMap.getStyle().addLayer(geoCenterSymbolLayer);
                }

            }
        }


        // The end marker is built after the numbered markers.
        endMarkerLayer = new SinglePointLayerBuilder()
                .setPosition(Point.fromLngLat(end.getLongitude(), end.getLatitude()))
                .setIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_map_end))
                .setLabel("ic_map_end")
                .build("ic_map_end_layer", "end_marker_source", mapboxMap);
    }

    /**
     * Coordinates are given longitude first. The first call creates the tracker with only a start
     * icon at that position. Later calls extend the tracker through updateLocation.
     */
    public void updateGpsPosition(double longitude, double latitude) {
        if (context == null || mapboxMap == null) {
            return;
        }
        if (gpsTrackerLayer == null) {
            SinglePointLayerBuilder startMarkerBuilder = new SinglePointLayerBuilder()
                    .setPosition(Point.fromLngLat(longitude, latitude))
                    .setIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_map_go))
                    .setLabel("ic_map_go");

            gpsTrackerLayer = new GpsTrackerLayerBuilder()
                    .setStartMarker(startMarkerBuilder)
                    .setEndMarker(null)
                    .setCurrentMarker(null)
                    .setLineColor(Color.parseColor("#42c3c3"))
                    .setLineWidth(4f)
                    .setBorderColor(Color.parseColor("#40061214"))
                    .setBorderWidth(4f)
                    .build("gpstracker", "trackersource", mapboxMap);
        } else {
            gpsTrackerLayer.updateLocation(longitude, latitude);
        }
    }

    /**
     * Walks the fixes, measuring each one against the previous fix. A step of 1000 m or less
     * extends the current segment and adds to the running length. A longer step stores the segment
     * under the index of the fix that broke it, and that fix starts the next segment. The final
     * segment is stored under "last". For fixes A, B, C with steps of 400 m and 700 m, length goes
     * 400 then 1100, which is more than 1000. C becomes a marker and length resets to 0, so the
     * extra 100 m is not carried over.
     */
    private GpsTrackerLineResult splitTrackSegments(List<CooLocation> coolocations) {
        Map<String, List<Point>> result = new TreeMap<>();
        GpsTrackerLineResult lineResult = new GpsTrackerLineResult();
        List<Point> pointList = new ArrayList<>();
        if (coolocations != null && coolocations.size() > 1) {
            double longitude = coolocations.get(0).getLongitude();
            double latitude = coolocations.get(0).getLatitude();
            double length = 0d;
            int index = 1;
            List<Point> valuesList = new ArrayList<>();
            valuesList.add(Point.fromLngLat(longitude, latitude));
            while (index < coolocations.size()) {
                CooLocation currentLocation = coolocations.get(index);
                // With exactly two fixes, the loop runs once and stores the pair under "1". The
                // pair is then stored again under "last", so both keys hold the same two points.
                if (coolocations.size() == 2) {
                    valuesList.add(Point.fromLngLat(currentLocation.getLongitude(), currentLocation.getLatitude()));
                    result.put(String.valueOf(index), valuesList);
                } else {
                    double currentLength = GeometryCalEngine.distanceMeters(latitude, longitude,
                            currentLocation.getLatitude(), currentLocation.getLongitude());
                    if (currentLength <= 1000) {
                        valuesList.add(Point.fromLngLat(currentLocation.getLongitude(), currentLocation.getLatitude()));
                        length = length + currentLength;
                        if (length > 1000) {
                            length = 0d;
                            pointList.add(Point.fromLngLat(currentLocation.getLongitude(), currentLocation.getLatitude()));
                        }
                    } else {
                        // Stored as a copy, because valuesList is cleared and reused on the next
                        // line.
                        result.put(String.valueOf(index), new ArrayList<Point>(valuesList));
                        valuesList.clear();
                        valuesList.add(Point.fromLngLat(currentLocation.getLongitude(), currentLocation.getLatitude()));
                    }
                    // The previous fix moves forward on both branches. After a jump, the next step
                    // is measured from the fix that began the new segment.
                    longitude = currentLocation.getLongitude();
                    latitude = currentLocation.getLatitude();
                }
                index++;
            }
            result.put("last", new ArrayList<Point>(valuesList));
        }
        lineResult.setLinesByName(result);
        lineResult.setPoints(pointList);
        return lineResult;
    }

    /**
     * Draws the drawable into a square bitmap of 14 dp, or 18 dp when the label has three or more
     * digits. Despite its name, radius is used as the width. A drawable that is not opaque gets
     * ARGB_8888 so its transparent corners survive; an opaque one gets RGB_565.
     */
    private Bitmap createMarkerBitmap(Drawable shape, int textLength) {
        int radius = dpToPx(14f);
        int height = dpToPx(14f);
        if (textLength >= 3) {
            radius = dpToPx(18f);
            height = dpToPx(18f);
        }
        Bitmap bitmap = Bitmap.createBitmap(radius, height,
                shape.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        shape.setBounds(0, 0, radius, height);
        shape.draw(canvas);
        return bitmap;
    }

    /**
     * Converts using the display density and truncates to int; for example, 14 dp at density 3.0
     * gives 42 px. It returns a fixed 30 px when there is no context.
     */
    private int dpToPx(float dp){
        if(context == null){
            return 30;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
