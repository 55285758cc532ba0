/*
 * Holds the shared images as static fields that the drawing code reads directly. loadTiles picks
 * board sprites whose file names are built from the tile size and passes load failures to its
 * caller, while loadMenuImages loads fixed-size menu, font and fire images and reports failure as
 * false.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Images {
    public static Image pieces;
    public static Image floorLight;
    public static Image floorDark;
    public static Image verticalWall;
    public static Image horizontalWall;
    public static Image baseMenu;
    public static Image darkFire;
    public static Image brightFire;
    public static Image background;
    public static Image font;
    public static Image nameImage;

    public static void loadTiles(int boardTileSize) throws IOException, OutOfMemoryError {
        //The puzzle squares
        String tileSize = boardTileSize + "x" + boardTileSize;
        // The file name encodes the size, so size 15 gives "/Okup15x15.png"; drawTile shifts this
        // sheet by whole tile widths to pick a frame.
        pieces = Image.createImage("/Okup" + tileSize + ".png");
        //The floor tile for even squares
        String floorTileSize = Integer.toString(boardTileSize + 4) + "x" + Integer.toString(boardTileSize + 2);
        // Floor images are 4 wider and 2 taller than a tile, matching the tileSize + 4 and
        // tileSize + 2 cell steps in GameBoard; size 15 gives "/B_Podloga_19x17.png".
        floorLight = Image.createImage("/B_Podloga_" + floorTileSize + ".png");
        //The floor tile for odd squares
        floorDark = Image.createImage("/D_Podloga_" + floorTileSize + ".png");
        //The vertical wall
        verticalWall = Image.createImage("/Zid_Gore_4x" + Integer.toString(boardTileSize + 6) + ".png");
        //The horizontal wall
        String sideTileSize = Integer.toString(boardTileSize + 7);
        horizontalWall = Image.createImage("/Zid_Ravno_" + sideTileSize + "x6.png");
    }

    public static boolean loadMenuImages() {
        try {
            Images.baseMenu = Image.createImage("/Base_Menu_6x6.png");
            background = Image.createImage("/BackGround.png");
            font = Image.createImage("/Font_110x14.png");
            nameImage = Image.createImage("/Ime_93x15.png");
            //The fire animation frames for odd squares
            darkFire = Image.createImage("/D_Vatra_95x19.png");
            //The fire animation frames for even squares
            brightFire = Image.createImage("/B_Vatra_95x19.png");
            // Any Exception from a load lands in the catch and returns false, and fields assigned
            // before the failing load keep their new images.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
