/*
 * Wraps a map implementation behind one facade: each public method checks that the wrapped IMap
 * exists, then forwards its arguments unchanged and returns the map's result. The map is set only
 * in the constructor and never replaced, so an instance built with null stays inert. In that case,
 * void methods log an error and return, and value-returning methods log and return null. The
 * integer constants give named values for setLogoPosition and setMapType, which pass any int
 * through without checking it. Apart from the list overload of animateCamera, no argument is
 * validated here.
 */
package com.hihonor.maplibapi;

import android.graphics.Point;
import android.util.Log;

import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnCircleOptions;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.maplibapi.model.HnMyLocationStyle;
import com.hihonor.maplibapi.model.HnPolyline;
import com.hihonor.maplibapi.model.HnPolylineOptions;

import java.util.List;

/**
 * 地图图类.
 */
public class HnMap {
    /**
     * Logo位置为中下.
     */
    public static final int LOGO_POSITION_BOTTOM_CENTER = 1;

    /**
     * Logo位置为左下.
     */
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;

    /**
     * Logo位置为右下.
     */
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;

    /**
     * 底图类型为普通.
     */
    public static final int MAP_TYPE_NORMAL = 1; // 普通图层

    /**
     * 底图类型为卫星.
     */
    public static final int MAP_TYPE_SATELLITE = 2; // 卫星图层

    /**
     * 底图类型为夜景.
     */
    public static final int MAP_TYPE_NIGHT = 3; // 夜景图层

    /**
     * 底图类型为导航.
     */
    public static final int MAP_TYPE_NAVI = 4; // 导航样式

    /**
     * 底图类型为公交.
     */
    public static final int MAP_TYPE_BUS = 5; // 公交样式

    /**
     * Log tag for every message from this class.
     */
    private static final String TAG = "HwMap";

    /**
     * Shared message for the null check in the four animateCamera overloads that take a point or
     * corners.
     */
    private static final String MAP_IS_NULL_LOG = "error, animateCamera mMap is null";

    /**
     * Assigned only by the constructor, so a null here lasts for the instance's life and every
     * call takes the early-return branch.
     */
    private IMap mMap = null;

    /**
     * 构造方法.
     *
     * @param imap imap
     */
    public HnMap(IMap imap) {
        // A null map is logged but still stored rather than rejected, so construction never fails.
        if (imap == null) {
            Log.e(TAG, "error, HwMap map is null");
        }
        this.mMap = imap;
    }

    /**
     * 根据HnMyLocationStyle配置定位图层样式.
     *
     * @param style 定位图层类
     */
    public void setMyLocationStyle(HnMyLocationStyle style) {
        if (mMap == null) {
            Log.e(TAG, "error, setMyLocationStyle mMap is null");
            return;
        }
        mMap.setMyLocationStyle(style);
    }

    /**
     * 设置地图默认定位按钮是否显示.
     *
     * @param isShow 是否显示按钮
     */
    public void setMyLocationButtonEnabled(boolean isShow) {
        if (mMap == null) {
            Log.e(TAG, "error, setMyLocationButtonEnabled mMap is null");
            return;
        }
        // The setters here all follow one pattern: check the map, log an error and return when it
        // is absent, otherwise forward the value.
        mMap.setMyLocationButtonEnabled(isShow);
    }

    /**
     * 设置是否启用定位.
     *
     * @param myLocationEnabled 是否启用定位
     */
    public void setMyLocationEnabled(boolean myLocationEnabled) {
        if (mMap == null) {
            Log.e(TAG, "error, setMyLocationEnabled mMap is null");
            return;
        }
        mMap.setMyLocationEnabled(myLocationEnabled);
    }

    /**
     * 设置界面上的所有的手势是否可用.
     *
     * @param gesturesEnabled 是否启用所有手势
     */
    public void setAllGesturesEnabled(boolean gesturesEnabled) {
        if (mMap == null) {
            Log.e(TAG, "error, setAllGesturesEnabled mMap is null");
            return;
        }
        mMap.setAllGesturesEnabled(gesturesEnabled);
    }

    /**
     * 设置地图的显示的图层样式，有导航、暗色等样式.
     *
     * @param mapType 底图样式
     */
    public void setMapType(int mapType) {
        if (mMap == null) {
            Log.e(TAG, "error, setMapType mMap is null");
            return;
        }
        // mapType is not checked against the MAP_TYPE_ constants, so any int, for example 0 or 6,
        // reaches the map unchanged.
        mMap.setMapType(mapType);
    }

    /**
     * 设置地图的最大缩放等级.
     *
     * @param maxZoomLevel 可以缩放到的地图的最大值
     */
    public void setMaxZoomLevel(float maxZoomLevel) {
        if (mMap == null) {
            Log.e(TAG, "error, setMaxZoomLevel mMap is null");
            return;
        }
        // The two zoom limits are forwarded independently; nothing here keeps the maximum above
        // the minimum.
        mMap.setMaxZoomLevel(maxZoomLevel);
    }

    /**
     * 设置地图的最小缩放等级.
     *
     * @param minZoomLevel 可以缩放到的地图的最小层级
     */
    public void setMinZoomLevel(float minZoomLevel) {
        if (mMap == null) {
            Log.e(TAG, "error, setMinZoomLevel mMap is null");
            return;
        }
        mMap.setMinZoomLevel(minZoomLevel);
    }

    /**
     * 设置是否支持地图缩放手势.
     *
     * @param zoomGestures 缩放手势
     */
    public void setZoomGesturesEnabled(boolean zoomGestures) {
        if (mMap == null) {
            Log.e(TAG, "error, setZoomGesturesEnabled mMap is null");
            return;
        }
        mMap.setZoomGesturesEnabled(zoomGestures);
    }

    /**
     * 设置是否支持地图缩放控件.
     *
     * @param enabled 是否支持
     */
    public void setZoomControlsEnabled(boolean enabled) {
        if (mMap == null) {
            Log.e(TAG, "error, setZoomControlsEnabled mMap is null");
            return;
        }
        mMap.setZoomControlsEnabled(enabled);
    }

    /**
     * 设置是否显示比例尺.
     *
     * @param enabled 是否显示
     */
    public void setScaleControlsEnabled(boolean enabled) {
        if (mMap == null) {
            Log.e(TAG, "error, setScaleControlsEnabled mMap is null");
            return;
        }
        mMap.setScaleControlsEnabled(enabled);
    }

    /**
     * 设置地图上面的logo显示的位置.
     *
     * @param pos 位置
     */
    public void setLogoPosition(int pos) {
        if (mMap == null) {
            Log.e(TAG, "error, setLogoPosition mMap is null");
            return;
        }
        // pos is forwarded unchecked; the LOGO_POSITION_ constants name 0 for left, 1 for centre
        // and 2 for right.
        mMap.setLogoPosition(pos);
    }

    /**
     * 指定地图上面的logo距离底部的距离.
     *
     * @param margin logo距离底部的距离
     */
    public void setLogoBottomMargin(int margin) {
        if (mMap == null) {
            Log.e(TAG, "error, setLogoBottomMargin mMap is null");
            return;
        }
        mMap.setLogoBottomMargin(margin);
    }

    /**
     * 设置是否支持地图滑动手势.
     *
     * @param gesture 是否支持
     */
    public void setScrollGesturesEnabled(boolean gesture) {
        if (mMap == null) {
            Log.e(TAG, "error, setScrollGesturesEnabled mMap is null");
            return;
        }
        mMap.setScrollGesturesEnabled(gesture);
    }

    /**
     * 设置是否支持地图旋转手势.
     *
     * @param gesture 双指旋转手势
     */
    public void setRotateGesturesEnabled(boolean gesture) {
        if (mMap == null) {
            Log.e(TAG, "error, setOnMapLongClickListener mMap is null");
            return;
        }
        mMap.setRotateGesturesEnabled(gesture);
    }

    /**
     * 外部获取地图相机改变的事件(开始，过程中，结束)，用于接收地图相机发生变换时触发的回调消息.
     *
     * @param listener 事件监听
     */
    public void setOnCameraChangeListener(HnOnCameraChangeListener listener) {
        if (mMap == null) {
            Log.e(TAG, "error, setOnCameraChangeListener mMap is null");
            return;
        }
        // Each listener setter forwards its argument, null included, without keeping a reference
        // in this class.
        mMap.setOnCameraChangeListener(listener);
    }

    /**
     * 外部获取地图单点击事件，用于接收单击地图时触发的回调消息.
     *
     * @param listener 事件监听
     */
    public void setOnMapClickListener(HnOnMapClickListener listener) {
        if (mMap == null) {
            Log.e(TAG, "error, setOnMapClickListener mMap is null");
            return;
        }
        mMap.setOnMapClickListener(listener);
    }

    /**
     * 外部获取地图回调事件，用于接收地图渲染成功触发的回调消息.
     *
     * @param listener 事件监听
     */
    public void setOnMapLoadedListener(HnOnMapLoadedListener listener) {
        if (mMap == null) {
            Log.e(TAG, "error, setOnMapLoadedListener mMap is null");
            return;
        }
        mMap.setOnMapLoadedListener(listener);
    }

    /**
     * 外部获取地图长按事件，用于接收长按地图时触发的回调消息.
     *
     * @param listener 事件监听
     */
    public void setOnMapLongClickListener(HnOnMapLongClickListener listener) {
        if (mMap == null) {
            Log.e(TAG, "error, setOnMapLongClickListener mMap is null");
            return;
        }
        mMap.setOnMapLongClickListener(listener);
    }

    /**
     * 外部获取OnMarker的点击回调， 用于接收Marker被点击事件触发的回调消息.
     *
     * @param listener 事件监听
     */
    public void setOnMarkerClickListener(HnOnMarkerClickListener listener) {
        if (mMap == null) {
            Log.e(TAG, "error, setOnMarkerClickListener mMap is null");
            return;
        }
        mMap.setOnMarkerClickListener(listener);
    }

    /**
     * 外部定位事件监听.
     *
     * @param source 定位事件监听
     */
    public void setLocationSource(HnLocationSource source) {
        if (mMap == null) {
            Log.e(TAG, "error, setLocationSource mMap is null");
            return;
        }
        mMap.setLocationSource(source);
    }

    /**
     * 外部定位事件监听.
     *
     * @param source 定位事件监听
     */
    public void setLocationSource2(HnLocationSource2 source) {
        if (mMap == null) {
            Log.e(TAG, "error, setLocationSource mMap is null");
            return;
        }
        // Works like setLocationSource, but for the HnLocationSource2 type, which it forwards to
        // setLocationSource2.
        mMap.setLocationSource2(source);
    }

    /**
     * 添加圆形到地图上.
     *
     * @param options 创建圆形对象，设置创建圆形对象的属性
     */
    public final void addCircle(HnCircleOptions options) {
        if (mMap == null) {
            Log.e(TAG, "error, getUiSettings mMap is null");
            return;
        }
        // The method returns void, so the caller gets no handle to the circle, unlike addMarker
        // and addPolyline.
        mMap.addCircle(options);
    }

    /**
     * 添加标记到地图上.
     *
     * @param options 创建标记对象，设置标记的属性
     * @return HnMarker marker
     */
    public HnMarker addMarker(HnMarkerOptions options) {
        if (mMap == null) {
            Log.e(TAG, "error, addMarker mMap is null");
            // Because null is returned when the map is absent, callers must check the marker
            // before using it.
            return null;
        }
        return mMap.addMarker(options);
    }

    /**
     * 添加polyline属性.
     *
     * @param options 路线对象
     * @return 线条对象
     */
    public final HnPolyline addPolyline(HnPolylineOptions options) {
        if (mMap == null) {
            Log.e(TAG, "error, addPolyline mMap is null");
            return null;
        }
        return mMap.addPolyline(options);
    }

    /**
     * Fits the camera to a list of coordinates with the given padding. The list must hold at least
     * one point; a null or empty list is logged and ignored before reaching the map.
     */
    public void animateCamera(List<HnLatLng> latLngLists, int padding) {
        if (mMap == null) {
            Log.e(TAG, "error, animateCamera mMap is null");
            return;
        }

        if (latLngLists == null || latLngLists.size() ==0 ) {
            Log.e(TAG, "error, animateCamera latLngLists is null");
            return;
        }
        mMap.animateCamera(latLngLists, padding);
    }

    /**
     * 地图中心点移动.
     *
     * @param msg 位置信息
     */
    public void moveCamera(HnLatLng msg) {
        if (mMap == null) {
            Log.e(TAG, "error, moveCamera changeLatLng mMap is null");
            return;
        }
        // The three moveCamera overloads are told apart by argument types: a point alone, a point
        // with a zoom, or a zoom alone.
        mMap.moveCamera(msg);
    }

    /**
     * 定点移动中心点并改变缩放级别.
     *
     * @param latLng   latLng
     * @param zoomSize zoomSize
     */
    public void moveCamera(HnLatLng latLng, float zoomSize) {
        if (mMap == null) {
            Log.e(TAG, "error, moveCamera mMap is null");
            return;
        }
        mMap.moveCamera(latLng, zoomSize);
    }

    /**
     * 缩放级别调整到zoomSize.
     *
     * @param zoomSize zoomSize
     */
    public void moveCamera(float zoomSize) {
        if (mMap == null) {
            Log.e(TAG, "error, moveCamera mMap is null");
            return;
        }
        mMap.moveCamera(zoomSize);
    }

    /**
     * 定点移动中心点并改变缩放级别.
     *
     * @param latLng   latLng
     * @param zoomSize zoomSize
     */
    public void animateCamera(HnLatLng latLng, float zoomSize) {
        if (mMap == null) {
            Log.e(TAG, MAP_IS_NULL_LOG);
            return;
        }
        // Shares MAP_IS_NULL_LOG with the three overloads below; the list overload logs its own
        // text.
        mMap.animateCamera(latLng, zoomSize);
    }

    /**
     * 以动画的方式将地图视角的中心点移动到指定位置，并改变缩放等级和倾斜度.
     *
     * @param latLng     地理坐标位置
     * @param zoomSize   地图可以缩放到的级别(缩放等级)
     * @param tiltDegree 地图可以倾斜到的角度
     */
    public void animateCamera(HnLatLng latLng, float zoomSize, float tiltDegree) {
        if (mMap == null) {
            Log.e(TAG, MAP_IS_NULL_LOG);
            return;
        }
        // No range check is made here on zoomSize or tiltDegree.
        mMap.animateCamera(latLng, zoomSize, tiltDegree);
    }

    /**
     * Animates the camera to the box given by its south-west and north-east corners, keeping
     * padding around it. Unlike the list overload, the corners are not checked for null.
     */
    public void animateCamera(HnLatLng southwest, HnLatLng northeast, int padding) {
        if (mMap == null) {
            Log.e(TAG, MAP_IS_NULL_LOG);
            return;
        }
        mMap.animateCamera(southwest, northeast, padding);
    }

    /**
     * Animates to a point and zoom, passing durationMs and callback to the map together.
     */
    public void animateCamera(HnLatLng latLng, float zoomSize, long durationMs, HnCancelableCallback callback) {
        if (mMap == null) {
            Log.e(TAG, MAP_IS_NULL_LOG);
            return;
        }
        mMap.animateCamera(latLng, zoomSize, durationMs, callback);
    }

    /**
     * 获取change(移动，缩放等)后的相机状态(CameraPosition).
     *
     * @return 相机位置
     */
    public HnCameraPosition getCameraPosition() {
        if (mMap == null) {
            Log.e(TAG, "error, getCameraPosition mMap is null");
            // A null result stands for an absent map, so callers must check it before reading the
            // position.
            return null;
        }
        return mMap.getCameraPosition();
    }

    /**
     * 清除地图.
     */
    public void clear() {
        if (mMap == null) {
            Log.e(TAG, "error, clear mMap is null");
            return;
        }
        // Clearing goes to the map as one call; this class keeps no overlay list of its own to
        // reset.
        mMap.clear();
    }

    /**
     * 获取地图截图.
     *
     * @param listener listener
     */
    public void getMapScreenShot(HnOnMapScreenShotListener listener) {
        if (mMap == null) {
            Log.e(TAG, "error, getMapScreenShot mMap is null");
            return;
        }
        // The screenshot is delivered through listener, not returned; with no map the listener is
        // never called.
        mMap.getMapScreenShot(listener);
    }

    /**
     * 手动刷新地图OpenGL.
     */
    public void runOnDrawFrame() {
        if (mMap == null) {
            Log.e(TAG, "error, runOnDrawFrame mMap is null");
            return;
        }
        mMap.runOnDrawFrame();
    }

    /**
     * 屏幕坐标点转经纬度.
     *
     * @param point 位置
     * @return lat lng
     */
    public HnLatLng fromScreenLocation(Point point) {
        if (mMap == null) {
            Log.e(TAG, "error, fromScreenLocation mMap is null");
            return null;
        }
        // Both coordinate conversions return null when the map is absent, so callers must
        // null-check the result.
        return mMap.fromScreenLocation(point);
    }

    /**
     * 经纬度转屏幕坐标点.
     *
     * @param latLng 位置
     * @return point
     */
    public Point toScreenLocation(HnLatLng latLng) {
        if (mMap == null) {
            Log.e(TAG, "error, toScreenLocation mMap is null");
            return null;
        }
        return mMap.toScreenLocation(latLng);
    }
}
