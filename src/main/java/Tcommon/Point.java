package Tcommon;

//UTF-8

public class Point
{
	/** x coordinate */
	public int x;
	/** y coordinate */
	public int y = 0;

	public Point()
    {
        x = 0;
    }

	/**
	 * setPosition
	 *@param x int
	 *@param y int
	 */
	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * add Point*scale to itself.
	 *@param point : Point
	 *@param scale : int
	 */
	public void addScaled(Point point, int scale)
	{
		// Each coordinate gains the point times scale; for example, (1,2) plus (3,-1) with scale 2
		// gives (7,0).
		x += (point.x * scale);
		y += (point.y * scale);
	}
}
