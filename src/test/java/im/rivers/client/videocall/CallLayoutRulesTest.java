/*
 * Checks LayoutFactory's tile layouts on a 1080 by 1920 screen. For each participant count from 1
 * to 15, the layout must have exactly that many tiles, each inside the screen, no two overlapping,
 * and together covering at least 99% of the screen.
 */
package im.rivers.client.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import im.rivers.client.videocall.callscreen.layouts.tiles.LayoutFactory;
import im.rivers.client.videocall.callscreen.layouts.tiles.Tile;
import im.rivers.client.videocall.callscreen.layouts.tiles.TileLayout;

import java.util.List;

import org.junit.Test;

/** Rules the call screen's gallery rests on: the tile arrangement for each number of participants. */
public class CallLayoutRulesTest {

    /** As the gallery asks: base width along y, base height along x (a 1080 by 1920 screen). */
    @Test
    public void eachParticipantCountGetsThatManyTilesFillingTheScreenWithoutOverlap() {
        int width = 1080, height = 1920;
        TileLayout[] layouts = LayoutFactory.createLayouts(0, 0, height, width);
        assertEquals(16, layouts.length);
        // Index 0 is skipped: the array index is the participant count, and the test starts at one
        // participant.
        for (int n = 1; n < layouts.length; n++) {
            List<Tile> tiles = layouts[n].getTiles();
            assertEquals(n, tiles.size());
            long area = 0;
            for (int i = 0; i < n; i++) {
                Tile a = tiles.get(i);
                area += (long) a.getWidth() * a.getHeight();
                assertTrue(n + ":" + i, a.getX() >= 0 && a.getY() >= 0
                        && a.getX() + a.getWidth() <= width && a.getY() + a.getHeight() <= height);
                for (int j = 0; j < i; j++) {
                    Tile b = tiles.get(j);
                    // Rectangles overlap only if their spans intersect on both axes; tiles that
                    // merely share an edge pass.
                    assertFalse(n + ":" + i + "/" + j, a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
                            && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight());
                }
            }
            // Because tiles neither overlap nor leave the screen, their summed area measures
            // coverage; of 2,073,600 pixels, at most 20,736 may be left uncovered.
            assertTrue("layout " + n + " leaves space", area >= (long) width * height * 99 / 100);
        }
    }
}
