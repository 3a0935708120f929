import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class RSound {
static boolean m_bLoop;
static int m_sndID=0;
static int nLastvol=0;
static String[] SndFile={"bgm_menu","gSound"};
static Player mPlayer=null;

static void PlayEffect( int sndID, boolean bLoop )//播放
{
	StopEffect();
	m_sndID=sndID;
	String SndSring1 = "",SndSring2="",SoundName="";
	SndSring1=".mid";
	SndSring2="audio/midi";	

	try {
	   if (mPlayer == null && SndSring1!="" && SndSring2!=""){
		SoundName="/"+SndFile[sndID]+SndSring1;					  
          mPlayer=Manager.createPlayer(SoundName.getClass().getResourceAsStream(SoundName), SndSring2);
		}
			    
	    mPlayer.prefetch();//开始预加载
        if (mPlayer != null)
        {
            if ( bLoop )
            	mPlayer.setLoopCount(-1); //设置循环次数
            else    		
            	mPlayer.setLoopCount(1); 
            mPlayer.start();//开始播放
        }
	}catch(Exception e){}

	m_bLoop=bLoop;
}

static void StopEffect()
{
	try{
	if ( mPlayer!=null ){
			mPlayer.stop();//停止播放
            mPlayer.deallocate();//播放器重置
		    mPlayer.close();//关闭资源返回系统   
            mPlayer = null;
	}
	}
	catch(Exception ioexception)
	{
	    ioexception.printStackTrace();
	    
	}
}
}
