/*
 * Builds one maze level as a sprite and animates it. init decodes the level's 352 map bytes from
 * Data into a 32×22 grid of per-cell ints. It then either restores a saved game and draws every
 * row at once, or leaves update to reveal the map one row per tick. setUnit can redraw a cell's
 * 32×22-pixel tile immediately, and update_stone steps timed stone cells back to unit 8. save and
 * load keep the grid, stone timers and hidden-key value in a private file. Three number sprites
 * for maze, gold and life are drawn and faded together with the maze.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.Sprite;
import com.lorvenia.alexandr.klad_se.core.Utility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class Maze extends Sprite {

   /**
    * Field ids for setUnit and getUnit. Each one picks which part of a cell's int Utility reads or
    * writes.
    */
   public static final int U_UNIT       = 0;
   public static final int U_ENEMY      = 1;
   public static final int U_GOLD_NUMBER = 2;
   public static final int U_STONE_STATE = 3;

   /**
    * Offsets into a level's 15-byte header. getPosition reads the bytes at id and id+1 as one cell
    * index.
    */
   public static final int ID_EXIT	= 0;
   public static final int ID_MAN	= 2;
   public static final int ID_ENEMY1    = 4;
   public static final int ID_ENEMY2    = 6;

   public static final int FIGURE_COUNT = 10;
   public static final int SPRITE_COUNT = 21;

  /**
   * Counts the map rows already drawn into the sprite; 22 means the map is complete and update
   * returns true.
   */
  private int renderRow;
  /**
   * Tile set used for this level: 0 for levels up to 25, 1 above.
   */
  private int part; 

  private BitmapList bitmapList;
  private Bitmap bitmap;
  private Canvas canvas;

  /**
   * Bitmap indexes of the tiles, one row per tile set, addressed as index[part][tile value].
   */
  private int[][]        index      = new int[2][SPRITE_COUNT];
  /**
   * Label bitmaps for maze, gold and life, in the order of setFigure's image argument.
   */
  private int[]          index_text = new int[3];
  private int[]          index_figure = new int[FIGURE_COUNT];
  private int text_background_id;

  private Random random;

  private Data data;
  private int number;

  private static final float TIME = 0.04f;
  float        time;

  private Sprite maze_text_sprite;
  private Sprite gold_text_sprite;
  private Sprite life_text_sprite;

  private int goldCount;

  /**
   * Grid stored column-first as [x][y]. stone_time holds the seconds left until a cell's next
   * stone step, with 0 meaning idle.
   */
  private int[][] unit = new int[32][22];
  private float[][] stone_time = new float[32][22];

  /**
   * Kept across init calls, so that a new level up to 25 can reroll until its key differs from the
   * previous one.
   */
  private int _where_the_hidden_key = 0;

  private final String fileName = "klad_se.dat";

  public Maze(Context context, Layout layout, BitmapList _bitmapList) {
         super(1);

         random = new Random();

         bitmapList = _bitmapList;
         data = new Data(context);

         // 22 rows × 22 px = 484 px of map; the text background is placed below it at y=484.
         addBitmap(Bitmap.createBitmap(1024, 528, Bitmap.Config.ARGB_8888), 0);

         if(GS.maze >25) {
            insertBitmap(0, 484, bitmapList.findBitmapByTag("maze_text_background_2"), 0);
            text_background_id = 2;
         } else {
            insertBitmap(0, 484, bitmapList.findBitmapByTag("maze_text_background_1"), 0);
            text_background_id = 1;
         }

         // One-row strip, 1024×22, reused by init and update to compose a row before inserting it.
         bitmap = Bitmap.createBitmap(1024,22, Bitmap.Config.ARGB_8888);
         canvas = new Canvas(bitmap);

         setSize(layout.getWidth(),layout.getHeight());
         setPosition(layout,1,1, Layout.LEFT_TOP);

         for (int id = 0; id < SPRITE_COUNT; id++) {
            // Tags are built by text concatenation, e.g. set 1, tile 0 gives "maze_10" and tile 12
            // gives "maze_112".
            index[0][id] = _bitmapList.findIndexByTag("maze_1" + id);
         }

         for (int id = 0; id < SPRITE_COUNT; id++) {
            index[1][id] = _bitmapList.findIndexByTag("maze_2" + id);
         }

         for (int i = 0; i < 10; i++) {
            index_figure[i]    = _bitmapList.findIndexByTag("F" + i);
         }

         // The shared layout is offset only while the text sprites are sized and placed, then
         // reset to 0 so later users get no offset.
         layout.setOffsetY(layout.getContainerHeightDiv(2.1f));
         index_text[0]  = _bitmapList.findIndexByTag("maze_text");
         maze_text_sprite = new Sprite(1);
         maze_text_sprite.addBitmap(_bitmapList.getBitmap(index_text[0]), 0);
         maze_text_sprite.setSize(layout.getContainerWidthMult(8.0f), layout.getContainerHeightMult(1.5f));

         index_text[1]  = _bitmapList.findIndexByTag("gold_text");
         gold_text_sprite = new Sprite(1);
         gold_text_sprite.addBitmap(_bitmapList.getBitmap(index_text[1]), 0);
         gold_text_sprite.setSize(layout.getContainerWidthMult(8.0f), layout.getContainerHeightMult(1.5f));

         index_text[2]  = _bitmapList.findIndexByTag("life_text");
         life_text_sprite = new Sprite(1);
         life_text_sprite.addBitmap(_bitmapList.getBitmap(index_text[2]), 0);
         life_text_sprite.setSize(layout.getContainerWidthMult(8.0f), layout.getContainerHeightMult(1.5f));

         // The three number sprites sit at different columns depending on the control mode.
         if(GS.controlMode == Control.JOYSTICK) {
            maze_text_sprite.setPosition(layout, 7,  23, Layout.LEFT_TOP);
            gold_text_sprite.setPosition(layout, 15, 23, Layout.LEFT_TOP);
            life_text_sprite.setPosition(layout, 21, 23, Layout.LEFT_TOP);
         } else {
            maze_text_sprite.setPosition(layout, 2,  23, Layout.LEFT_TOP);
            gold_text_sprite.setPosition(layout, 13, 23, Layout.LEFT_TOP);
            life_text_sprite.setPosition(layout, 24, 23, Layout.LEFT_TOP);
         }

         layout.setOffsetY(0);
  }

  /**
   * Copies the label bitmap given by image (0 maze, 1 gold, 2 life) and draws the figure's digits
   * after it. The result replaces the matching text sprite's bitmap.
   */
  public void setFigure(int image, int figure) {
         Bitmap bitmap = Bitmap.createBitmap(bitmapList.getBitmap(index_text[image]).getWidth(),bitmapList.getBitmap(index_text[image]).getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         canvas.drawBitmap(bitmapList.getBitmap(index_text[image]), 0, 0, null);

         // Digits start 16 pixels past the sum of the label's first and third data values.
         float dx = bitmapList.getData(index_text[image])[0] + bitmapList.getData(index_text[image])[2] + 16;
         // A negative figure sets GS.life to 1 and shows 666 instead.
         if(figure < 0) { GS.life = 1; figure = 666; }
         String string = Integer.toString(figure);
         for(int i=0;i<string.length();i++)
         {
                 // The character minus 48 ('0') picks bitmap F0–F9. For 25, F2 is drawn, then F5,
                 // with dx advanced by each digit's third data value.
                 canvas.drawBitmap(bitmapList.getBitmap(index_figure[string.charAt(i)-48]),dx,bitmapList.getData(index_text[image])[1] ,null);
                 dx = dx + bitmapList.getData(index_figure[string.charAt(i)-48])[2];
         }

         switch (image) {
              case 0 : {
                         maze_text_sprite.insertBitmap(0, 0, bitmap, 0);
                         break;
                       }
              case 1 : {
                         gold_text_sprite.insertBitmap(0, 0, bitmap, 0);
                         break;
                       }
              case 2 : {
                         life_text_sprite.insertBitmap(0, 0, bitmap, 0);
                         break;
                       }
         }

         // The temporary bitmap is recycled once it has been inserted into the sprite.
         bitmap.recycle();
  }

  public void clear() {
            super.clear();
            maze_text_sprite.clear();
            gold_text_sprite.clear();
            life_text_sprite.clear();
            // The shared row strip is recycled here, so init and update must not run after clear.
            bitmap.recycle();
         }

  public void setIntensity(final float intensity) {
            super.setIntensity(intensity);
            maze_text_sprite.setIntensity(intensity);
            gold_text_sprite.setIntensity(intensity);
            life_text_sprite.setIntensity(intensity);
         }

  /**
   * Rebuilds the grid for level number, then picks or restores the hidden-key value and refreshes
   * the three numbers.
   */
  public void init(Context context, int number) {
            // Each level record is 367 bytes: a 15-byte header, then 352 map bytes. For level 3,
            // begin = 2*367+15 = 749 and end = 1101.
            int begin = (number - 1) * (352+15) + 15;
            int end   = begin + 352;
            String hex;
            int i, j, x=0, y = 0, u, g=1;

            for(i = begin; i < end; i++) {
                 hex = Integer.toHexString(data.get(i));
                 if(hex.length() == 1) {
                    hex = "0" + hex;
                 }
                 // j=1 comes first, so the low hex digit fills cell x and the high digit fills
                 // x+1. For byte 0x18, cell x gets 8 and x+1 gets 1.
                 for(j = 1; j >= 0; j--) {
                      u = hex.charAt(j)-48;
                      // Passing -1 as render value updates only the data; drawing happens later in
                      // this method or in update.
                      setUnit(x, y, u, -1, U_UNIT);
                      setUnit(x, y, 0, 0 , U_ENEMY);

                      // Gold cells are numbered 1, 2, 3… in read order. g ends one past the count,
                      // hence goldCount = g-1.
                      if(u == 1) {
                         setUnit(x, y, g, 0 , U_GOLD_NUMBER);
                         g++;
                      } else
                         setUnit(x, y, 0, 0 , U_GOLD_NUMBER);

                      // Every unit-8 cell starts with stone state 4, the same value update_stone
                      // restores.
                      if(u == 8) {
                         setUnit(x, y, 4, 0, U_STONE_STATE);
                      } else
                         setUnit(x, y, 0, 0, U_STONE_STATE);

                      setStoneTime(x, y, 0);
                      x++;
                 }
                 // x passes 31 after 16 bytes, so 352 bytes fill exactly 22 rows.
                 if(x > 31) {
                    x = 0;
                    y++;
                 }
            }
            part = 0;
            if(number>25)
               part=1;

            int where;

            this.number = number;
            renderRow   = 0;
            
            // load must run after the grid is rebuilt, because it compares saved cells against
            // this level's original unit values.
            if(GS.LOAD) {
                  where = load(context);

                  for(y = 0; y < 22; y++) {
                      bitmap.eraseColor(0);
                      for(x = 0; x < 32; x++) {
                          u = getUnit(x, y, U_UNIT);
                          // 255 is the marker set by load. The cell becomes unit 0 but is drawn
                          // with tile 11.
                          if (getUnit(x, y, U_UNIT) == 255) {
                             setUnit(x, y, 0, -1, U_UNIT);
                             u = 11;
                          }

                          // An empty cell whose gold number equals the loaded key value is drawn
                          // with tile 10.
                          if ((getUnit(x, y, U_UNIT) == 0) && (getUnit(x, y, U_GOLD_NUMBER) == where)) {
                             u = 10;
                          }

                          // The low 7 bits hold a stone state of 1–3. With the high bit set, tiles
                          // 14–12 (15 - state) are used; otherwise tiles 17–15 (18 - state).
                          if ((getUnit(x, y, U_UNIT) == 8) && ((getUnit(x, y, U_STONE_STATE) & 0x7f) > 0) && ((getUnit(x, y, U_STONE_STATE) & 0x7f) < 4)) {
                              if ((getUnit(x, y, U_STONE_STATE) & 0x80) == 0x80) {
                                 u = 15 - (getUnit(x, y, U_STONE_STATE) & 0x7f);
                              } else {
                                 u = 18 - getUnit(x, y, U_STONE_STATE);
                              }
                          }

                          // An empty cell with stone state 1–3 is drawn with tile 18–20, matching
                          // the tiles update_stone uses.
                          if ((getUnit(x, y, U_UNIT) == 0) && (getUnit(x, y, U_STONE_STATE) > 0) && (getUnit(x, y, U_STONE_STATE) < 4)) {
                              u = getUnit(x, y, U_STONE_STATE) - 1 + 18;
                          }

                          // The enemies' marks saved with the level are dropped; they mark
                          // their cells again as they move.
                          setUnit(x, y, 0, 0, U_ENEMY);

                          canvas.drawBitmap(bitmapList.getBitmap(index[part][u]), x * 32, 0, null);
                      }
                      insertBitmap(0, y * 22, bitmap, 0);
                  }

                  if(GS.maze > 25) {
                     insertBitmap(getPosition(ID_EXIT)[0] * 32, getPosition(ID_EXIT)[1] * 22, bitmapList.findBitmapByTag("P0"), 0);
                     insertBitmap(getPosition(ID_ENEMY1)[0] * 32, getPosition(ID_ENEMY1)[1] * 22, bitmapList.findBitmapByTag("P1"), 0);
                     insertBitmap(getPosition(ID_ENEMY2)[0] * 32, getPosition(ID_ENEMY2)[1] * 22, bitmapList.findBitmapByTag("P2"), 0);
                  }

                  // Setting 22 makes update return true at once and skip the row-by-row reveal.
                  // This is why the overlays above are drawn here instead.
                  renderRow = 22;
            } else {

                 // Header bytes 9–14 hold the candidates, since nextInt(6)+1 gives 1–6 past offset
                 // 8. Levels up to 25 reroll while the pick equals the previous key.
                 if (GS.maze < 26) {
                    do {
                      where = data.get(8 + (number - 1) * (352 + 15) + random.nextInt(6) + 1);
                    } while(where == _where_the_hidden_key);
                 } else {
                     where = data.get(8 + (number - 1) * (352+15) + random.nextInt(6) + 1);
                 }

            }

            _where_the_hidden_key = where;

            if(GD.isDebuggable) Log.d("TAG", "Hidden KEY:" + _where_the_hidden_key);

            setFigure(0, GS.maze);
            setFigure(1, GS.gold);
            setFigure(2, GS.life);

            goldCount = g-1;

         }

   public void draw(final float[] mvp) {
            super.draw(mvp);
            maze_text_sprite.draw(mvp);
            gold_text_sprite.draw(mvp);
            life_text_sprite.draw(mvp);
         }

  /**
   * Reveals the map one row each time at least TIME has accumulated, so the whole map takes at
   * least 22 × 0.04 = 0.88 s. Returns true once all 22 rows are drawn.
   */
  public boolean update(final float dt) {
         boolean ready = true;
         if(renderRow < 22) {
                if (time >= TIME) {
                    bitmap.eraseColor(0);
                    for (int x = 0; x < 32; x++) {
                       // Draws the raw unit value as the tile, without the substitutions the load
                       // path applies.
                       canvas.drawBitmap(bitmapList.getBitmap(index[part][getUnit(x, renderRow, U_UNIT)]), x * 32, 0, null);
                    }
                    insertBitmap(0, (renderRow) * 22, bitmap, 0);
                    time = 0;
                    renderRow++;
                }

                if(renderRow < 22)
                  time += dt;
                else {

                    // After the last row, the text background is switched to match the level
                    // group. Levels above 25 also get the P0–P2 overlays at the exit and enemy
                    // cells.
                    if(GS.maze > 25) {
                       if (text_background_id == 1) {
                          insertBitmap(0, 484, bitmapList.findBitmapByTag("maze_text_background_2"), 0);
                          text_background_id = 2;
                       }
                       insertBitmap(getPosition(ID_EXIT)[0] * 32, getPosition(ID_EXIT)[1] * 22, bitmapList.findBitmapByTag("P0"), 0);
                       insertBitmap(getPosition(ID_ENEMY1)[0] * 32, getPosition(ID_ENEMY1)[1] * 22, bitmapList.findBitmapByTag("P1"), 0);
                       insertBitmap(getPosition(ID_ENEMY2)[0] * 32, getPosition(ID_ENEMY2)[1] * 22, bitmapList.findBitmapByTag("P2"), 0);
                    } else {
                        if (text_background_id == 2) {
                            insertBitmap(0, 484, bitmapList.findBitmapByTag("maze_text_background_1"), 0);
                            text_background_id = 1;
                        }
                    }

                    time = 0;
                }
         }
         if(renderRow != 22) ready = false;

         return ready;
  }

  /**
   * Counts down each active stone timer by dt. On expiry, state 0, 1 or 2 shows tile 18, 19 or 20,
   * makes the cell unit 0, advances the state and restarts the timer. State 3 or more turns the
   * cell back into unit 8 with state 4 and stops the timer.
   */
  public void update_stone(final float dt) {
            for(int y = 0; y < 22; y++) {
                     for(int x = 0; x < 32; x++) {
                         float stone_time = getStoneTime(x, y);
                         if(stone_time  > 0) {
                            stone_time = stone_time - dt;
                            if(stone_time <=0) {
                               int stone_state = getUnit(x, y, U_STONE_STATE);
                               if(stone_state < 3) {
                                  setUnit(x, y, 0, stone_state+18, U_UNIT);
                                  stone_state++;
                                  setUnit(x, y, stone_state, 0, U_STONE_STATE);
                                  stone_time = Shot.STONE_RESTORE_TIME;
                               } else {
                                  setUnit(x, y, 8, 8, U_UNIT);
                                  setUnit(x, y, 4, 0, U_STONE_STATE);
                                  stone_time = 0;
                               }
                            }
                         }
                         // Written back for every cell, including the ones whose timer was already
                         // 0.
                         setStoneTime(x, y, stone_time);
                     }
             }
         }

  /**
   * render_value -1 changes only the stored field; any other value also draws that tile at the
   * cell. Coordinates are not clamped, so they must be inside 0–31 and 0–21.
   */
  public void setUnit(int x, int y, int value, int render_value, int id) {
            unit[x][y] = Utility.setByteToInt(unit[x][y], value, id);
            if(id == U_UNIT) {
               if(render_value > -1)
                  insertBitmap(x * 32, y * 22, bitmapList.getBitmap(index[part][render_value]), 0);
            }
  }

  /**
   * Out-of-range coordinates are clamped to the edge, so (-1, 5) reads (0, 5) instead of throwing.
   */
  public int getUnit(int x, int y, int id) {
            if(x < 0) x = 0;
            if(x > 31) x = 31;
            if(y < 0) y = 0;
            if(y > 21) y = 21;
            return Utility.getByteFromInt(unit[x][y], id);  
  }

  public void setStoneTime(int x, int y, float time) {
         stone_time[x][y] = time;
  }

  public float getStoneTime(int x, int y) {
         return stone_time[x][y];
  }

  /**
   * Joins two header bytes, low byte first, into a cell index and splits it into column and row.
   * For a=70, b=1: 326 gives row 10 and column 6.
   */
  public int[] getPosition(int id) {
            int[] ab = new int[2];
            int a = data.get((number - 1) * (352 + 15) + id);
            int b = data.get((number - 1) * (352 + 15) + id+1);
            ab[1] = (a + b * 256) / 32;
            ab[0] = (a + b * 256) - ab[1] * 32;
            return ab;
  }

  public int getGoldCount() { return goldCount; }
  /**
   * Header byte 8 of the current level.
   */
  public int getBonus() { return data.get((number - 1) * (352 + 15) + 8); }
  public boolean getEnabled() {
          boolean rt = false;
              if(renderRow == 22) rt = true;
              return rt;
  }
  public int where_the_hidden_key() { return _where_the_hidden_key; }

  /**
   * File layout: the key int, then 704 pairs of (cell int, stone float), row by row and left to
   * right within each row. load reads them back in the same order.
   */
  public void save(Context context) {
          context.deleteFile(fileName);
          try (DataOutputStream dataOutputStream = new DataOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {

             dataOutputStream.writeInt(where_the_hidden_key());

             for(int y = 0; y < 22; y++) {
                     for(int x = 0; x < 32; x++) {
                         dataOutputStream.writeInt(unit[x][y]);
                         dataOutputStream.writeFloat(stone_time[x][y]);
                     }
             }
             dataOutputStream.flush();
          } catch (IOException e) {
             e.printStackTrace();
          }
  }

  /**
   * Overwrites every cell field of the already rebuilt grid with the saved values. If reading
   * fails partway, the cells not yet read keep the level values and the key read so far (or 0) is
   * returned.
   */
  public int load(Context context) {
          int b;
          int where = 0;

          try (DataInputStream dataInputStream = new DataInputStream(context.openFileInput(fileName))) {

             where = dataInputStream.readInt();
             for(int y = 0; y < 22; y++) {
                 for(int x = 0; x < 32; x++) {
                     b = dataInputStream.readInt();
                     // A cell whose level value is 2 or 3 but whose saved unit field is 0 is
                     // replaced by marker 255, which init draws as tile 11.
                     if (((getUnit(x, y, U_UNIT) == 2) || (getUnit(x, y, U_UNIT) == 3)) && ((Utility.getByteFromInt(b, 0) == 0))) {
                          b = 255;
                     }
                     unit[x][y] = b;
                     stone_time[x][y] = dataInputStream.readFloat();
                 }
             }
          } catch (IOException e) {
             e.printStackTrace();
          }

          return where;
  }
}
