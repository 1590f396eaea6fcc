// Stand-in for the ArcGIS Android runtime's com.esri.core.geometry.Unit: type only; the code passes null, meaning the units of the spatial reference.
package com.esri.core.geometry;

public abstract class Unit {
}
