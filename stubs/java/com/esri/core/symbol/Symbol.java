// Stand-in for the ArcGIS Android runtime's com.esri.core.symbol.Symbol: marker type of the symbols below.
package com.esri.core.symbol;

public interface Symbol {
}
