/*
 * Holds one monster type's images: three b_ and three w_ frames plus a shadow, loaded in the
 * constructor while MainCanvas.imgLoaded is false; MonSprite reads the direction and action codes
 * declared here.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Mon {
	public int MonId=0;
	public static final int DIR_U = 0;
	public static final int DIR_D = 1;
	public static final int DIR_L = 2;
	public static final int DIR_R = 3;
	public static final int M_STAND=0;
	public static final int M_WALK=1;
	public static final int M_ATK=2;
	public static final int M_DEAD=3;
	
	Image[] mBImg=null;//高清怪物
	Image[] mWImg=null;//低端怪物
	Image black1=null;// 怪物影子
	
	void free_mon(){
		for (int i = 0; i < mBImg.length; i ++) {
			if (mBImg[i] != null)  mBImg[i] = null;
		}
		
		for (int i = 0; i < mWImg.length; i ++) {
			if (mWImg[i] != null)  mWImg[i] = null;
		}
		if (black1 != null)  black1 = null;
	
	
	}
	
	public Mon(int ID) {
		MainCanvas.imgLoaded=false;
		MonId=ID;
		mBImg = new Image[3];
		mWImg = new Image[3];
		try {
		
			// An IOException stops loading at the failing file and leaves later slots null, yet
			// imgLoaded is still set true afterwards.
			for (int i = 0; i < mBImg.length; i ++) {
		
				mBImg[i]= Image.createImage("/mon/b_"+i+".png");
				
			}
			for (int i = 0; i < mWImg.length; i ++) {
				
				mWImg[i]= Image.createImage("/mon/w_"+i+".png");
			}
	        black1 = Image.createImage("/role/black.png");
		} catch (IOException e) {
			
			
		}
		MainCanvas.imgLoaded=true;
}
	
	
}
