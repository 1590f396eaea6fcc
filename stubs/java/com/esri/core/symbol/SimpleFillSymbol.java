// Stand-in for the ArcGIS Android runtime's com.esri.core.symbol.SimpleFillSymbol: a fill colour with an alpha.
package com.esri.core.symbol;

import android.graphics.Color;

public class SimpleFillSymbol implements Symbol {

    public enum STYLE {
        SOLID
    }

    private final int color;
    private int alpha;

    public SimpleFillSymbol(int color, STYLE style) {
        this.color = color;
        this.alpha = Color.alpha(color);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }
}
