/*
 * Pairs a fill GeoLine with a border GeoLine. Every constructor sets border to true and supplies
 * an empty GeoLine for any line not passed, so neither line is left null by omission; setBorder
 * turns the border off without discarding its style.
 */
package art.library.model.transactions.gis;

/**
 * A layer line drawn as a fill line over an optional, wider border line.
 */
public class GeoComplexLine {

    public GeoLine geoFillLine;
    public GeoLine geoBorderLine;
    public boolean border;

    public GeoComplexLine() {
        this(new GeoLine(), new GeoLine());
    }

    public GeoComplexLine(GeoLine fill) {
        this(fill, new GeoLine());
    }

    public GeoComplexLine(GeoLine fill, GeoLine border) {
        this.geoFillLine = fill;
        this.geoBorderLine = border;
        this.border = true;
    }

    public GeoLine getGeoFillLine() {
        return geoFillLine;
    }

    public GeoLine getGeoBorderLine() {
        return geoBorderLine;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }
}
