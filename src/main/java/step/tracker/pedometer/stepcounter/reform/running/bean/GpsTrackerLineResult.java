/*
 * Holds map line data as Mapbox GeoJSON points: a flat point list plus named lines, each stored as
 * a point list under its name. Plain accessors only; nothing here fills or checks either field.
 */
package step.tracker.pedometer.stepcounter.reform.running.bean;

import com.mapbox.geojson.Point;

import java.util.List;
import java.util.Map;

public class GpsTrackerLineResult {
    Map<String,List<Point>> linesByName;
    private List<Point> points;

    public Map<String, List<Point>> getLinesByName() {
        return linesByName;
    }

    public void setLinesByName(Map<String, List<Point>> linesByName) {
        this.linesByName = linesByName;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
