package Tcommon;

/**
 * Plain holder of an image region: its corner column and row, width and height.
 */
public class Stats {
   public int column = 0;
  public int row = 0;
  public int height = 0;
  public int width = 0;

    public Stats() {

    }

     public void set(int column, int row,int width, int height) {
         this.column = column;
         this.row = row;
         this.width = width;
         this.height = height;
    }
}
