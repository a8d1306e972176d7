package im.rivers.client.videocall.callscreen.layouts;

import android.content.Context;
import android.util.AttributeSet;

import im.rivers.client.videocall.callscreen.ParticipantState;
import im.rivers.client.videocall.callscreen.ParticipantView;
import im.rivers.client.videocall.callscreen.layouts.tiles.LayoutFactory;
import im.rivers.client.videocall.callscreen.layouts.tiles.Tile;
import im.rivers.client.videocall.callscreen.layouts.tiles.TileLayout;

import java.util.List;

/**
 * Every participant gets an equal share of the screen, in the tile arrangement LayoutFactory gives
 * for their number (up to 15; further participants get no tile).
 */
public class GalleryParticipantLayout extends ParticipantLayout {

    public GalleryParticipantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int viewType(ParticipantState state) {
        return 2;
    }

    @Override
    protected void layoutViews(int width, int height) {
        // The tile layouts measure their base width along y and their base height along x.
        TileLayout[] layouts = LayoutFactory.createLayouts(0, 0, height, width);
        int count = Math.min(views.size(), layouts.length - 1);
        if (count == 0) return;
        List<Tile> tiles = layouts[count].getTiles();
        int i = 0;
        for (ParticipantView view : views.values()) {
            if (i < count) {
                Tile tile = tiles.get(i);
                place(view, tile.getX(), tile.getY(), tile.getWidth(), tile.getHeight());
            } else {
                place(view, 0, 0, 0, 0);
            }
            i++;
        }
    }
}
