/*
 * Shows either the game's help text or a short about note in a form, with a back command that
 * switches the midlet's display to returnScreen. The constructor only fills in the text, and the
 * caller sets returnScreen and midlet.
 */
package Tcommon;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import game.MainDisplay;

//UTF-8

public class HelpForm extends Form implements CommandListener
{
	public Command backCommand = new Command("后退", Command.BACK, 2);
	/**
	 * The constructor leaves both fields unset, so they must be assigned before the back command
	 * is pressed.
	 */
	public MainDisplay returnScreen;
	public TanYYMIDlet midlet;

	/**
	 * 显示帮助与关于信息
	 *@param cap : 帮助与关于
	 *@param gameHelp : 帮助还是关于
	 */
	public HelpForm(String cap, boolean gameHelp)
	{
		super(cap);
		setCommandListener(this);
		addCommand(backCommand);

		if(gameHelp)
		{
			this.append("游戏者点击开始键进入游戏。在游戏中玩家要控制亨利前后左右的行走，控制键上下来控制玩家的前后行走。左右来旋转亨利的方向。亨利每开一枪就可以打死一个敌人，但如果将敌人引到一起，在开枪，就可以一枪击毙几个人。一枪击毙的人越多，分数越高，每多一个人分数比前者增加一倍。击毙1个人为100分，2个人为200，3个人为400，4个人为800，5个人1600。丛林四周随机出现缺口，玩家每通过一个缺口算做一关，关卡的敌人会不断增加。游戏中亨利使用的枪为5发猎枪，发完5发后，就要用弹夹补充，起始的时候玩家有一个备用弹夹，以后弹夹的获取要通过在树林的地上得到。游戏中的树林高耸，敌人会隐藏在树林或草丛之中，突然进攻。所以要格外的小心。每5000分加一次游戏机会…");
			this.append("导航键:上、下为主角在该角度的前后走动，左右按键为调整人物的方向，按下导航键为射击，同时也代表菜单的确定。1为补充弹夹。\n");
			this.append("数字键:2、8为主角在该角度的前后走动,4、6为调整人物的方向，5为射击  1为补充弹夹。\n");
			this.append("左软键:游戏中弹出菜单。\n");
		} else
		{
			this.append("\n关于:\n" + "www.developer.example\n" );
		}
	}

	/**
	 * 当按下后退键时回到<strong>returnScreen屏幕</strong>
	 *@param c        : Command
	 *@param d        : Displayable
	 */
	public void commandAction(Command c, Displayable d)
	{
		// Only the back command is handled, and any other command is ignored.
		if(c == backCommand)
		{
			Display.getDisplay(midlet).setCurrent(returnScreen);
		}
	}
}
