/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.vectorelements;

import com.nutiteq.core.MapPos;
import com.nutiteq.styles.BalloonPopupStyle;

/** A label with a title and a description, on a billboard or at a map position. */
public class BalloonPopup extends Billboard {
    private final String title;

    public BalloonPopup(Billboard baseBillboard, BalloonPopupStyle style, String title, String description) {
        this.title = title;
    }

    public BalloonPopup(MapPos pos, BalloonPopupStyle style, String title, String description) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
