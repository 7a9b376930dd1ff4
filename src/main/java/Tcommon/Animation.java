package Tcommon;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//UTF-8

/**
 * <strong>动画</strong>
 *
 * <p>将Sprite按照一定顺序设为循环动画，可以单独对整个动画进行顺时针旋转90，
 * 180，270，镜像翻转角度的处理。对于显示图像帧之间的延时时间可以通过setFrameDelay来
 * 处理差异。</p>
 */
public class Animation
{
	private Vector      frames        = new Vector();	//帧序列
	private int         frameDelay    = 10;					//前后两帧间延时
	private int         frameIndex    = 0;					//当前动画序列的某一帧
	private int         frameTick     = 0;						//前后两帧延时计时器
	private int         transform;

	/**
	 * 创建一个动画
	 *@param delay : 每一帧显示前的延时
	 */
	public Animation(int delay)
	{
		frameDelay = delay;
	}

	/**
	 * 在容器的某点绘制动画图像
	 *@param g        : 图形容器
	 *@param point    : 左上角绘制点
	 */
	public void draw(Graphics g, Point point)
	{
		try
		{
			SpriteFrame    f = (SpriteFrame)frames.elementAt(frameIndex);
			if(f == null)
                return;

			// The frame's own rotation is swapped for this animation's transform only for this
			// draw and put back afterwards, so the frame keeps its setting.
			int   rot = f.getRotation();
			f.setRotation(transform);

			f.draw(g, point);
			f.setRotation(rot);

		} catch(Exception e)
		{
			System.out.println(e.toString() + "in animate.draw(g)" + frames.size() + ":" + frameIndex);
		}
	}

	/**
	 * 获取某一帧的图像
	 *@param i : 帧序号
	 *@return Image
	 */
	public Image getImage(int i)
	{
		// Only the upper bound is checked; an index at or past the frame count gives null.
		if(i<frames.size())
			return (getFrame(i).getImage());
		return null;
	}

	/**
	 * 获得动画某一帧
	 *@param i : 获得帧序号
	 *@return SpriteFrame
	 */
	public SpriteFrame getFrame(int i)
	{
		if(i<frames.size())
			return (SpriteFrame)frames.elementAt(i);
		return null;
	}

	/**
	 * 清空动画所有帧
	 */
	public void clear()
	{
		frames.removeAllElements();
		frameIndex = 0;
	}

	/**
	 * 动画追加一帧
	 *@param frame           : SpriteFrame
	 */
	public void addFrame(SpriteFrame frame)
	{
		frames.addElement(frame);
	}

	/**
	 * 获得当前帧的序列帧
	 *@return int
	 */
	public int getFrameIndex()
	{
		return frameIndex;
	}

	public void setTransform(int tra)
	{
		transform = tra;
	}

	/**
	 * 设置当前动画顺序播放帧的序号
	 *@param i : 播放帧的序号
	 */
	public void setFrameIndex(int i)
	{
		// An index at or past the frame count is ignored and the current frame is kept.
		if(i<frames.size())
		frameIndex = i;
	}

	/**
	 * 设置动画帧间播放延时
	 *@param i : 延时的Ticks
	 */
	public void setFrameDelay(int i)
	{
		frameDelay = i;
	}

	/**
	 * 下一帧
	 */
	public void nextFrame()
	{
		// The tick is compared before it is incremented, so with a delay of 10 the index advances
		// on every eleventh call; the modulo wraps back to frame 0 and needs at least one frame.
		if(frameTick++ >= frameDelay)
		{
			frameTick = 0;
			frameIndex++;
			frameIndex %= frames.size();
		}
	}
}
