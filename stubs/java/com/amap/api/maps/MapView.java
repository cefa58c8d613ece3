// Stands in for the AMap SDK class com.amap.api.maps.MapView.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/** A plain view holding an AMap; it paints the map's polylines and markers fitted into itself. */
public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    // Lifecycle calls the real map needs; this one holds nothing to start or free.
    public void onCreate(Bundle state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    public void onDestroy() {
    }

    /**
     * Draws no map tiles and ignores the camera: this stub fits every polyline point and marker
     * into the view, 40 px from the edges, with one scale for both axes. The AMap SDK instead
     * draws the map for the current camera position.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        List<LatLng> all = new ArrayList<>();
        for (Polyline p : map.getPolylines()) {
            all.addAll(p.getPoints());
        }
        for (Marker m : map.getMapScreenMarkers()) {
            all.add(m.getPosition());
        }
        if (all.isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : all) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        // Degrees of longitude shrink with latitude; one scale keeps the shape.
        double kx = Math.cos(Math.toRadians((minLat + maxLat) / 2));
        float pad = 40;
        double spanX = Math.max((maxLng - minLng) * kx, 1e-6), spanY = Math.max(maxLat - minLat, 1e-6);
        double scale = Math.min((getWidth() - 2 * pad) / spanX, (getHeight() - 2 * pad) / spanY);
        float ox = (float) (getWidth() - spanX * scale) / 2, oy = (float) (getHeight() - spanY * scale) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline p : map.getPolylines()) {
            paint.setColor(p.getColor());
            paint.setStrokeWidth(p.getWidth());
            List<LatLng> ps = p.getPoints();
            for (int i = 1; i < ps.size(); i++) {
                LatLng a = ps.get(i - 1), b = ps.get(i);
                canvas.drawLine(ox + (float) ((a.longitude - minLng) * kx * scale), getHeight() - oy - (float) ((a.latitude - minLat) * scale),
                        ox + (float) ((b.longitude - minLng) * kx * scale), getHeight() - oy - (float) ((b.latitude - minLat) * scale), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (Marker m : map.getMapScreenMarkers()) {
            LatLng a = m.getPosition();
            canvas.drawCircle(ox + (float) ((a.longitude - minLng) * kx * scale), getHeight() - oy - (float) ((a.latitude - minLat) * scale), 12, paint);
        }
    }
}
