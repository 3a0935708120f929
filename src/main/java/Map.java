/*
 * Renders the tile map once into a 320x320 off-screen image, then paints that image shifted by the
 * static scroll offsets sx and sy, which every Map shares.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {
	int[][] mData;
	static int sx=0;
	static int sy=0;
	int startRow=0;
	int endRow=0;
	int startCol=0;
	int endCol=0;
	
	int cellW,cellH;
	Image mapImgbuf=null;
	Image tileImg=null;
    Graphics tempg;
	
	int[][] mData0;
	public Map(){
		initBG();
	}
	void initBG() 
	{
		if (mapImgbuf == null)
		{
			mapImgbuf = Image.createImage(320,320);
			tempg=mapImgbuf.getGraphics();
		}
	}
	
	/**
	 * tileImg must already be set, since every cell is drawn from it into the buffer; a cell value
	 * of 1 selects the tileset's first tile because drawImg receives the value minus one.
	 */
	public void initMap(int MapID,int[][] mData,int cellW,int cellH,int[][] mData0) {
		for(int i=0;i<mData.length;i++){
			for(int j=0;j<mData[i].length;j++){
				   drawImg(tempg,tileImg,0+cellW*j,0+cellH*i,cellW,cellH,mData[i][j]-1);//加载地图
	            }	
			}
		
		this.mData = mData;
		this.cellW = cellW;
		this.cellH = cellH;
		this.mData0 = mData0;
	}
	
	public void paint(Graphics g) {
		g.drawImage(mapImgbuf,-sx,-sy, 0);		

	}
	
	public int getMapW() {
		return mData[0].length*cellW;
	}
	
	public int getMapH() {
		return mData.length*cellH;
	}
	

	//绘制函数
	public static void drawImg(Graphics g,Image img,int x,int y,int cellW,int cellH,int index){
		// Example: a 64-pixel-wide tileset with 16-pixel cells holds 4 per row, so index 5 gives
		// row 1, col 1, and the whole image is drawn 16 pixels left and up so only that tile lands
		// inside the clip.
		int num=img.getWidth()/cellW;
		int row=index/num;
		int col=index%num;
		int x0=x-col*cellW;
		int y0=y-row*cellH;
	    g.setClip(x, y, cellW, cellH);
	    g.drawImage(img, x0, y0, 0);
		g.setClip(0, 0,MainCanvas.swWidth,MainCanvas.swHeight);
		
	}
}
