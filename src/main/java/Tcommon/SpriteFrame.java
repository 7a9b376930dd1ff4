package Tcommon;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//UTF-8

/**
 * <strong>精灵</strong>
 *
 * <p>精灵是构成游戏动态画面的基本形式(Image, Bitmap)的一小块显示画面。
 * 精灵由Image对象、图片上的左上列坐标，
 * 长宽组成定位关系，同时行、列、长、宽设定了此图片能够显示的内容。</p>
 *
 * <p>添加可顺时针旋转90，180，270度，镜像翻转的属性。将显示在指定点上的图像
 * 按照rotation属性作变幻。</p>
 */
public class SpriteFrame
{
	private Image        image;
	private Stats        bounds;
	private int          rotation = 0;

	/**
	 * 初始化动态画面一帧
	 *@param img       : 此画面图像
	 *@param column    : 图像左上边界列坐标
	 *@param row       : 图像左上边界行坐标
	 *@param width     : 图像的宽
	 *@param height    : 图像的高
	 */
	public void initialize(Image img, int column, int row, int width, int height)
	{
		image = img;
		bounds = new Stats();
		bounds.set(column, row, width, height);
	}

	/**
	 * 生成一帧画面
	 *@param img       : 画面图像
	 *@return SpriteFrame
	 */
	public static SpriteFrame create(Image img)
	{
		SpriteFrame    frame = new SpriteFrame();
		// A whole-image frame, with the region at 0,0 covering the full width and height.
		frame.initialize(img, 0, 0, img.getWidth(), img.getHeight());
		return frame;
	}

	/**
	 * 生成画面的某一个区域
	 *@param img       : 画面图像
	 *@param column    : 图像左上边界列坐标
	 *@param row       : 图像左上边界行坐标
	 *@param width     : 图像的宽
	 *@param height    : 图像的高
	 *@return SpriteFrame
	 */
	public static SpriteFrame createRegion(Image img, int column, int row, int width, int height)
	{
		SpriteFrame    frame = new SpriteFrame();
		frame.initialize(img, column, row, width, height);
		return frame;
	}

	/**
	 * 设置画面的某一个区域
	 *@param img       : 画面图像
	 *@param column    : 图像左上边界列坐标
	 *@param row       : 图像左上边界行坐标
	 *@param width     : 图像的宽
	 *@param height    : 图像的高
	 */
	public void setRegion(Image img, int column, int row, int width, int height)
	{
		image = img;
		bounds = new Stats();
		bounds.set(column, row, width, height);
		// A newly set region always starts unrotated.
		rotation = 0;
	}

	/**
	 * 释放此画面
	 */
	public void release()
	{
		image = null;
		bounds = null;
	}

	/**
	 * 在容器的某点绘制这个图像
	 *@param g : 画布容器
	 *@param x : 绘制点x坐标
	 *@param y : 绘制点y坐标
	 */
	public void drawAt(Graphics g, int x, int y)
	{
		// The caller's clip is saved here and restored after drawing.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipHeight = g.getClipHeight();
		int clipWidth = g.getClipWidth();

		g.setClip(x,y, bounds.width, bounds.height);
		// The image is shifted back by the region's corner so that only the region falls inside
		// the clip at (x, y).
		g.drawImage(image, x-bounds.column, y-bounds.row, Graphics.TOP|Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * 在容器的某点绘制这个图像
	 *@param g        : 画布容器
	 *@param position : 绘制点
	 */
	public void draw(Graphics g, Point position)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipHeight = g.getClipHeight();
		int clipWidth = g.getClipWidth();

		// 去掉左右、上下镜像标志，只保留旋转角度
		int angle = rotation & (~DirectGraphics.FLIP_HORIZONTAL);
		angle = angle & (~DirectGraphics.FLIP_VERTICAL);

		// For 90 and 270 degree turns, the clip takes the two size fields in swapped order, and
		// column and row are exchanged for the draw offset.
		if(angle == DirectGraphics.ROTATE_270 || angle == DirectGraphics.ROTATE_90)
		{
			g.setClip(position.x,position.y, bounds.height, bounds.width);
			int temp = bounds.column;
			bounds.column = bounds.row;
			bounds.row = temp;
		}
		else
		{
			g.setClip(position.x,position.y, bounds.width, bounds.height);
		} 

		DirectUtils.getDirectGraphics(g).drawImage(image, position.x-bounds.column, position.y-bounds.row, Graphics.TOP|Graphics.LEFT, rotation);

		// Swapping a second time restores the stored column and row, so the next draw starts from
		// the original region.
		if((angle == DirectGraphics.ROTATE_270 || angle == DirectGraphics.ROTATE_90))
		{ 
			g.setClip(position.x,position.y, bounds.height, bounds.width);
			int temp = bounds.column;
			bounds.column = bounds.row;
			bounds.row = temp;
		} 

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public Image getImage()
	{
		return image;
	}

	public int getRotation()
	{
		return rotation;
	}

	public Image setImage(Image image)
	{
		this.image = image;
		return image;
	}

	public void setRotation(int rot)
	{
		rotation = rot;
	}
}
