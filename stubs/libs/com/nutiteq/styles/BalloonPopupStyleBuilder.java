/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.styles;

public class BalloonPopupStyleBuilder {
    private int placementPriority;
    private BalloonPopupMargins titleMargins;
    private float verticalOffset;

    public void setPlacementPriority(int placementPriority) {
        this.placementPriority = placementPriority;
    }

    public void setTitleMargins(BalloonPopupMargins titleMargins) {
        this.titleMargins = titleMargins;
    }

    public void setVerticalOffset(float verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public BalloonPopupStyle buildStyle() {
        return new BalloonPopupStyle();
    }
}
