/*
 * Plays one MIDI resource from SndFile through a single static Player; each PlayEffect first tears
 * down the current player, so a new one is built per call.
 */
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
	String SoundName="";

	try {
	   if (mPlayer == null){
		SoundName="/"+SndFile[sndID]+".mid";					  
          mPlayer=Manager.createPlayer(SoundName.getClass().getResourceAsStream(SoundName), "audio/midi");
		}
			    
	    mPlayer.prefetch();//开始预加载
        if (mPlayer != null)
        {
            // A loop count of -1 repeats until stopped; 1 plays once.
            if ( bLoop )
            	mPlayer.setLoopCount(-1); //设置循环次数
            else    		
            	mPlayer.setLoopCount(1); 
            mPlayer.start();//开始播放
        }
	}catch(Exception e){}

	// Recorded even when creating or starting the player threw, since those exceptions are
	// ignored.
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
	catch(Exception e)
	{
	    e.printStackTrace();
	    
	}
}
}
