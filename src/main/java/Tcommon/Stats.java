package Tcommon;

/**
 * Plain holder. set takes frame before width.
 */
public class Stats {
   public int column = 0;
  public int row = 0;
  public int width = 0;
  public int frame = 0;

    public Stats() {

    }

     public void set(int column, int row,int frame, int width) {
         this.column = column;
         this.row = row;
         this.frame = frame;
         this.width = width;
    }
}
