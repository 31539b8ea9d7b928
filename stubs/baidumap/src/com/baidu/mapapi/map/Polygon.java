// Stand-in for the Baidu map SDK's Polygon overlay: kept by the map; its shape and style are only drawn by the real SDK.
package com.baidu.mapapi.map;

public final class Polygon extends Overlay {
}
