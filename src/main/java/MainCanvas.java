/*
 * Runs a full-screen game canvas as a state machine driven by one background thread that repaints
 * roughly every 100 ms plus a speed-dependent delay. paint dispatches on gameState to a per-screen
 * draw method, and keyPressed dispatches to a per-screen key handler after filtering for the
 * interrupt, end and pause overlays. setGameState switches screens: it optionally frees the old
 * screen's images through ReleaseState and loads the new screen's through LoadState, while pState
 * keeps the previous screen so overlays such as OPTION and HELP can draw over it and return to it.
 * The gameplay draw also steps the game itself: y-sorted drawing, hit checks, damage, quest
 * progress and screen changes. Settings, the save flag, quest progress and the stage count live in
 * separate RecordStores as DataOutputStream ints.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Both the renderer and the frame loop: run() only calls repaint and sleeps, so all game logic
 * happens inside paint on the UI thread.
 */
class MainCanvas extends Canvas implements Runnable {

	/**
	 * Set to this in the constructor, giving static code a handle on the single canvas.
	 */
	public static MainCanvas Mc;

	/**
	 * Used to call platformRequest and notifyDestroyed; it is static but is assigned through this
	 * in the constructor.
	 */
	static Warn mdl;

	/**
	 * Arrow and soft keys use the negative codes this handset reports to keyPressed, while the
	 * digit keys equal their character codes ('0' is 48).
	 */
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -6;
	public static final int KEY_LEFT = -2;
	public static final int KEY_RIGHT = -5;
	public static final int KEY_OK = -20;
	public static final int KEY_MENU = -21;
	public static final int KEY_CLR = -22;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_POUND = 35; // '#'
	public static final int KEY_ASTERISK = 42; // '*'

	static final int BR = 40;
	static final int BHC = 33;
	static final int BL = 36;
	static final int VCR = 10;
	static final int VCHC = 3;
	static final int VCL = 6;
	static final int TR = 24;
	static final int THC = 17;
	static final int TL = 20;

	/**
	 * Static current screen, one of the state constants below; PAINTC and KEY_PRESSED switch on
	 * it.
	 */
	public static int gameState = 0;
	public int gameState_old = 0;

	/** None状态 */
	public static final int NONE = 0;
	/** LOGO状态 */
	public static final int LOGO = 1;
	/** 开机动画状态 */
	public static final int SKT = 2;
	/** TITLE状态 */
	public static final int TITLE = 3;
	/** MENU主菜单 */
	public static final int MENU = 4;
	/** 更多游戏 */
	public static final int MOREGAME = 7;
	/** 设置状态 */
	public static final int OPTION = 8;
	/** 帮助状态 */
	public static final int HELP = 9;
	/** 关于状态 */
	public static final int ABOUT = 10;
	/** 退出游戏 */
	public static final int EXITGAME = 11;
	/** 故事片段 */
	public static final int STORY = 12;
	/** 游戏加载 */
	public static final int GAMELOAD = 14;
	/** 游戏 */
	public static final int GAMEPLAY = 13;
	/** 游戏结束 */
	public static final int GAMEOVER = 15;
	/** 游戏菜单 */
	public static final int GAMEMENU = 16;
	/** 游戏提示 */
	public static final int GAMEMSG = 17;

	/**
	 * Applied to the Graphics at the start of every paint, so all text shares this small system
	 * font.
	 */
	Font fontSmall;

	/**
	 * Logical screen size fixed at 176x204 in the constructor rather than read from the canvas; mx
	 * and my below are its centre (88, 102).
	 */
	public static int swWidth;

	public static int swHeight;

	public static int mx;

	public static int my;

	/** 声音 0——开,1——关 */
	public int gameSound = 0;
	/** 游戏速度 1——慢，2——中，3——快 */
	public int gameSpeed = 2;

	/**
	 * 0 means no saved game and 1 means a save exists; stored in the "Record1" store and used to
	 * pick the default menu item and whether New Game asks for confirmation.
	 */
	public int isSaved = 0;

	/**
	 * Text shown by drawTalk as a grid of rows of characters built by upTalk; gameplay dialogue
	 * and the game-menu quest tab each replace it.
	 */
	char[][] tempC = new char[2][10];
	public static int stage = 0;

	/**
	 * Only SaveStage and LoadStage read or write this value.
	 */
	public static int stageMax = 1;
	RSound sound;

	/**
	 * Shared generator behind getRandom; the constructor creates it before the frame thread
	 * starts.
	 */
	static Random random;
	Role role;
	Mon mon;
	MonSprite[] monSprite = null;
	Map map;
	/**
	 * Rebuilt each frame by drawgameplay as [sprite index, y] pairs, where index 0 is the hero and
	 * index k is monSprite[k-1].
	 */
	int[][] paintArray = null;

	/**
	 * Fifteen HUD images loaded from /UI/ui_0.png to ui_14.png by initUI; slot 3 is the digit
	 * strip that drawNum cuts 5x7 glyphs from, and slots 8, 10 and 13 are the quest and exit
	 * markers.
	 */
	Image[] m_imgUI;

	public MainCanvas(Warn mdl) {

		// Static field set through the instance, so a second canvas would replace the holder for
		// all code.
		this.mdl = mdl;
		Mc = this;
		this.setFullScreenMode(true);

		swWidth = 176;
		swHeight = 204;

		mx = swWidth / 2;
		my = swHeight / 2;

		fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);

		// Settings and the save flag are read before RSound is built; only ints are touched here,
		// so the order with the objects below does not matter.
		LoadRecord();
		LoadOption();

		sound = new RSound();
		role = new Role();
		map = new Map();
		m_imgUI = new Image[15];
		// ---------------------------------
		try {
			// The map tiles are loaded once for the canvas's lifetime; a missing file leaves
			// tileImg null without any message.
			map.tileImg = Image.createImage("/map/map_0.png");
		} catch (IOException ex) {

		}

		// NONE as the previous state with isRelease false, since nothing has been loaded yet;
		// isLoading true loads the logo images before the thread begins painting.
		setGameState(MainCanvas.NONE, MainCanvas.LOGO, false, true);
		// The frame thread is started right after this, so every field the first paint reads must
		// already be set.
		random = new Random();

		(new Thread(this)).start();

	}

	/**
	 * Previous screen from the last setGameState call; OPTION and HELP read it to choose their
	 * backdrop and the screen their MENU key returns to.
	 */
	int pState = 0;

	/**
	 * Release runs before gameState changes and load runs after it. Passing isRelease false keeps
	 * the old screen's images alive, which is how OPTION opened from MENU can still call menu_draw
	 * behind itself.
	 */
	public void setGameState(int preState, int newState, boolean isRelease,
			boolean isLoading) {

		pState = preState;
		if (isRelease)
			ReleaseState(preState);

		gameState = newState;
		if (isLoading)
			LoadState(newState);
	}

	/**
	 * Nulls the image references of the given screen so they can be collected. Each release reads
	 * the arrays its matching _init created, so the screen must have been loaded; states with no
	 * case, such as NONE, do nothing.
	 */
	public void ReleaseState(int State) {

		switch (State) {
		// ---------------------------------------------------
		case LOGO:
			logo_released();
			break;
		// ---------------------------------------------------
		case SKT:
			skt_released();
			break;

		// ---------------------------------------------------
		case TITLE:
			this.title_released();
			break;
		// ---------------------------------------------------
		case MENU:
			this.menu_released();
			break;
		// ---------------------------------------------------
		case GAMELOAD:
			this.gameload_released();
			break;
		// ---------------------------------------------------
		case GAMEPLAY:
			this.game_released();
			break;
		// ---------------------------------------------------
		case GAMEOVER:
			this.gameOver_released();
			break;
		// ---------------------------------------------------
		case GAMEMENU:
			this.gameMenu_released();
			break;
		case GAMEMSG:
			this.gameMSG_released();
			break;
		case MOREGAME:
			this.moregame_released();
			break;
		case OPTION:
			this.option_released();
			break;
		case HELP:
			this.help_released();
			break;
		case ABOUT:
			this.about_released();
			break;
		case EXITGAME:
			this.exit_released();
			break;
		case STORY:
			this.story_released();
			break;
		default:
			break;

		}

	}

	/**
	 * GAMELOAD has no case on purpose: its loading is spread over frames by drawGameLoad instead
	 * of done in one call.
	 */
	public void LoadState(int State) {

		switch (State) {
		case LOGO:
			logo_init();
			break;
		case MOREGAME:
			moregame_init();
			break;
		case OPTION:
			option_init();
			break;
		case HELP:
			help_init();
			break;
		case ABOUT:
			about_init();
			break;
		case EXITGAME:
			exit_init();
			break;
		case SKT:
			skt_init();
			break;
		case TITLE:
			title_init();
			break;
		case MENU:
			menu_init();
			break;
		// ---------------------------------------------------
		case STORY:
			this.story_init();
			break;
		case GAMEPLAY:
			this.game_init();
			break;
		// ---------------------------------------------------
		case GAMEOVER:
			this.gameOver_init();
			break;
		case GAMEMENU:
			this.gameMenu_init();
			break;
		case GAMEMSG:
			this.gameMSG_init();
			break;
		default:
			break;

		}

	}

	/**
	 * Set by hideNotify; while set, paint draws only the resume prompt and keyPressed waits for
	 * KEY_OK.
	 */
	boolean isInterrupted = false; // 被中断后等待确认键继续

	/**
	 * Last Graphics handed to paint, kept in a static field.
	 */
	public static Graphics m_g;

	/**
	 * Restarts the looping music effect 0 when sound is on, except on the logo and splash screens,
	 * which start their own audio; then clears the interrupt so normal painting resumes.
	 */
	public void showCallBack() {
		if (gameSound == 0)
			if (gameState != LOGO && gameState != SKT)
				sound.PlayEffect(0, true);

		isInterrupted = false;

	}

	/**
	 * Draw priority: interrupt prompt first, then the end screen, then the pause overlay over a
	 * frozen game, then the normal per-state dispatch.
	 */
	protected void paint(Graphics g) {
		m_g = g;
		m_g.setFont(fontSmall);
		if (isInterrupted) {
			m_g.setColor(0x000000);
			m_g.setClip(0, 0, swWidth, swHeight);
			m_g.fillRect(0, 0, swWidth, swHeight);
			m_g.setColor(0xffffff);
			m_g.drawString("按确认键", swWidth / 2, swHeight / 2 - 10,
					Graphics.TOP | Graphics.HCENTER);
			m_g.drawString("继续游戏", swWidth / 2, swHeight / 2 + 10,
					Graphics.TOP | Graphics.HCENTER);
		} else if (gameend) {
			m_g.setColor(0x000000);
			m_g.setClip(0, 0, swWidth, swHeight);
			m_g.fillRect(0, 0, swWidth, swHeight);
			m_g.setColor(0xffffff);
			m_g.drawString("待续...", swWidth / 2, swHeight / 2 - 10,
					Graphics.TOP | Graphics.HCENTER);
		} else {
			// Pause draws the game scene behind a blue band. drawgameplay checks m_bGamePause and
			// skips its damage and kill steps, so nothing is lost while the overlay is shown.
			if (m_bGamePause) {

				this.drawgameplay(g);
				g.setColor(0, 0, 0xff);
				g.fillRect(0, mx - 10, swWidth, 20);
				g.setColor(255, 255, 255);
				g.drawString("暂  停", mx, my - 22, Graphics.TOP
						| Graphics.HCENTER);
				// Returns early, so System.gc below runs only for frames that are not paused.
				return;
			}
			// ====================================================================

			PAINTC(m_g);
		}

		// Requests collection after every frame so images nulled by the release methods are
		// reclaimed quickly.
		System.gc();
	}

	/**
	 * Setting this false asks the run loop to open the external game page and then end the
	 * application; the menu's item 2, the MOREGAME screen and the exit screen set it.
	 */
	public static boolean connectNet = true;

	/**
	 * Frame pacing: repaint only queues a paint, so timetaken is usually small. If it took 20 ms
	 * the loop sleeps 80 ms to make 100, then (3 - gameSpeed) * 30 more, so speed 1 gives about
	 * 160 ms per frame, speed 2 about 130 and speed 3 about 100.
	 */
	public void run() {

		long startime = 0, timetaken = 0;
		while (true) {
			startime = System.currentTimeMillis();
			repaint();
			timetaken = System.currentTimeMillis() - startime;
			try {
				if (timetaken < 100) {
					Thread.sleep(100 - timetaken);
				}
				Thread.sleep((3 - gameSpeed) * 30);

				// Checked once per frame after sleeping; the loop then destroys the application
				// and breaks, so no further frames are painted.
				if (!connectNet) {

					try {
						mdl.platformRequest("http://g.10086.cn/gamecms/go/jpgd?cpId=CP_ID&contentId=CONTENT_ID");
					} catch (Exception e) {

					}
					mdl.notifyDestroyed();
					connectNet = true;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void showNotify() {
	}

	/**
	 * When the canvas is hidden, the splash music and the effect are stopped and paint switches to
	 * the resume prompt until KEY_OK is pressed.
	 */
	protected void hideNotify() {
		if (gameState == SKT)
			playStopLogo();
		sound.StopEffect();
		isInterrupted = true;
	}

	public static int m_key = 0;

	/**
	 * Keys are filtered in order: while interrupted only KEY_OK resumes, on the end screen only OK
	 * or 5 restarts, while paused only KEY_CLR unpauses, and only otherwise does the key reach the
	 * current screen's handler.
	 */
	protected void keyPressed(int key) {
		m_key = key;
		if (isInterrupted) {
			if (m_key == KEY_OK) {
				showCallBack();
			}

			return;
		}
		// Restart from the end screen: the save flag is cleared and stored, a fresh game is set
		// up, and the game images are freed after GAMEPLAY's own release has run.
		if (gameend) {
			if (key == KEY_OK || key == KEY_NUM5) {
				gameend = false;
				// ----------------------------
				isSaved = 0;
				initNewGame();
				SaveRecord();
				setGameState(GAMEPLAY, MENU, true, true);
				All_released();
			}
			return;
		}
		if (m_bGamePause) {
			if (key == KEY_CLR) {
				m_bGamePause = false;
			}
			return;
		}

		KEY_PRESSED(m_key);

	}

	/**
	 * Only gameplay cares about key release, which it forwards to role.keyRe; other screens act on
	 * presses alone.
	 */
	protected void keyReleased(int key) {
		if (gameState == GAMEPLAY)
			role.keyRe(key);
		key = 0;
	}

	/**
	 * 0 while no dialogue is open and 1 while one is; above 0 it draws the dialogue box and blocks
	 * the menu, pause and movement keys.
	 */
	int eventCheck = 0; // 事件执行

	/**
	 * OPTION and HELP draw the menu or the game first depending on pState so they appear as
	 * overlays; GAMEOVER and GAMEMENU always draw the game scene underneath.
	 */
	public void PAINTC(Graphics g) {
		switch (gameState) {
		case LOGO:
			logo_draw(g);
			break;
		case SKT:
			skt_draw(g);
			break;
		case TITLE:
			title_draw(g);
			break;
		// ---------------------------------------------------
		case MENU:
			menu_draw(g);
			break;
		case MOREGAME:
			moregame_draw(g);
			break;
		case OPTION:
			if (pState == MENU) {
				menu_draw(g);
			} else if (pState == GAMEMENU) {
				drawgameplay(g);
			}
			option_draw(g);
			break;
		case HELP:
			if (pState == MENU) {
				menu_draw(g);
			} else if (pState == GAMEMENU) {
				drawgameplay(g);
			}
			help_draw(g);
			break;
		case ABOUT:
			about_draw(g);
			break;
		case EXITGAME:
			exit_draw(g);
			break;
		case STORY:
			story_draw(g);
			break;
		case GAMELOAD:
			drawGameLoad(g);
			break;
		case GAMEPLAY:
			drawgameplay(g);
			if (eventCheck > 0) {
				drawEvent(g);
			}
			break;
		case GAMEOVER:
			drawgameplay(g);
			drawgameover(g);
			break;
		case GAMEMENU:
			drawgameplay(g);
			drawGameMenu(g);
			break;
		case GAMEMSG:
			gameMSG_draw(g, MsgType);
			break;
		default:
			break;
		}
	}

	/**
	 * SKT and GAMELOAD have no case, so keys are ignored during the splash animation and while
	 * loading.
	 */
	public void KEY_PRESSED(int key) {
		switch (gameState) {
		// --------------------------------------------------
		case LOGO:
			logo_key(key);
			break;
		// --------------------------------------------------
		case TITLE:
			title_key(key);
			break;
		// --------------------------------------------------
		case MENU:
			menu_key(key);
			break;
		// --------------------------------------------------
		case MOREGAME:
			moregame_key(key);
			break;
		case OPTION:
			option_key(key);
			break;
		case HELP:
			help_key(key);
			break;
		case ABOUT:
			about_key(key);
			break;
		case EXITGAME:
			exit_key(key);
			break;
		case STORY:
			story_key(key);
			break;
		// ---------------------------------------------------
		case GAMEPLAY:
			keyGamePlay(key);
			break;
		// ----------------------------------------------------
		case GAMEOVER:
			gameOverKey(key);
			break;
		// ---------------------------------------------------
		case GAMEMENU:
			gameMenuKey(key);
			break;
		case GAMEMSG:
			gameMSG_key(key);
			break;
		default:
			break;
		}

	}

	// ---------------------------------------------------------------------------------
	// logo界面 开头界面
	Image[] logo = null;

	/**
	 * Slot 1 is left null; logo_released still walks all four slots, so the gap is harmless there.
	 */
	void logo_init() {

		logo = new Image[4];

		logo[0] = LoadImage("title_1.png");// 背景
		logo[2] = LoadImage("logo/s1.png");
		logo[3] = LoadImage("logo/s0.png");
	}

	void logo_released() {
		for (int i = 0; i < logo.length; i++) {
			logo[i] = null;
		}
		logo = null;
	}

	/**
	 * Stacks the two lower images from the bottom edge: s0 sits flush with the bottom and s1 above
	 * it with a 5 px gap. For example, with s0 20 px and s1 16 px tall, s1's top is at 204 - 20 -
	 * 16 - 5 = 163.
	 */
	void logo_draw(Graphics g) {

		g.setColor(0x000000);
		g.fillRect(0, 0, swWidth, swHeight);
		g.drawImage(logo[0], mx, my - 60, Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(logo[2],
				mx,
				swHeight - logo[3].getHeight() - logo[2].getHeight() - 5,
				Graphics.TOP | Graphics.HCENTER);
		g.drawImage(logo[3], mx, swHeight - logo[3].getHeight(), Graphics.TOP
				| Graphics.HCENTER);

	}

	/**
	 * The two soft keys choose the sound setting before the splash starts: KEY_CLR turns sound off
	 * (1) and KEY_MENU turns it on (0); every other key is ignored.
	 */
	void logo_key(int key) {
		switch (key) {
		case KEY_CLR:
			gameSound = 1;
			setGameState(LOGO, SKT, true, true);
			break;
		case KEY_MENU:
			gameSound = 0;
			setGameState(LOGO, SKT, true, true);
			break;
		}
	}

	// ---------------------------------------------------------------------------------
	// 开机

	Image m_imgBgG = null; // 背景
	Image[] m_imgStatic = null;
	Image[] m_imgDynamic = null;

	int re_count;
	/**
	 * Centre of the splash artwork, roughly the middle of the 176x204 screen.
	 */
	int cx = 88, cy = 110; // 背景图坐标
	/**
	 * Splash frame counter advanced once per paint: frames below 20 show the first static set, 20
	 * to 39 cycle the dynamic images, 40 to 59 show the second static set, and above 60 the screen
	 * moves on to TITLE. Music starts at frame 20.
	 */
	public int g_FrameJung = 0;
	/**
	 * The three indices start at 0, 1 and 2 and each advance mod 3 per frame, so the three slots
	 * always show different images: frame 20 shows 0,1,2, the next frame 1,2,0.
	 */
	int bianhua = 0;
	int bianhua1 = 1;
	int bianhua2 = 2;

	/**
	 * Loads /logo/bg.png, the static images 0 to 4 and the dynamic images 5 to 7, then creates the
	 * MIDI player. load_Image already turns failures into null, so missing files show up later as
	 * nulls rather than in this catch.
	 */
	void skt_init() {
		try {
			m_imgBgG = load_Image("bg");
			m_imgStatic = new Image[5];
			for (int i = 0; i < m_imgStatic.length; i++) {
				m_imgStatic[i] = load_Image("" + i);
			}
			m_imgDynamic = new Image[3];
			for (int i = 0; i < m_imgDynamic.length; i++) {
				m_imgDynamic[i] = load_Image("" + (i + 5));
			}
		} catch (Exception e) {

		}

		re_count = 0;
		loadResourceLogo();
	}

	/**
	 * Builds "/logo/" + name + ".png" and returns null instead of throwing when the resource is
	 * missing or unreadable.
	 */
	public Image load_Image(String imgName) {
		try {
			return Image.createImage("/logo/" + imgName + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Besides nulling the images this stops and closes the logo player, so leaving the splash
	 * early also silences it.
	 */
	void skt_released() {
		m_imgBgG = null;
		for (int i = 0; i < m_imgStatic.length; i++) {
			m_imgStatic[i] = null;
		}
		for (int i = 0; i < m_imgDynamic.length; i++) {
			m_imgDynamic[i] = null;
		}
		m_imgStatic = null;
		m_imgDynamic = null;
		playStopLogo();
	}

	/**
	 * Timing follows the frame rate rather than the clock: at about 130 ms per frame (speed 2),
	 * music starts after roughly 2.6 s and the title appears after about 8 s.
	 */
	void skt_draw(Graphics g) {
		g_FrameJung++;
		if (g_FrameJung == 20) {
			playLogo(gameSound);
		}
		g.drawImage(m_imgBgG, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
		if (g_FrameJung < 20) {
			g.drawImage(m_imgStatic[0], cx - m_imgStatic[0].getWidth() - 4, cy,
					Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(m_imgStatic[1], cx, cy, Graphics.HCENTER
					| Graphics.VCENTER);
			g.drawImage(m_imgStatic[2], cx + m_imgStatic[2].getWidth() + 4, cy,
					Graphics.HCENTER | Graphics.VCENTER);
		} else if (g_FrameJung < 40) {
			g.drawImage(m_imgDynamic[bianhua], cx - m_imgDynamic[0].getWidth()
					- 5, cy, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(m_imgDynamic[bianhua1], cx - 1, cy, Graphics.HCENTER
					| Graphics.VCENTER);
			g.drawImage(m_imgDynamic[bianhua2],
					cx + m_imgDynamic[0].getWidth() + 3, cy, Graphics.HCENTER
							| Graphics.VCENTER);
			bianhua = (bianhua + 1) % 3;
			if (bianhua == 0) {
				bianhua = 0;
			}
			bianhua1 = (bianhua1 + 1) % 3;
			if (bianhua1 == 0) {
				bianhua1 = 0;
			}
			bianhua2 = (bianhua2 + 1) % 3;
			if (bianhua2 == 0) {
				bianhua2 = 0;
			}
		} else if (g_FrameJung < 60) {
			g.drawImage(m_imgStatic[3], cx - m_imgStatic[3].getWidth() - 5, cy,
					Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(m_imgStatic[0], cx, cy, Graphics.HCENTER
					| Graphics.VCENTER);
			g.drawImage(m_imgStatic[4], cx + m_imgStatic[4].getWidth() + 5, cy,
					Graphics.HCENTER | Graphics.VCENTER);
		} else if (g_FrameJung > 60) {

			// Frame 60 itself draws only the background; the switch happens on frame 61, releasing
			// the splash images and the player.
			setGameState(SKT, TITLE, true, true);

		}

	}

	/**
	 * Sound 0 means on: the player is realized, prefetched, set to full volume and played once.
	 * When it is null, because creation failed or playStopLogo already closed it, nothing plays.
	 * Any other value stops and closes it.
	 */
	public synchronized void playLogo(int Sound) {
		if (Sound == 0) {
			try {
				if (mPlayerLogo != null) {
					mPlayerLogo.realize();
					mPlayerLogo.prefetch();
					VolumeControl volume = (VolumeControl) mPlayerLogo
							.getControl("VolumeControl");
					volume.setLevel(100);
					mPlayerLogo.setLoopCount(1);
					mPlayerLogo.start();
				}
			} catch (MediaException ex) {
			}
		} else {
			playStopLogo();
		}
	}

	/**
	 * Static so hideNotify and skt_released can both call it; nulling the field makes later calls
	 * do nothing, and playLogo cannot restart a closed player.
	 */
	public static void playStopLogo() {
		try {
			if (mPlayerLogo != null) {
				mPlayerLogo.stop();
				mPlayerLogo.deallocate();
				mPlayerLogo.close();
				mPlayerLogo = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created by loadResourceLogo and closed by playStopLogo; shared by the splash code and
	 * hideNotify.
	 */
	static Player mPlayerLogo = null;

	/**
	 * Creates the player from /g.mid only while the field is null, so entering the splash again
	 * does not replace a live player.
	 */
	private void loadResourceLogo() {
		try {
			if (mPlayerLogo == null) {
				mPlayerLogo = Manager.createPlayer(getClass()
						.getResourceAsStream("/g.mid"), "audio/midi");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------
	// 开机界面 title界面

	Image[] titleImg = null;
	/**
	 * Frame counter used only to blink the title prompt.
	 */
	int count;

	void title_init() {
		titleImg = new Image[4];
		titleImg[1] = LoadImage("title_1.png");// 背景
		titleImg[3] = LoadImage("title_3.png");
		count = 0;
		if (gameSound == 0)
			sound.PlayEffect(0, true);
	}

	void title_released() {
		for (int i = 0; i < titleImg.length; i++) {
			titleImg[i] = null;
		}
		titleImg = null;
	}

	/**
	 * count % 3 < 2 shows the prompt on two frames of every three: counts 1 and 3 draw it, count 2
	 * does not, which makes it blink.
	 */
	void title_draw(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		count++;
		g.drawImage(titleImg[1], mx, 20, Graphics.TOP | Graphics.HCENTER);

		if (count % 3 < 2) {
			g.drawImage(titleImg[3], mx, swHeight - 50, Graphics.TOP
					| Graphics.HCENTER);
		}

	}

	/**
	 * On OK the menu opens with the cursor on Continue (item 1) when a save exists and on New Game
	 * (item 0) otherwise.
	 */
	void title_key(int key) {
		if (key == KEY_OK) {
			setGameState(TITLE, MENU, true, true);
			if (isSaved == 0) {
				menuIndex = 0;
			} else {
				menuIndex = 1;
			}
		}

	}

	// ---------------------------------------------------------------------------------
	// 菜单界面
	Image[] menuImg = null;
	/**
	 * Selected main-menu item 0 to 6: new game, continue, more games, help, options, about, exit.
	 */
	int menuIndex = 0;

	/**
	 * LoadRecord runs on every menu entry so isSaved matches the stored flag after a game was
	 * saved or reset.
	 */
	void menu_init() {
		menuImg = new Image[6];
		menuImg[1] = LoadImage("title_1.png");// 背景
		menuImg[3] = LoadImage("menu_0.png");
		menuImg[4] = LoadImage("menu_1.png");
		menuImg[5] = LoadImage("ui_0.png");

		LoadRecord();

	}

	/**
	 * Resets mapNo and nextMap so the next game load starts on map 0.
	 */
	void menu_released() {
		mapNo = 0;
		nextMap = 0;
		for (int i = 0; i < menuImg.length; i++) {
			menuImg[i] = null;
		}
		menuImg = null;

	}

	/**
	 * The bar image is tiled width / tileWidth + 1 times so the last partial tile covers the right
	 * edge: a 40 px tile gives 176 / 40 + 1 = 5 tiles reaching x = 200. The label for menuIndex is
	 * cut from menu_1.png, and ui_0.png supplies two 7x12 arrows on either side.
	 */
	void menu_draw(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(menuImg[1], mx, 20, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < swWidth / menuImg[3].getWidth() + 1; i++) {
			g.drawImage(menuImg[3], 0 + i * menuImg[3].getWidth(), swHeight
					- 30, 0);
		}
		// ------------------------------------------------------
		switch (menuIndex) {
		case 0:
			drawImagex(g, menuImg[4], mx - 29, swHeight - 26, 0, 0, 58, 14);
			break;
		case 1:
			drawImagex(g, menuImg[4], mx - 29, swHeight - 26, 58, 0, 58, 14);
			break;
		case 2:
			drawImagex(g, menuImg[4], mx - 29, swHeight - 26, 58 * 2, 0, 58, 14);
			break;
		case 3:
			drawImagex(g, menuImg[4], mx - 20, swHeight - 26, 174, 0, 40, 14);
			break;
		case 4:
			drawImagex(g, menuImg[4], mx - 21, swHeight - 26, 214, 0, 42, 14);
			break;
		case 5:
			drawImagex(g, menuImg[4], mx - 21, swHeight - 26, 214 + 42, 0, 42,
					14);
			break;
		case 6:
			drawImagex(g, menuImg[4], mx - 29, swHeight - 26, 214 + 42 + 42, 0,
					58 - 1, 14);
			break;

		}

		drawImagex(g, menuImg[5], mx - 47, swHeight - 25, 0, 0, 7, 12);
		// ---------------------------------------------
		drawImagex(g, menuImg[5], mx + 40, swHeight - 25, 7, 0, 7, 12);

	}

	/**
	 * Left and right wrap through items 0 to 6; OK or 5 acts on the selected item.
	 */
	void menu_key(int key) {
		switch (key) {
		case KEY_RIGHT:
		case KEY_NUM6:
			menuIndex++;
			if (menuIndex > 6)
				menuIndex = 0;
			break;
		case KEY_LEFT:
		case KEY_NUM4:
			menuIndex--;
			if (menuIndex < 0)
				menuIndex = 6;
			break;
		case KEY_OK:
		case KEY_NUM5:
			switch (menuIndex) {
			case 0:
				// With no save, a new game goes straight to the story. Otherwise a type-2 popup
				// asks for confirmation; the menu is not released so it stays behind the popup.
				if (isSaved == 0) {
					setGameState(MENU, STORY, true, true);
				} else {
					MsgType = 2;
					setGameState(MENU, GAMEMSG, false, true);
				}

				break;
			case 1:
				// With a save, the stored level and quest states are read, the hero is rebuilt at
				// that level at the spawn point, and the loading screen builds map nextMap, which
				// menu_released has just reset to 0.
				if (isSaved == 0) {
					MsgType = 0;
					setGameState(MENU, GAMEMSG, false, true);
				} else {
					mapNo = 0;
					LoadGame();
					initHero(role.level, true);
					setGameState(MENU, GAMELOAD, true, true);
				}
				break;
			case 2:
				// Only raises the flag; the run loop performs the request on its next frame.
				connectNet = false;
				break;
			case 3:
				// Help, options and about keep the menu images (isRelease false) so they can draw
				// over the menu; exit is the only item here that releases it.
				setGameState(MENU, HELP, false, true);
				break;
			case 4:
				setGameState(MENU, OPTION, false, true);
				break;
			case 5:
				setGameState(MENU, ABOUT, false, true);
				break;
			case 6:
				setGameState(MENU, EXITGAME, true, true);
				break;
			}
			break;
		}
	}

	// ---------------------------------------------------------------------------------
	// 新游戏界面
	Image[] newgImg = null;
	int newIndex = 0;

	public void initGame() {

	}

	/**
	 * Fresh game state: map 0, a level 1 hero at the spawn point, and the quest table copied again
	 * from quest_List.
	 */
	public void initNewGame() {

		mapNo = 0;
		initHero(1, true);
		loadQuest();

	}

	// ---------------------------------------------------------------------------------

	/**
	 * 绘制提示框
	 * 
	 * @param type
	 *            0:是否提示信息
	 * @param index
	 *            是否，确认时的索引
	 */

	public void drawPopuBox(Graphics g, Image img, int x, int y, int width,
			int height, int type, int index) {
		// Box centred on (x, y). The four 17x11 corners come from consecutive cells of img at
		// source x 0, 17, 34 and 51, for top-left, top-right, bottom-left and bottom-right.
		g.setColor(0x3d002d);
		g.fillRect(x - width / 2, y - height / 2, width, height);
		g.setColor(0xd9be53);
		g.drawRect(x - width / 2 + 1, y - height / 2 + 1, width - 2, height - 2);
		// --------------------------------------------
		drawImagex(g, img, x - width / 2, y - height / 2, 0, 0, 17, 11);
		drawImagex(g, img, x + width / 2 - 17, y - height / 2, 17, 0, 17, 11);
		// --------------------------------------------
		drawImagex(g, img, x - width / 2, y + height / 2 - 11, 34, 0, 17, 11);
		drawImagex(g, img, x + width / 2 - 17, y + height / 2 - 11, 51, 0, 17,
				11);
		// For type 0 both choices are drawn in white, then the one at index (0 yes, 1 no) is
		// redrawn in yellow on top.
		if (type == 0) {
			g.setColor(0xffffff);
			g.drawString("是", x - 30, y + height / 2 - 7, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("否", x + 30, y + height / 2 - 7, Graphics.BOTTOM | Graphics.HCENTER);
			if (index == 0) {
				g.setColor(0xf9ee62);
				g.drawString("是", x - 30, y + height / 2 - 7, Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				g.setColor(0xf9ee62);
				g.drawString("否", x + 30, y + height / 2 - 7, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}

	}

	/**
	 * The popup opens with index 1 (no) selected, so an immediate OK takes the non-destructive
	 * path.
	 */
	void gameMSG_init() {

		contImg = new Image[1];
		contImg[0] = LoadImage("ui_1.png");

		contIndex = 1;

	}

	void gameMSG_released() {
		for (int i = 0; i < contImg.length; i++) {
			contImg[i] = null;
		}
		contImg = null;
	}

	/**
	 * Any horizontal key toggles yes and no; OK acts on the pair (contIndex, MsgType). Leaving
	 * with isRelease true frees this popup's image.
	 */
	void gameMSG_key(int key) {

		switch (key) {
		case KEY_RIGHT:
		case KEY_LEFT:
		case KEY_NUM4:
		case KEY_NUM6:
			contIndex = (contIndex == 0) ? 1 : 0;
			break;
		case KEY_OK:
		case KEY_NUM5:
			switch (contIndex) {
			case 0:
				switch (MsgType) {
				// No save, yes: start the story. GAMEMSG was entered without releasing the menu,
				// so its images are released here by hand.
				case 0:
					menu_released();
					setGameState(GAMEMSG, STORY, true, true);
					break;
				// Quit from the game, yes: progress and the flag are saved, the in-game menu's
				// selection is reset, game images are freed, and the main menu is loaded.
				case 1:
					SaveGame();
					SaveRecord();
					more = false;
					gameMenuState = 0;
					gameMenuCount = 0;
					All_released();
					setGameState(GAMEMSG, MENU, true, true);
					break;
				// Overwrite save, yes: the stored flag is cleared before the story, whose init
				// rebuilds a new game.
				case 2:
					isSaved = 0;
					SaveRecord();
					menu_released();
					setGameState(GAMEMSG, STORY, true, true);
					break;
				}
				break;
			case 1:
				switch (MsgType) {
				// No save, no: back to the menu without reloading (isLoading false), since the
				// menu images were kept while the popup was open.
				case 0:
					menuIndex = 0;
					more = false;
					gameMenuState = 0;
					gameMenuCount = 0;
					setGameState(GAMEMSG, MENU, true, false);
					break;
				// Quit, no: the game menu is loaded again because it was released when the popup
				// opened.
				case 1:
					setGameState(GAMEMSG, GAMEMENU, false, true);
					break;
				// Overwrite, no: back to the menu with Continue selected.
				case 2:
					menuIndex = 1;
					setGameState(GAMEMSG, MENU, false, true);
					break;
				}
				break;
			}
			break;
		}

	}

	int MsgType = 0; // 0、无存档提示；1、退出游戏提示；2、初始化游戏提示

	/**
	 * The parameter shadows the field of the same name; PAINTC passes the field. Types 0 and 2
	 * draw the main menu behind the box, type 1 the game scene.
	 */
	void gameMSG_draw(Graphics g, int MsgType) {

		switch (MsgType) {
		case 0:
			menu_draw(g);
			drawPopuBox(g, contImg[0], mx, my, 138, 70, 0, contIndex);
			g.setColor(0xffffff);
			g.drawString("没有存档，重新", mx, my - 30, Graphics.TOP
					| Graphics.HCENTER);
			g.drawString("开始吗？", mx, my - 10, Graphics.TOP | Graphics.HCENTER);
			break;
		case 1:
			drawgameplay(g);
			drawPopuBox(g, contImg[0], mx, my, 138, 70, 0, contIndex);
			g.setColor(0xffffff);
			g.drawString("要退出游戏吗？", mx, my - 30, Graphics.TOP
					| Graphics.HCENTER);
			break;
		case 2:
			menu_draw(g);
			drawPopuBox(g, contImg[0], mx, my, 138, 70, 0, contIndex);
			g.setColor(0xffffff);
			g.drawString("要初始化游戏吗？", mx, my - 25, Graphics.TOP
					| Graphics.HCENTER);
			break;
		}
	}

	// ---------------------------------------------------------------------------------
	// 更多游戏界面
	Image[] contImg = null;
	/**
	 * Popup selection: 0 is yes and 1 is no.
	 */
	int contIndex = 0;
	Image[] moreImage = null;

	void moregame_init() {

		moreImage = new Image[3];
		moreImage[0] = LoadImage("logo/01.png");
		moreImage[1] = LoadImage("logo/00.png");
		moreImage[2] = LoadImage("logo/exit.png");
	}

	void moregame_released() {
		for (int i = 0; i < moreImage.length; i++) {
			moreImage[i] = null;
		}
		moreImage = null;

	}

	/**
	 * Slot 1 is drawn at the bottom-left corner and slot 0 at the bottom-right, as soft-key
	 * labels.
	 */
	void moregame_draw(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, swWidth, swHeight);
		g.setColor(0xffffff);
		g.drawString("确认联网", swWidth / 2, swHeight / 2 - 10, Graphics.TOP
				| Graphics.HCENTER);
		g.drawImage(moreImage[1], 0, swHeight, Graphics.LEFT
				| Graphics.BOTTOM);
		g.drawImage(moreImage[0], swWidth, swHeight, Graphics.BOTTOM
				| Graphics.RIGHT);
	}

	/**
	 * KEY_CLR raises the network flag the run loop acts on; KEY_MENU returns to the main menu.
	 */
	void moregame_key(int key) {

		switch (key) {

		case KEY_CLR:
			connectNet = false;
			break;
		case KEY_MENU:
			setGameState(MOREGAME, MENU, true, true);
			break;
		}

	}

	// ---------------------------------------------------------------------------------
	// 设置界面
	Image[] optImg = null;
	Image[] menuBOxImg = null;
	int optIndex = 0;

	void option_init() {

		optImg = new Image[1];
		optImg[0] = LoadImage("ui_0.png");

		BoxInint();
		// ---------------------------------------------------------------
		optIndex = 0;
	}

	/**
	 * 菜单框素材
	 */
	void BoxInint() {
		// Shared by options, help, about and the in-game menu, each of which calls Boxreleased on
		// exit; indices match what drawMenuBox expects.
		menuBOxImg = new Image[5];
		menuBOxImg[0] = LoadImage("ui_2.png");// 左上
		menuBOxImg[1] = LoadImage("ui_3.png");// 左下
		menuBOxImg[2] = LoadImage("ui_4.png");// 左中
		menuBOxImg[3] = LoadImage("ui_5.png");// 右中
		menuBOxImg[4] = LoadImage("back.png");// 返回

	}

	void Boxreleased() {

		for (int i = 0; i < menuBOxImg.length; i++) {
			menuBOxImg[i] = null;
		}
		menuBOxImg = null;
	}

	void option_released() {

		Boxreleased();
		for (int i = 0; i < optImg.length; i++) {
			optImg[i] = null;
		}
		optImg = null;
	}

	/**
	 * The selected row's label is white and the other black; the current sound and speed values
	 * are always drawn in white in the right column.
	 */
	void option_draw(Graphics g) {
		drawMenuBox(g, menuBOxImg, mx, my, 128, 150);
		switch (optIndex) {
		case 0:
			g.setColor(0xffffff);
			g.drawString("音乐", mx - 20, my / 2, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0x000000);
			g.drawString("速度", mx - 20, my, Graphics.TOP | Graphics.HCENTER);
			break;
		case 1:
			g.setColor(0x000000);
			g.drawString("音乐", mx - 20, my / 2, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xffffff);
			g.drawString("速度", mx - 20, my, Graphics.TOP | Graphics.HCENTER);
			break;

		}
		g.setColor(0xffffff);
		switch (gameSound) {
		case 0:
			g.drawString("开", mx + 20, my / 2, Graphics.TOP | Graphics.HCENTER);
			break;
		case 1:
			g.drawString("关", mx + 20, my / 2, Graphics.TOP | Graphics.HCENTER);
			break;

		}
		switch (gameSpeed) {
		case 1:
			g.drawString("慢", mx + 20, my, Graphics.TOP | Graphics.HCENTER);
			break;
		case 2:
			g.drawString("中", mx + 20, my, Graphics.TOP | Graphics.HCENTER);
			break;
		case 3:
			g.drawString("快", mx + 20, my, Graphics.TOP | Graphics.HCENTER);
			break;

		}

	}

	/**
	 * Up and down toggle between the two rows. Left and right cycle the value with wraparound,
	 * sound between 0 and 1 and speed through 1, 2, 3, and a sound change starts or stops the
	 * music at once.
	 */
	void option_key(int key) {
		switch (key) {
		case KEY_UP:
		case KEY_NUM2:
		case KEY_DOWN:
		case KEY_NUM8:
			optIndex = (optIndex == 0) ? 1 : 0;
			break;
		case KEY_LEFT:
		case KEY_NUM4:
			if (optIndex == 0) {

				gameSound--;
				if (gameSound < 0)
					gameSound = 1;
				if (gameSound == 0) {
					sound.PlayEffect(RSound.m_sndID, true);
				} else {
					sound.StopEffect();
				}
			} else {
				gameSpeed--;
				if (gameSpeed < 1)
					gameSpeed = 3;
			}

			break;
		case KEY_RIGHT:
		case KEY_NUM6:
			if (optIndex == 0) {
				gameSound++;
				if (gameSound > 1)
					gameSound = 0;
				if (gameSound == 0) {
					sound.PlayEffect(RSound.m_sndID, true);
				} else {
					sound.StopEffect();
				}
			} else {
				gameSpeed++;
				if (gameSpeed > 3)
					gameSpeed = 1;
			}

			break;

		// Back to the menu needs no reload because the menu was never released. Back to the game
		// menu reloads it, because option_released nulls menuBOxImg, which both screens share. The
		// settings are saved either way.
		case KEY_MENU:
			if (pState == MENU)
				setGameState(OPTION, pState, true, false);
			if (pState == GAMEMENU)
				setGameState(OPTION, pState, true, true);
			SaveOption();
			break;
		}

	}

	// ----------------------------------------------------------------------------------------
	// 背景素材

	public void drawMenuBox(Graphics g, Image[] img, int x, int y, int width,
			int height) {
		// Edge tiles are placed every 50 px for height / 50 rows: height 150 gives tiles at
		// offsets 0, 50 and 100. The top-left piece is drawn after them so it overlaps the first
		// tile, and the back label sits near the bottom-right corner.
		g.setColor(0x4a4a4a);
		g.fillRect(x - width / 2, y - height / 2, width, height);
		// --------------------------------------------
		for (int i = 0; i < height / 50; i++) {
			g.drawImage(img[2], x - width / 2, y - height / 2 + i * 50,
					0);
			g.drawImage(img[3], x + width / 2, y - height / 2 + i * 50,
					Graphics.TOP | Graphics.RIGHT);

		}
		g
				.drawImage(img[0], x - width / 2, y - height / 2,
						0);
		// --------------------------------------------
		g.drawImage(img[1], x - width / 2, y + height / 2, Graphics.BOTTOM
				| Graphics.LEFT);
		g.drawImage(img[4], x - 15 - 5, y + height / 2 - 5, Graphics.BOTTOM
				| Graphics.RIGHT);

	}

	// 帮助界面

	String HelpText[] = { "移动：方向键", "2.4.6.8", "攻击：5", "菜单：左软键", "右软键：暂停" };

	/**
	 * Help page 0 or 1.
	 */
	int helpCount;

	void help_init() {

		BoxInint();
		helpCount = 0;
	}

	void help_released() {

		Boxreleased();
	}

	/**
	 * Page 0 shows the first four help lines and page 1 the fifth, with a "<n/2>" footer below.
	 */
	void help_draw(Graphics g) {
		drawMenuBox(g, menuBOxImg, mx, my, 128, 150);
		g.setColor(0xffffff);
		switch (helpCount) {
		case 0:
			for (int i = 0; i < 4; i++) {
				g.drawString(HelpText[i], mx, my / 2 + i * 20, Graphics.HCENTER
						| Graphics.TOP);
			}
			break;
		case 1:
			for (int i = 0; i < 1; i++) {
				g.drawString(HelpText[i + 4], mx, my / 2 + i * 20, Graphics.HCENTER
						| Graphics.TOP);
			}
			break;
		}
		g.drawString("<" + (helpCount + 1) + "/2>", mx, my + 40, Graphics.HCENTER
				| Graphics.TOP);

	}

	/**
	 * With only two pages, either direction simply flips the page; KEY_MENU returns the same way
	 * as the options screen, reloading the game menu when it came from there.
	 */
	void help_key(int key) {
		switch (key) {
		case KEY_RIGHT:
		case KEY_NUM4:
			helpCount++;
			if (helpCount > 1)
				helpCount = 0;
			break;
		case KEY_LEFT:
		case KEY_NUM6:
			helpCount--;
			if (helpCount < 0)
				helpCount = 1;
			break;

		case KEY_MENU:
			if (pState == MENU)
				setGameState(HELP, pState, true, false);
			if (pState == GAMEMENU)
				setGameState(HELP, pState, true, true);
			break;
		}

	}

	// -------------------------------------------------------------------
	// 关于游戏

	String about[] = { "开发商：", "示例游戏科技", "有限公司", "网址：", "www.studio", ".example",
			"客服信箱：", "help@studio", ".example","客服电话：", "000", "-0000000","-000",
			"示例游戏科技", "有限公司为守", "护者之刃-灭", "世阴影的软件", "著作权人。示",
			"例游戏科技有", "限公司在中国", "大陆从事本游", "戏的商业运营",
			"。示例游戏科", "技有限公司同", "时负责处理本", "游戏运营的相",
			"关客户服务及", "技术支持。","" };

	void about_init() {
		BoxInint();
	}

	/**
	 * Resetting aboutCount here makes the credits start from the bottom on the next visit.
	 */
	void about_released() {
		Boxreleased();
		aboutCount = 0;
	}

	/**
	 * Scroll offset in pixels for the credits; one pixel per frame.
	 */
	int aboutCount = 0;

	/**
	 * Line i is drawn at y = 149 + 25i - aboutCount inside the clip (34, 40, 128x110). With 29
	 * entries the text ends at 149 + 725 = 874, so the scroll restarts once 874 - aboutCount drops
	 * below 30, at aboutCount 845.
	 */
	void about_draw(Graphics g) {
		menu_draw(g);
		drawMenuBox(g, menuBOxImg, mx, my, 128, 150);
		for (int i = 0; i < about.length; i++) {
			g.setColor(0xffffff);
			g.setClip(34, 40, 128, 110);
			g.drawString(about[i], mx, 149 + i * 25 - aboutCount, Graphics.HCENTER
					| Graphics.TOP);
			if (149 + about.length * 25 - aboutCount < 30)
				aboutCount = 0;
			g.setClip(0, 0, 240, 320);
		}
		aboutCount++;
	}

	void about_key(int key) {
		switch (key) {

		case KEY_MENU:
			setGameState(ABOUT, MENU, true, true);

			break;

		}

	}

	// -------------------------------------------------------------------
	// 退出游戏
	public Image[] I_Exit = null;

	/**
	 * Selects which of the two exit pages is drawn and how keys behave; exit_init starts at 0.
	 */
	public int exit_state;

	/**
	 * Step counter for drawGameLoad; it returns to 0 when loading finishes.
	 */
	int m_iLoadingAni;

	/**
	 * Current map, 0 to 6; map 0 is the home map with the quest giver and no monsters.
	 */
	int mapNo;

	void exit_init() {
		I_Exit = new Image[5];
		I_Exit[0] = LoadImage("logo/00.png");
		I_Exit[1] = LoadImage("logo/01.png");
		I_Exit[2] = LoadImage("logo/02.png");
		I_Exit[3] = LoadImage("logo/03.png");
		I_Exit[4] = LoadImage("logo/exit.png");
		exit_state = 0;
	}

	void exit_released() {
		for (int i = 0; i < I_Exit.length; i++) {
			I_Exit[i] = null;
		}
		I_Exit = null;
	}

	/**
	 * Page 0 asks for confirmation with soft-key labels in slots 0 and 1; page 100 shows the exit
	 * image with labels in slots 3 and 2.
	 */
	void exit_draw(Graphics g) {
		if (exit_state == 0) {
			g.setColor(0x000000);
			g.fillRect(0, 0, swWidth, swHeight);
			g.setColor(0xffffff);
			g.drawString("确认退出", swWidth / 2, swHeight / 2 - 10, Graphics.TOP
					| Graphics.HCENTER);
			g.drawImage(I_Exit[0], 0, swHeight - 22, 0);
			g.drawImage(I_Exit[1], swWidth - 49, swHeight - 22, 0);
		} else if (exit_state == 100) {
			g.setColor(0x000000);
			g.fillRect(0, 0, swWidth, swHeight);
			g.drawImage(I_Exit[4], swWidth / 2, (swHeight - 89) / 2,
					Graphics.TOP | Graphics.HCENTER);
			g.drawImage(I_Exit[3], 0, swHeight - 22, 0);
			g.drawImage(I_Exit[2], swWidth - 49, swHeight - 22, 0);
		}
	}

	/**
	 * On either page KEY_CLR ends the application. KEY_MENU returns to the menu from page 0 and
	 * raises the network flag from page 100.
	 */
	void exit_key(int key) {
		if (exit_state == 0) {
			switch (key) {
			case KEY_CLR:
				mdl.notifyDestroyed();
				break;
			case KEY_MENU:
				setGameState(EXITGAME, MENU, true, true);
				break;

			}
		} else if (exit_state == 100) {
			switch (key) {
			case KEY_CLR:
				mdl.notifyDestroyed();
				break;
			case KEY_MENU:
				connectNet = false;
				break;

			}
		}

	}

	int exit_touch(int x, int y) {
		return 0;
	}

	// -------------------------------------------------------------------------------
	// 游戏进行画面
	public void initMap(int mapNom) {
		// Chooses the two layer arrays for the given map and hands them to map.initMap with 16 and
		// 16; a number outside 0 to 6 leaves the map unchanged. The data holders are created per
		// call and dropped afterwards.
		mapData map1 = new mapData();
		Map_1 map_1 = new Map_1();
		switch (mapNom) {
		case 0:
			map.initMap(mapNom, map1.map0_0, 16, 16, map_1.map0_1);
			break;
		case 1:
			map.initMap(mapNom, map1.map1_0, 16, 16, map_1.map1_1);
			break;
		case 2:
			map.initMap(mapNom, map1.map2_0, 16, 16, map_1.map2_1);
			break;
		case 3:
			map.initMap(mapNom, map1.map3_0, 16, 16, map_1.map3_1);
			break;
		case 4:
			map.initMap(mapNom, map1.map4_0, 16, 16, map_1.map4_1);
			break;
		case 5:
			map.initMap(mapNom, map1.map5_0, 16, 16, map_1.map5_1);
			break;
		case 6:
			map.initMap(mapNom, map1.map6_0, 16, 16, map_1.map6_1);
			break;
		}
		map1 = null;
		map_1 = null;
	}

	/**
	 * Map 0 gets no monsters, and monSprite is then left as it was; drawgameplay reads monSprite
	 * only when mapNo is not 0. Other maps get five monsters at x 50, y 80 to 200 in steps of 30,
	 * with hp 1000 + level * 20, so 1060 at level 3.
	 */
	public void initMon(int mapNo) { // 怪物
		imgLoaded = false;
		if (mapNo != 0) {
			mon = new Mon(0);
			monSprite = new MonSprite[5];
			for (int i = 0; i < monSprite.length; i++) {
				monSprite[i] = new MonSprite(mon, 50, 80 + i * 30, map, role);
				monSprite[i].monHp = 1000 + role.level * 20;
			}

		}

		imgLoaded = true;
	}

	// 每个出口四项一组：角色x、y、朝向、目标地图
	int[][] Link = { { 3 * 16, 2 * 16 + 8, 1, 1 },
			{ 10 * 16 + 8, 13 * 16, 0, 0, 3 * 16 + 8, 2 * 16 + 8, 1, 2 },

			{ 17 * 16, 18 * 16, 0, 1, 1 * 16 + 8, 11 * 16, 3, 3 },

			{ 18 * 16, 8 * 16 + 8, 2, 2, 2 * 16, 14 * 16, 3, 4 },
			{ 18 * 16, 13 * 16 + 8, 2, 3, 1 * 16 + 8, 13 * 16 + 8, 3, 5 },

			{ 17 * 16 + 8, 4 * 16, 2, 4, 1 * 16 + 8, 9 * 16, 3, 6 },
			{ 18 * 16, 5 * 16 + 8, 2, 5, 10 * 16, 8 * 16, 0, 0 }
	};

	int[] LingNo = { 1, 2, 2, 2, 2, 2 };

	/**
	 * Map chosen by the last exit; drawGameLoad builds it and then copies it into mapNo.
	 */
	int nextMap;

	// 每个图出口标志的格子坐标
	int[][] linkIndex = {
			{ 8, 17, 0, 0 }, { 1, 0, 14, 18 }, { 1, 0, 17, 8 },

			{ 0, 10, 17, 12 }, { 0, 13, 17, 3 }, { 0, 13, 17, 5 },

			{ 0, 9, 6, 1 } };

	void gameload_released() {

	}

	/**
	 * The loaders in this class clear it while they work and set it back before returning;
	 * drawGameLoad only advances a step while it is true.
	 */
	public static boolean imgLoaded = true;

	Image fail;

	/**
	 * Performs one loading step per frame keyed on m_iLoadingAni: 0 frees the hero images, 1
	 * reloads them, 2 places the hero at the exit's destination, 3 builds the map, 4 loads NPC and
	 * UI images, 10 creates the monsters; other values only advance the bar.
	 */
	void drawGameLoad(Graphics g) {

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, swWidth, swHeight);
		g.setColor(200, 220, 200);
		g.fillRect(mx - 101, my - 1, 202, 12);

		// -----------------------------------
		switch (m_iLoadingAni) {
		case 0:
			role.freeImgHero();
			break;
		case 1:
			role.initHroImg();
			break;
		case 2:
			if (isLink) {
				mapInfcount1 = 0;
				// The row is the map being left, and role.linkIndex picks a group of four: 2 uses
				// entries 0 to 3, 3 uses 4 to 7, 4 uses 8 to 11. For example, leaving map 1
				// through linkIndex 2 uses Link[1][0..3], placing the hero at (168, 208) facing 0
				// and loading map 0.
				switch (role.linkIndex) {
				case 2:
					role.rolex = Link[mapNo][0];
					role.roley = Link[mapNo][1];
					role.dir = Link[mapNo][2];
					role.action = role.STAND;
					role.isKeyRe = true;
					nextMap = Link[mapNo][3];
					break;
				case 3:
					role.rolex = Link[mapNo][4];
					role.roley = Link[mapNo][5];
					role.dir = Link[mapNo][6];

					role.action = role.STAND;
					role.isKeyRe = true;
					nextMap = Link[mapNo][7];
					break;
				case 4:
					role.rolex = Link[mapNo][8];
					role.roley = Link[mapNo][9];
					role.dir = Link[mapNo][10];
					role.action = role.STAND;
					role.isKeyRe = true;
					nextMap = Link[mapNo][11];
					break;
				}
			}
			break;
		case 3:
			initMap(nextMap);
			break;
		case 4:
			NpcInit();
			initUI();
			break;
		case 10:
			initMon(nextMap);
			break;
		}
		// The loaders in this class run synchronously and restore the flag, so normally the step
		// advances every frame.
		if (imgLoaded) {
			m_iLoadingAni++;
		}

		// Progress is 7 percent per step, capped at 100: step 8 shows 56 percent and a 112 px bar
		// out of the 200 px track.
		int t = m_iLoadingAni * 7;
		if (t > 100) {
			t = 100;
		}

		g.setColor(0, 156, 0);
		g.fillRect(mx - 100, my, t * 2, 10);
		g.drawString("加载中..." + t + "%", mx, my - 20, Graphics.HCENTER | Graphics.TOP);

		// At step 16 loading is finished. A finished quest 1 is reopened unless the hero is
		// arriving on map 3, kill and hp state are reset, the camera is positioned, and gameplay
		// begins; the counter resets for the next load.
		if (m_iLoadingAni == 16) {

			if (loadQuest[1][0] == 2 && nextMap != 3) {
				loadQuest[1][0] = 1;
				NQuest = false;
			}
			DeadCount = 0;
			role.camMove(map);
			mapNo = nextMap;
			isLink = false;
			role.hp = role.maxhp;
			setGameState(GAMELOAD, GAMEPLAY, true, true);

			m_iLoadingAni = 0;
		}

	}

	/**
	 * The fail image is drawn with its bottom edge at the screen centre.
	 */
	void drawgameover(Graphics g) {

		g.drawImage(fail, mx, my, Graphics.HCENTER | Graphics.BOTTOM);
	}

	void gameOver_init() {
		try {
			fail = Image.createImage("/fail.png");
		} catch (IOException ex) {

		}
	}

	void gameOver_released() {
		fail = null;
		All_released();
	}

	/**
	 * Any key leaves the game-over screen for the main menu and frees the game images.
	 */
	void gameOverKey(int key) {
		setGameState(GAMEOVER, MENU, true, true);
		All_released();
	}

	// -------------------------------------------------------------------------------
	// 游戏菜单
	int gameMenuState = 0;
	/**
	 * Selected row in the system tab, 0 to 3; set to -1 when backing out of the list.
	 */
	int gameMenuCount = 0;

	/**
	 * Ten labels loaded from /Text/0.png to 9.png; a missing file leaves a null slot that BitBlt
	 * skips.
	 */
	Image[] m_popUpTxt;

	String MenuText[] = { "状态", "系统", "任务", "继续游戏", "游戏设置", "游戏帮助", "退出游戏" };
	String Item_List[] = { "血魔信息", "圣物", "圣灵印记", "果汁" };

	String ItemInfo[] = { "任务物品", "任务物品", "回复生命50%" };

	public int[][] hero_Item = new int[6][2];

	void drawIcon(int x, int y, int index, Graphics g) {

		// ------------------------------------------
		g.drawImage(m_imgUI[4 + index], x + 2, y + 2, 0);
		// ------------------------------------------
		if (index == 1) {
			drawNum(x, y + 10, role.bHit, 0, 0, g);
		}

	}

	boolean quit = false; // 退出

	/**
	 * Three tabs share the same frame: 0 shows attack, hit and level; 1 lists MenuText[3..6] with
	 * the selected row in white; 2 shows the current quest text. The tab headers are drawn last,
	 * 32 px apart at y 43.
	 */
	void drawGameMenu(Graphics g) {

		int sx = 0, sy = 0;
		drawMenuBox(g, menuBOxImg, mx, my, 128, 150);
		switch (gameMenuState) {
		case 0:

			// -------------------------------
			g.setColor(0x969696);// 分割线
			g.fillRect(sx + 29, sy + 62, 117, 3);// 上
			g.fillRect(sx + 29, sy + 80, 117, 3);
			// --------------------------------
			g.fillRect(sx + 29, sy + 100, 117, 3);// 中

			g.fillRect(sx + 29, sy + 152, 117, 3); // 下
			// --------------------------------
			g.fillRect(sx + 55, sy + 64, 3, 38);// 上
			// ----------------------------------
			g.drawImage(m_popUpTxt[0], sx + 42, sy + 66, Graphics.TOP
					| Graphics.HCENTER);
			drawNum(sx + 72, sy + 69, role.ATK, 0, 0, g);
			// --------------------
			g.drawImage(m_popUpTxt[1], sx + 42, sy + 86, Graphics.TOP
					| Graphics.HCENTER);
			drawNum(sx + 72, sy + 89, role.bHit, 0, 0, g);
			// --------------------------------
			g.setColor(0xffffff);
			g.drawString("等级" + role.level, 67, 120, 0);
			break;
		case 1:
			// -------------------------------
			g.setColor(0x969696);// 分割线
			g.fillRect(sx + 29, sy + 62, 117, 3);// 上
			// --------------------------------
			g.fillRect(sx + 29, sy + 152, 117, 3);// 下

			for (int i = 0; i < 4; i++) {
				if (i == gameMenuCount) {
					g.setColor(0xffffff);
					g.drawString(MenuText[i + 3], mx, sy + 68 + i * 20, Graphics.HCENTER
							| Graphics.TOP);
				} else {
					g.setColor(0x969696);
					g.drawString(MenuText[i + 3], mx, sy + 68 + i * 20, Graphics.HCENTER
							| Graphics.TOP);
				}

			}

			break;
		case 2:
			// -------------------------------
			g.setColor(0x969696);// 分割线
			g.fillRect(sx + 29, sy + 62, 117, 3);// 上
			// --------------------------------
			g.fillRect(sx + 29, sy + 152, 117, 3);// 下
			g.fillRect(sx + 47, sy + 64, 3, 90);
			// ----------------------
			BitBlt(sx + 33, sy + 115 - 30, m_popUpTxt[9], 0, 0, 11, 11, 0, g);
			BitBlt(sx + 33, sy + 130 - 30, m_popUpTxt[9], 12, 0, 11, 11, 0, g);

			// For a quest in progress, tempC holds the objective text set when the menu opened;
			// for a finished one, quest_str[7] is wrapped five characters per row. cFrame is
			// already 18, above the 10 characters of a 5x2 page, so drawTalk shows the text at
			// once.
			if (loadQuest[questNo][0] == 1) {
				drawTalk(g, sx + 60 - 9, sy + 110 - 30, tempC, 5, 2);
			} else if (loadQuest[questNo][0] == 2) {
				tempC = upTalk(quest_str[7], 5);
				drawTalk(g, sx + 60 - 9, sy + 110 - 30, tempC, 5, 2);
			}

			// ----------------------
			break;
		}
		for (int i = 0; i < 3; i++) {
			if (i == gameMenuState) {
				g.setColor(0xffffff);
				g.drawString(MenuText[i], sx + 47 + i * 32, sy + 43, Graphics.HCENTER
						| Graphics.TOP);
			} else {
				g.setColor(0x969696);
				g.drawString(MenuText[i], sx + 47 + i * 32, sy + 43, Graphics.HCENTER
						| Graphics.TOP);
			}

		}

	}

	/**
	 * False while the cursor is on the tab headers and true while it is inside the system tab's
	 * list.
	 */
	boolean more = false;
	int heroItemR = 0, heroItemL = 0;

	/**
	 * Left and right change tabs only while on the headers. Down on the system tab, or OK there,
	 * enters the list; up and down then wrap through its four rows.
	 */
	void gameMenuKey(int key) {
		switch (key) {
		case KEY_UP:
		case KEY_NUM2:
			if (!more) {
				break;
			}
			switch (gameMenuState) {
			case 1:
				gameMenuCount--;
				if (gameMenuCount < 0)
					gameMenuCount = 3;
				break;

			}
			break;
		case KEY_DOWN:
		case KEY_NUM8:
			if (!more) {
				switch (gameMenuState) {
				case 1:
					more = true;
					break;
				}
				break;
			}
			switch (gameMenuState) {
			case 0:

				break;
			case 1:
				gameMenuCount++;
				if (gameMenuCount > 3)
					gameMenuCount = 0;
				break;

			}
			break;
		case KEY_LEFT:
		case KEY_NUM4:
			if (!more) {
				gameMenuState--;
				if (gameMenuState < 0)
					gameMenuState = 2;
				break;
			}

			break;
		case KEY_RIGHT:
		case KEY_NUM6:
			if (!more) {
				gameMenuState++;
				if (gameMenuState > 2)
					gameMenuState = 0;
				break;
			}
			break;
		// OK acts only on the system tab: the first press enters the list, the second runs the
		// row, which resumes the game, opens options without releasing the menu, opens help, or
		// shows the quit popup (type 1).
		case KEY_OK:
		case KEY_NUM5:
			switch (gameMenuState) {
			case 1:
				if (!more) {
					more = true;
					gameMenuCount = 0;
					break;
				} else {
					switch (gameMenuCount) {
					case 0:
						setGameState(GAMEMENU, GAMEPLAY, true, false);
						gameMenuState = 0;
						more = false;
						break;
					case 1:
						setGameState(GAMEMENU, OPTION, false, true);
						break;
					case 2:
						setGameState(GAMEMENU, HELP, true, true);
						break;
					case 3:
						MsgType = 1;
						setGameState(GAMEMENU, GAMEMSG, true, true);
						break;
					}
				}
				break;

			}
			break;
		// On the headers KEY_MENU resumes the game without reloading it; inside the list it only
		// backs out and clears the selection.
		case KEY_MENU:
			if (!more) {
				setGameState(GAMEMENU, GAMEPLAY, true, false);
				gameMenuState = 0;
			} else {
				more = false;
				switch (gameMenuState) {
				case 1:
					gameMenuCount = -1;
					break;
				}
			}

			break;

		}

	}

	void gameMenu_released() {

		Boxreleased();
		m_popUpTxt = null;

	}

	/**
	 * Reuses the label array when it still exists and reloads every slot into it.
	 */
	void gameMenu_init() {

		BoxInint();
		if (m_popUpTxt == null) {
			m_popUpTxt = new Image[10];
		}
		for (int i = 0; i < m_popUpTxt.length; i++) {
			try {
				m_popUpTxt[i] = Image
						.createImage("/Text/" + i + ".png");
			} catch (IOException ex) {

			}
		}

	}

	// ========================================================================================
	// 主游戏

	public static boolean m_bGamePause = false;

	/**
	 * Index into talk_list of the line being shown; npcNameTurn is read with the same index to
	 * pick the speaker.
	 */
	int talkIndex = 0;

	/**
	 * Frames since arriving on the map; the map-name banner is shown while it is below 5.
	 */
	int mapInfcount1;

	/**
	 * Tile coordinates are converted to screen pixels as tile * 16 minus the camera offset; map 0
	 * shows a single exit marker, the others two.
	 */
	public void drawLink(Graphics g, int Rx, int Ly, int Rx1, int Ly1) {
		int x = Rx * 16 - Map.sx;
		int y = Ly * 16 - Map.sy;
		int x1 = Rx1 * 16 - Map.sx;
		int y1 = Ly1 * 16 - Map.sy;
		if (mapNo != 0) {
			// -----------------------------
			g.drawImage(m_imgUI[13], x, y, 0);
			g.drawImage(m_imgUI[13], x1, y1, 0);
		} else {
			g.drawImage(m_imgUI[13], x, y, 0);
		}
	}

	/**
	 * Type 0 shows the map name for the first four frames on a map. Type 1 shows quest progress
	 * for nine frames, for example "击杀3/30" for kills or the name of the dropped item, and then
	 * clears doquest and questD.
	 */
	public void drawInfo(Graphics g, int Type) {
		switch (Type) {
		case 0:
			mapInfcount1++;
			if (mapInfcount1 < 5) {
				g.setColor(0, 0, 0xff);
				g.fillRect(0, mx - 50, swWidth, 20);
				g.setColor(255, 255, 255);
				if (mapNo == 0) {
					g.drawString("圣地", mx, my - 62, Graphics.HCENTER | Graphics.TOP);
				} else {
					g.drawString("圣坛" + mapNo, mx, my - 62, Graphics.HCENTER | Graphics.TOP);
				}
			}
			break;
		case 1:

			mapInfcount++;
			if (mapInfcount < 10) {
				g.setColor(0, 0, 0xff);
				g.fillRect(0, mx - 50, swWidth, 20);
				g.setColor(255, 255, 255);
				if (questD && questDeadcount != 0) {
					g.drawString("击杀" + questDeadcount + "/"
							+ quest_List[questNo][2], mx, my - 62, Graphics.HCENTER
							| Graphics.TOP);
				} else if (doquest) {
					g.drawString("获得" + Item_List[quest_List[questNo][3]], mx,
							my - 62, Graphics.HCENTER | Graphics.TOP);
				}
			} else {
				doquest = false;
				questD = false;
			}
			break;
		}
	}

	/**
	 * On maps other than 0, OK talks to the NPC only when standing at it with four or more
	 * monsters dead, the NPC shown and quest 1 finished; that also saves the game. Otherwise OK
	 * attacks: the first press starts ATK1 with a 3-frame window and each further press adds 5,
	 * capped at 30, so six presses give 3 + 25 = 28.
	 */
	void keyGamePlay(int key) {

		switch (key) {
		case KEY_OK:
		case KEY_NUM5:
			if (mapNo != 0) {
				if (eventCheck == 0) {
					// -------------------------------------------------------
					if (checkNpc() && DeadCount >= 4 && mapNpc
							&& loadQuest[1][0] == 2) {
						SaveGame();
						SaveRecord();

						if (checkNpc()) {
							checkQuest();
							eventCheck = 1;
							if (NQuest) {
								talkIndex = event_list[questNo][0];
								tempC = upTalk(talk_list[talkIndex], 8);
							} else {
								tempC = upTalk(talk_list[12], 8);
							}
						}
					} else {
						// -------------------------
						if (!role.isATK) {
							role.isATK = true;
							role.attFrame = -1;
							role.attMaxFrame = 3;
							role.frame = -1;
							role.action = role.ATK1;
						} else {
							role.attMaxFrame += 5;
							if (role.attMaxFrame > 30) {
								role.attMaxFrame = 30;
							}
						}

					}
				} else {
					// Dialogue paging: the first OK finishes the page by setting cFrame past its
					// 16 characters, and the next OK moves down two rows. After the last page, a
					// new quest's conversation moves on to the next talk line; otherwise the box
					// closes.
					if (cFrame != 18) {
						cFrame = 18;
					} else {
						cFrame = 0;
						cur_l = 0;
						starth += 2;
						if (starth > tempC.length - 1) {
							starth = 0;
							if (NQuest) {
								talkIndex++;
								tempC = null;
								tempC = upTalk(talk_list[talkIndex], 8);
							} else {
								eventCheck = 0;
							}
						}

						// Once talkIndex passes the quest's last line in event_list, the quest
						// becomes in progress and the dialogue closes.
						if (talkIndex > event_list[questNo][1]) {
							if (NQuest) {
								loadQuest[questNo][0] = 1;
								NQuest = false;
							}

							eventCheck = 0;
						}

					}

				}
			} else {
				if (eventCheck == 0) {
					if (checkNpc()) {
						checkQuest();
						eventCheck = 1;
						if (loadQuest[questNo][0] == 2) {
							questNo++;
							NQuest = true;
						}
						if (NQuest) {
							talkIndex = event_list[questNo][0];
							if (questNo != 0) {
								role.level++;
								initHero(role.level, false);
							}
							tempC = upTalk(talk_list[talkIndex], 8);
						} else {
							talkIndex = 12;
							tempC = upTalk(talk_list[talkIndex], 8);
						}
					}
				} else {
					// ================================================================
					if (cFrame != 18) {
						cFrame = 18;
					} else {
						cFrame = 0;
						cur_l = 0;
						starth += 2;
						if (starth > tempC.length - 1) {
							starth = 0;
							if (NQuest) {
								talkIndex++;
								tempC = null;
								tempC = upTalk(talk_list[talkIndex], 8);
							} else {
								eventCheck = 0;
							}
						}

						// The end of a conversation on map 0 starts the quest, clears the kill
						// count, and stores both the game and the saved flag.
						if (talkIndex > event_list[questNo][1]) {
							if (NQuest) {
								loadQuest[questNo][0] = 1;
								questDeadcount = 0;
								isSaved = 1;
								SaveGame();
								SaveRecord();
								NQuest = false;
							}

							eventCheck = 0;
						}

					}
					// =================================================================
				}

			}
			break;

		// Opens the in-game menu over the game without releasing it, preparing the quest text five
		// characters per row and setting cFrame to 18 so it appears at once.
		case KEY_MENU: // 菜单键
			if (eventCheck <= 0) {
				setGameState(GAMEPLAY, GAMEMENU, false, true);
				cFrame = 18;
				tempC = upTalk(quest_str[questNo], 5);
			}

			break;
		case KEY_CLR:
			if (eventCheck <= 0)
				m_bGamePause = true;
			break;
		// ---------------------------------------------------------
		case KEY_UP:
		case KEY_NUM2:
			// A direction is taken only while role.isKeyRe is true, and it is cleared here, so
			// another turn needs it set again; moving also cancels the current attack.
			if (eventCheck <= 0) {
				if (role.isKeyRe) {
					role.dir = role.DIR_U;
					role.isKeyRe = false;
				}
				role.isATK = false;
			}
			break;
		case KEY_RIGHT:
		case KEY_NUM6:
			if (eventCheck <= 0) {
				if (role.isKeyRe) {
					role.dir = role.DIR_R;
					role.isKeyRe = false;
				}
			}
			role.isATK = false;
			break;

		case KEY_LEFT:
		case KEY_NUM4:
			if (eventCheck <= 0) {
				if (role.isKeyRe) {
					role.dir = role.DIR_L;
					role.isKeyRe = false;
				}
				role.isATK = false;
			}
			break;
		case KEY_DOWN:
		case KEY_NUM8:
			if (eventCheck <= 0) {
				if (role.isKeyRe) {
					role.dir = role.DIR_D;
					role.isKeyRe = false;
				}
				role.isATK = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the current quest from the states: quest 0 is new while not taken, and quest i
	 * becomes new when it is not taken and quest i-1 is finished; an in-progress quest after a
	 * finished one clears NQuest. For example, states 2, 2, 0, ... give questNo 2 with NQuest
	 * true.
	 */
	void checkQuest() {
		for (int i = 0; i < loadQuest.length; i++) {
			for (int j = 0; j < loadQuest[i].length; j++) {
				if (i == 0) {
					if (loadQuest[i][0] == 0) {
						NQuest = true;
						questNo = i;
					}
				} else {
					if (loadQuest[i][0] == 1) {
						if (loadQuest[i - 1][0] == 2) {
							NQuest = false;
						}

					} else {
						if (loadQuest[i][0] == 0 && loadQuest[i - 1][0] == 2) {
							NQuest = true;
							questNo = i;
						}
					}
				}

			}
		}

	}

	/**
	 * Static flags read by this class; checkLink turns isLink into a move to the loading screen,
	 * and checkNpc reports isCheckNpc.
	 */
	public static boolean isLink = false;

	public static boolean isCheckNpc = false;

	public boolean checkNpc() { // 检测到npc
		return isCheckNpc;
	}

	/**
	 * Switches to loading without releasing or reloading anything; drawGameLoad then reloads the
	 * pieces step by step.
	 */
	public void checkLink() { // 检测到出口

		if (isLink) {
			setGameState(GAMEPLAY, GAMELOAD, false, false);
		}
	}

	/**
	 * The HUD sits at the bottom, with sy = 212 so the panel starts at y 156. The hp bar is hp *
	 * 60 / maxhp pixels wide, so 110 of 550 gives 12 px. Any positive hp shows at least 1 px, and
	 * the red backdrop appears below 20 percent: under 110 when maxhp is 550.
	 */
	void drawGameUI(Graphics g) {

		int sy = swHeight + 8;

		g.drawImage(m_imgUI[0], 0, sy - 56, 0);
		for (int i = 0; i < 4; i++) {
			g.drawImage(m_imgUI[1], 56 + i * 11, sy - 30, 0);
		}
		g.drawImage(m_imgUI[2], 100, sy - 30, 0);
		if (gameState != GAMEOVER) {
			if (role.hp < (role.maxhp * 20 / 100)) {

				g.setColor(146, 0, 0);
				g.fillRect(36, sy - 25, 62, 7);
			}

			int m = (role.hp * 60) / role.maxhp;
			if (role.hp > 0 && m == 0) {
				m = 1;
			}
			if (m > 0) {

				g.setColor(0xfffb70);
				g.fillRect(37, sy - 24, m, 1);
				g.setColor(0xf9b346);
				g.fillRect(37, sy - 23, m, 1);
				g.setColor(0xf49f21);
				g.fillRect(37, sy - 22, m, 1);
				g.setColor(0xd5881d);
				g.fillRect(37, sy - 21, m, 1);
				g.setColor(0xb8741b);
				g.fillRect(37, sy - 20, m, 1);
			}
			drawNum(101, sy - 25, role.hp, 0, 0, g);
		}

	}

	/**
	 * Skips the draw when the image is null, the target lies entirely off the 176x204 screen, or
	 * the source origin is outside the image; otherwise it copies the w x h region untransformed
	 * to (x, y).
	 */
	void BitBlt(int x, int y, Image img, int sx, int sy, int w, int h,
			int mode, Graphics g) {

		if (img == null)
			return;

		if (x > swWidth - 1)
			return;
		if (x + w < 1)
			return;
		if (y > swHeight - 1)
			return;
		if (y + h < 1)
			return;

		if (sx > img.getWidth() - 1)
			return;

		if (sy > img.getHeight() - 1)
			return;

		g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Number of decimal digits, for example 1234 gives 4; 0 gives 1 and negative numbers give 0.
	 */
	int numCount(int no) {
		if (no == 0)
			return 1;

		int m = no;
		int n = 0;

		while (m > 0) {
			m /= 10;
			n++;
		}
		return n;
	}

	/**
	 * The cursor starts at the right end of the number and each digit is drawn leftwards, least
	 * significant first. With align 0 and num 305 (type 0, 6 px cells), ex is 18, so 5 goes at x +
	 * 12, 0 at x + 6 and 3 at x. Align 1 centres on x and any other value ends the number at x.
	 * Only type 0 draws glyphs, taking digit n from source x n * 5.
	 */
	void drawNum(int x, int y, int num, int type, int align, Graphics g) {
		int ex, w, sx, sy;

		if (type == 0) {
			ex = numCount(num) * 6;
			w = 6;
		} else if (type == 1 || type == 2) {
			ex = numCount(num) * 7;
			w = 7;
		} else if (type == 3 || type == 4) {
			ex = numCount(num)
					* 9;
			w = 9;
		} else if (type == 5) {
			ex = numCount(num) * 4;
			w = 4;
		} else {
			ex = numCount(num) * 7;
			w = 7;
		}
		if (align == 0) {
			sx = x + ex;
		} else if (align == 1) {
			sx = x + ex / 2;
		} else {
			sx = x;
		}
		sy = y;
		// Zero is drawn separately because the digit loop below does not run for 0.
		if (num == 0) {
			sx -= w;
			if (type == 0) {
				BitBlt(sx, sy, m_imgUI[3], 0, 2, 5, 7, 0, g);
			}
		}
		int m = num;
		while (m > 0) {

			sx -= w;
			int n = m % 10;
			m /= 10;
			if (type == 0) {
				BitBlt(sx, sy, m_imgUI[3], n * 5, 2, 5, 7, 0, g);
			}
		}
	}

	/**
	 * True while the map-3 NPC is shown; finishing quest 2 clears it, which also stops the OK key
	 * from opening that dialogue.
	 */
	boolean mapNpc = true;

	/**
	 * The remainder of nextInt has magnitude below range, so the result is always 0 to range - 1.
	 */
	public static int getRandom(int range) {
		return Math.abs(random.nextInt() % range);
	}

	/**
	 * Set when a quest item drops; drawInfo shows the item name and then clears it.
	 */
	boolean doquest = false;

	/**
	 * Runs every frame. For each quest row holding a 1: quest 1 finishes and saves once four or
	 * more monsters are dead on map 3, quest 2 finishes at once and hides the map-3 NPC, and
	 * quests 4 and 6 finish when the kill count equals the current quest's target.
	 */
	void doDolgQuest() {
		for (int i = 0; i < loadQuest.length; i++) {
			for (int j = 0; j < loadQuest[i].length; j++) {
				if (loadQuest[i][j] == 1)
					switch (i) {
					case 1:// 地图3事件
						if (DeadCount >= 4 && mapNo == 3) {
							loadQuest[i][0] = 2;
							SaveGame();
							SaveRecord();
						}
						break;
					case 2:
						mapNpc = false;
						loadQuest[i][0] = 2;
						break;
					case 4:
					case 6:
						if (questDeadcount == quest_List[questNo][2]) {
							loadQuest[i][0] = 2;
						}
						break;

					}
			}
		}
	}

	/**
	 * Called on each kill, and only while the current quest is in progress. Quests 0, 3 and 5 (5
	 * only on map 5) drop their item when one roll is above 5 and a second, independent roll is
	 * below 10, about 94 percent times 10 percent, roughly 9.4 percent per kill.
	 */
	public void doDropQuest() { // 掉落任务物品
		for (int i = 0; i < loadQuest.length; i++) {
			for (int j = 0; j < loadQuest[i].length; j++) {
				if (loadQuest[questNo][0] == 1) {
					// ----------------------------------------
					switch (questNo) {
					case 0:
						if (getRandom(100) > 5 && getRandom(100) < 10) {
							mapInfcount = 0;
							doquest = true;
							loadQuest[0][0] = 2;
						}
						break;
					case 3:
						if (getRandom(100) > 5 && getRandom(100) < 10) {
							mapInfcount = 0;
							doquest = true;
							loadQuest[3][0] = 2;
						}
						break;
					case 5:
						if (mapNo == 5) {
							if (getRandom(100) > 5 && getRandom(100) < 10) {
								mapInfcount = 0;
								doquest = true;
								loadQuest[5][0] = 2;
							}

						}
						break;

					}
					return; // 每次击杀只判定一次掉落

				}
			}

		}
	}

	/**
	 * DeadCount is recounted every frame from the current monsters; questDeadcount accumulates
	 * kills toward quests 4 and 6 and is stored in the save.
	 */
	int DeadCount = 0;
	int questDeadcount = 0;
	boolean questD = false;

	/**
	 * The dialogue box covers the bottom 50 px. The speaker name is talk_list[37 +
	 * npcNameTurn[talkIndex]], so offsets 0, 1 and 2 select names 37 to 39; the text uses 8
	 * characters per row, two rows at (15, 160).
	 */
	void drawEvent(Graphics g) {
		g.setColor(0);
		g.fillRect(0, swHeight - 50, swWidth, swHeight);
		g.setColor(0xffffff);
		g.drawRect(1, swHeight - 50 + 1, swWidth - 2, swHeight - 2);
		drawName(g, talk_list[37 + npcNameTurn[talkIndex]], swWidth - 70,
				swHeight - 71, 70);
		drawTalk(g, 15, 160, tempC, 8, 2);
	}

	int mapInfcount = 0;
	/**
	 * While true, paint shows the continuation screen and keyPressed waits for OK or 5 to restart.
	 */
	boolean gameend = false;
	/**
	 * Static flag read through mapCheck that chooses the drawing order: when true the sprites are
	 * drawn before map.paint, when false after it.
	 */
	public static boolean isMap = false;

	public boolean mapCheck() {
		return isMap;
	}

	Image NpcImg;

	/**
	 * Besides drawing, this advances the whole game each frame: movement, hit checks, damage,
	 * quest updates and screen changes. It runs whenever the scene is drawn, including behind
	 * menus and the pause band, and its damage and kill steps check gameState and m_bGamePause.
	 */
	void drawgameplay(Graphics mg) {

		// --------------------------------------
		int monCount = 0, cn = 0;
		// Monsters count only while actively playing; when paused or behind a menu paintArray
		// keeps a single entry with index 0, so only the hero is drawn.
		if (mapNo != 0) {
			for (int i = 0; i < monSprite.length; i++) {
				if (monSprite[i] != null)
					if (!m_bGamePause && gameState == GAMEPLAY)
						monCount++;
			}
		}
		// ---------------------------------
		paintArray = new int[1 + monCount][2];
		// Index 0 stands for the hero and index k for monSprite[k-1]; with all five slots filled
		// after initMon the numbers match array positions.
		paintArray[cn][0] = cn;
		paintArray[cn][1] = role.roley;
		if (!m_bGamePause && gameState == GAMEPLAY)
			cn++;

		// -------------------------------
		if (mapNo != 0) {
			for (int i = 0; i < monSprite.length; i++) {
				if (monSprite[i] != null) {
					paintArray[cn][0] = cn;
					paintArray[cn][1] = monSprite[i].monY;
					if (!m_bGamePause && gameState == GAMEPLAY)
						cn++;
				}
			}

		}
		// The nested loop sorts entries by ascending y so sprites lower on the screen are drawn
		// later and appear in front.
		int[] temp = new int[2];

		// 按y坐标排序，决定角色与怪物的绘制先后
		for (int i = 0; i < paintArray.length; i++) {
			for (int j = i + 1; j < paintArray.length; j++) {
				if (paintArray[i][1] > paintArray[j][1]) {
					temp[0] = paintArray[i][0];
					temp[1] = paintArray[i][1];
					paintArray[i][0] = paintArray[j][0];
					paintArray[i][1] = paintArray[j][1];
					paintArray[j][0] = temp[0];
					paintArray[j][1] = temp[1];
				}
			}
		}

		if (mapCheck()) {

			for (int i = 0; i < paintArray.length; i++) {

				if (paintArray[i][0] == 0) {
					role.move(map);
					role.attmove();
					role.drawRole(mg, role.rolex - Map.sx, role.roley
							- Map.sy, map);
				} else {
					if (monSprite[paintArray[i][0] - 1].monState != monSprite[paintArray[i][0] - 1].monDead) {
						monSprite[paintArray[i][0] - 1].monMove(map, role);
						monSprite[paintArray[i][0] - 1].drawMon(mg,
								monSprite[paintArray[i][0] - 1].monX
										- Map.sx,
								monSprite[paintArray[i][0] - 1].monY
										- Map.sy);
					}

				}

			}

			map.paint(mg);

			if (mapNo == 0) {
				drawNpc(mg, 4, 7, 0);
			}

			if (mapNo == 3 && loadQuest[1][0] > 0 && mapNpc) {
				drawNpc(mg, 10, 3, 1);
			}
			drawLink(mg, linkIndex[mapNo][0], linkIndex[mapNo][1],
					linkIndex[mapNo][2], linkIndex[mapNo][3]);
		} else {

			map.paint(mg);

			if (mapNo == 0) {
				drawNpc(mg, 4, 7, 0);
			}
			if (mapNo == 3 && loadQuest[1][0] > 0 && mapNpc) {
				drawNpc(mg, 10, 3, 1);
			}
			drawLink(mg, linkIndex[mapNo][0], linkIndex[mapNo][1],
					linkIndex[mapNo][2], linkIndex[mapNo][3]);
			for (int i = 0; i < paintArray.length; i++) {
				if (paintArray[i][0] == 0) {
					role.move(map);
					role.attmove();
					role.drawRole(mg, role.rolex - Map.sx, role.roley
							- Map.sy, map);
				} else {
					if (monSprite[paintArray[i][0] - 1].monState != monSprite[paintArray[i][0] - 1].monDead) {
						monSprite[paintArray[i][0] - 1].monMove(map, role);
						monSprite[paintArray[i][0] - 1].drawMon(mg,
								monSprite[paintArray[i][0] - 1].monX
										- Map.sx,
								monSprite[paintArray[i][0] - 1].monY
										- Map.sy);
					}
				}

			}
		}

		// Quest 7 in progress means the final conversation has ended; the game resets itself with
		// the save flag cleared and replays the story.
		if (loadQuest[7][0] == 1) {
			storyTextcount = 0;
			StoryCount = 0;
			isSaved = 0;
			initNewGame();
			SaveRecord();
			setGameState(GAMEPLAY, STORY, true, true);
		}

		// Checked after drawing, so reaching an exit switches to loading from the next frame on.
		checkLink();
		// For each monster: dead ones are counted, and a living one in its attack action marks the
		// hero as hit. For ATK1 and ATK2 the hit box depends on direction: for dir 3 the monster
		// must have x in (rolex, rolex + 40) and y in (roley - 35, roley + 15).
		if (mapNo != 0) {
			DeadCount = 0;
			for (int i = 0; i < monSprite.length; i++) {

				if (monSprite[i].monState == monSprite[i].monDead) {
					DeadCount++;
				} else {
					if (monSprite[i].monState != monSprite[i].monDead) {
						if (monSprite[i].monAction == Mon.M_ATK) { // 怪物攻击角色
							if (!role.isBeAtk) {
								role.isBeAtk = true; // 真正攻击
								role.frame1 = -1; // 攻击效果
								monSprite[i].dFrame = 0;
							}
						}
						if (role.action == role.ATK1 || role.action == role.ATK2) {
							switch (role.dir) {
							case 0:
								if (monSprite[i].monX > role.rolex - 25
										&& monSprite[i].monX < role.rolex + 25) {
									if (monSprite[i].monY > role.roley - 15
											- 40

											&& monSprite[i].monY < role.roley - 15) {
										if (!monSprite[i].isBeAtk) {
											monSprite[i].isBeAtk = true; // 真正攻击
											monSprite[i].monFrame1 = -1; // 攻击效果
											monSprite[i].dFrame = 0;
										}
									}
								}
								break;
							case 1:

								if (monSprite[i].monX > role.rolex - 25
										&& monSprite[i].monX < role.rolex + 25) {
									if (monSprite[i].monY > role.roley - 15
											&& monSprite[i].monY < role.roley - 15
													+ 40) {
										if (!monSprite[i].isBeAtk) {
											monSprite[i].isBeAtk = true; // 真正攻击
											monSprite[i].monFrame1 = -1; // 攻击效果
											monSprite[i].dFrame = 0;
										}
									}
								}
								break;
							case 2:
								if (monSprite[i].monX > role.rolex - 40
										&& monSprite[i].monX < role.rolex) {
									if (monSprite[i].monY > role.roley - 15
											- 20
											&& monSprite[i].monY < role.roley - 15
													+ 30) {
										if (!monSprite[i].isBeAtk) {
											monSprite[i].isBeAtk = true; // 真正攻击
											monSprite[i].monFrame1 = -1; // 攻击效果
											monSprite[i].dFrame = 0;
										}
									}
								}
								break;
							case 3:

								if (monSprite[i].monX > role.rolex
										&& monSprite[i].monX < role.rolex + 40) {
									if (monSprite[i].monY > role.roley - 15
											- 20
											&& monSprite[i].monY < role.roley - 15
													+ 30) {
										if (!monSprite[i].isBeAtk) {
											monSprite[i].isBeAtk = true; // 真正攻击
											monSprite[i].monFrame1 = -1; // 攻击效果
											monSprite[i].dFrame = 0;
										}
									}
								}

								break;
							}

						} else if (role.action == role.ATK3
								|| role.action == role.ATK4) {
							// ATK3 and ATK4 use one larger box on both sides: x within 40 px of
							// the hero and y from roley - 55 to roley + 25.
							if (monSprite[i].monX > role.rolex - 40
									&& monSprite[i].monX < role.rolex + 40) {
								if (monSprite[i].monY > role.roley - 15 - 40
										&& monSprite[i].monY < role.roley + 10
												+ 15) {
									if (!monSprite[i].isBeAtk) {
										monSprite[i].isBeAtk = true; // 真正攻击
										monSprite[i].monFrame1 = -1; // 攻击效果
										monSprite[i].dFrame = 0;
									}
								}
							}

						}
					}
					// A monster marked as hit loses role.ATK every frame. Once hp is 0 or below,
					// the next frame marks it dead: with 1060 hp and ATK 110 it goes negative on
					// the 10th frame and dies on the 11th. Each death may count toward a kill
					// quest and rolls for an item drop.
					if (!m_bGamePause && gameState == GAMEPLAY
							&& monSprite[i].isBeAtk) {

						if (monSprite[i].monHp > 0) {

							monSprite[i].monHp -= role.ATK;

						} else {
							monSprite[i].monHp = 0;
							monSprite[i].monState = monSprite[i].monDead;
							if (loadQuest[4][0] == 1 || loadQuest[6][0] == 1) {
								if (questDeadcount <= quest_List[4][2]
										|| questDeadcount <= quest_List[6][2]) {
									questD = true;
									mapInfcount = 0;
									questDeadcount++;
								}
							}
							doDropQuest();
						}
					}

				}
			}

			// The hero loses MonSprite.hit per frame while hit; hp may go below 0 for one frame
			// before being clamped, and at 0 every hit flag is cleared and the game-over screen
			// loads.
			if (!m_bGamePause && gameState == GAMEPLAY && role.isBeAtk) {
				if (role.hp > 0) {
					role.hp -= MonSprite.hit;

				} else {
					role.hp = 0;
				}
				if (role.hp == 0) {
					for (int k = 0; k < monSprite.length; k++) {
						monSprite[k].isBeAtk = false;
					}
					role.isBeAtk = false;
					setGameState(GAMEPLAY, GAMEOVER, true, true);
				}
			}
		}

		// HUD, banners and quest checks come after the scene so they are drawn on top.
		drawGameUI(mg);
		drawInfo(mg, 0);
		doDolgQuest();
		if (doquest || questD) {
			drawInfo(mg, 1);
		}
	}

	void game_released() {

	}

	/**
	 * Loads only empty slots, so after All_released every image is loaded again and otherwise the
	 * existing ones are kept.
	 */
	void initUI() {
		imgLoaded = false;
		for (int i = 0; i < m_imgUI.length; i++) {
			try {
				if (m_imgUI[i] == null)
					m_imgUI[i] = Image.createImage("/UI/ui_" + i + ".png");
			} catch (IOException ex) {

			}
		}
		imgLoaded = true;

	}

	/**
	 * Stats follow the level: level 1 gives maxhp 550, ATK 110 and bHit 110, and hp is refilled.
	 * mapNo is always reset to 0, so with xy true the hero is placed at Link[1][0..2], (168, 208)
	 * facing 0.
	 */
	void initHero(int level, boolean xy) {

		mapNo = 0;

		role.maxhp = 500 + level * 50;
		role.hp = role.maxhp;
		role.ATK = 100 + level * 10;
		role.dex = 0;
		role.level = level;
		role.bHit = 100 + level * 10;
		if (xy) {
			role.rolex = Link[mapNo + 1][0];
			role.roley = Link[mapNo + 1][1];
			role.dir = Link[mapNo + 1][2];
		}
		role.action = role.STAND;
		role.isKeyRe = true;
	}

	void game_init() {
	}

	/**
	 * Loads the NPC sheet only when it is not already held.
	 */
	void NpcInit() {
		imgLoaded = false;

		try {
			if (NpcImg == null)
				NpcImg = Image.createImage("/role/npc.png");

		} catch (IOException ex) {

		}
		imgLoaded = true;
	}

	/**
	 * Frees hero, monster, HUD and NPC images; initUI and NpcInit reload them on the next load
	 * because they check for null.
	 */
	void All_released() {
		role.freeImgHero();

		if (mon != null) {
			mon.free_mon();
		}
		for (int i = 0; i < m_imgUI.length; i++) {
			m_imgUI[i] = null;
		}

		NpcImg = null;

	}

	/**
	 * Flips the quest marker between two images on alternate frames.
	 */
	int questcount = 0;

	/**
	 * The NPC sheet holds both characters side by side: index 0 shows the first 20 px and index 1
	 * the next 29 px through the clip. The marker above the head alternates images 10 and 8, with
	 * offsets chosen by whether the quest is new, in progress or done.
	 */
	void drawNpc(Graphics g, int npcx, int npcy, int npcIndex) {
		int x = npcx * 16 - Map.sx;
		int y = npcy * 16 - Map.sy;
		int w;
		if (npcIndex == 0) {
			w = 20;
		} else {
			w = 29;
		}
		g.setClip(x - NpcImg.getWidth() / 2, y, w, 46);
		g.drawImage(NpcImg, x - npcIndex * 20, y, Graphics.HCENTER
				| Graphics.TOP);
		g.setClip(0, 0, 240, 320);
		if (NQuest) {
			questcount++;
			if (questcount % 2 == 0) {
				g.setClip(x - m_imgUI[10].getWidth() / 2 + 3, y - 13, 10, 11);
				g.drawImage(m_imgUI[10], x + 3, y - 13, Graphics.TOP
						| Graphics.HCENTER);
			} else {
				g.setClip(x - m_imgUI[8].getWidth() / 2 + 3, y - 13, 12, 16);
				g.drawImage(m_imgUI[8], x + 3, y - 13, Graphics.TOP
						| Graphics.HCENTER);
			}

		} else if (loadQuest[questNo][0] == 1) {
			questcount++;
			if (questcount % 2 == 0) {

				g.setClip(x - m_imgUI[10].getWidth() / 2 + 3, y - 13, 10, 11);
				g.drawImage(m_imgUI[10], x + 3 - 18, y - 13, Graphics.TOP
						| Graphics.HCENTER);
			} else {
				g.setClip(x - m_imgUI[8].getWidth() / 2 + 3, y - 13, 12, 16);
				g.drawImage(m_imgUI[8], x + 3 - 24, y - 13, Graphics.TOP
						| Graphics.HCENTER);
			}
		} else if (loadQuest[questNo][0] == 2) {
			questcount++;
			if (questcount % 2 == 0) {
				g.setClip(x - m_imgUI[10].getWidth() / 2 + 3, y - 13, 10, 11);
				g.drawImage(m_imgUI[10], x + 3 - 9, y - 13, Graphics.TOP
						| Graphics.HCENTER);
			} else {
				g.setClip(x - m_imgUI[8].getWidth() / 2 + 3, y - 13, 12, 16);
				g.drawImage(m_imgUI[8], x + 3 - 13, y - 13, Graphics.TOP
						| Graphics.HCENTER);
			}
		}

		g.setClip(0, 0, 240, 320);
	}

	// 0、任务状态（0未接 1进行中 2完成） 2、任务怪物数量 3、获得物品Index
	public int[][] quest_List = { { 0, -1, -1, 0 }, // 任务1 0
			{ 0, 4, -1, -1 }, // 任务2 1
			{ 0, -1, -1, -1 }, // 任务3 2
			{ 0, 4, -1, 1 }, // 任务4 3
			{ 0, 4, 30, -1 }, // 任务5 4
			{ 0, -1, -1, 2 }, // 任务6 5
			{ 0, -1, 60, -1 }, // 任务7 6
			{ 0, -1, -1, -1 } }; // 任务 7

	// 任务
	int[][] loadQuest = new int[8][4];
	/**
	 * True while the current quest has not yet been accepted; it decides whether talking starts
	 * that quest's conversation.
	 */
	boolean NQuest = false;
	/**
	 * Index of the current quest in loadQuest and quest_List.
	 */
	int questNo = 0;

	/**
	 * Copies the template row by row so the template is never changed, then picks the current
	 * quest; for a fresh game that is quest 0 with NQuest true.
	 */
	void loadQuest() {
		for (int i = 0; i < quest_List.length; i++) {
			for (int j = 0; j < quest_List[i].length; j++) {
				loadQuest[i][j] = quest_List[i][j];
			}
		}
		checkQuest();
	}

	// 每个任务的对话在talk_list中的起止索引
	public int[][] event_list = { { 0, 11 }, { 13, 17 }, { 18, 20 },
			{ 21, 22 }, { 23, 25 }, { 26, 29 }, { 30, 32 }, { 33, 36 } };

	/**
	 * One entry per talk_list line giving the speaker as an offset 0 to 2 from index 37.
	 */
	int[] npcNameTurn = { 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 1,
			0, 2, 1, 2, 0, 1, 0, 1, 0, 0, 1, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1 };

	/**
	 * Entries 0 to 36 are dialogue lines and 37 to 39 are speaker names; event_list and
	 * npcNameTurn index into this array.
	 */
	public String[] talk_list = { "露西大人，您怎么在这里？", "五百年过去了，血魔又要降临了。",
			"！！！！！",
			"你是我们选中的那个人，将代表圣光十字军去对抗黑暗。", "我不会让您失望的。",
			"我一定会保护好我们的世界。",
			"你要知道，这任务并不简单。对你来说，几乎不可能完成。",
			"我的一切修炼都是为了现在！！我会做到的。",
			"恩，不是不相信你的实力，而是没人真正是血魔的对手。",
			"真的没有办法拥有对抗他的实力么？",
			"这是宿命的浩劫，尽力吧。你先去收集一些血魔的信息吧。",
			"消灭圣地外面的妖兽，收集血魔的信息。", "愿圣光指引着你。", "做的还不错。",
			"上面说了什么？", "情况不妙啊……", "怎么了？",
			"这次是我们圣光衰弱的年份……你快去找到我们的圣光使者。", "黑暗力量空前的强大，可恶。",
			"哼，比想象中还要困难是吧。", "这周围的魔兽越来越多，我们先离开这里。",
			"可恶，那些魔兽摧毁了我们几个圣地了。关键是我们的圣物遗失了。",
			"哼！看我去教训教训他们。找回圣物。", "这些怪兽还是很多啊！光消灭这几只是不够的。",
			"好，看我再去消灭一些。", "击杀30只妖兽", "我们只是打打杀杀解决不了问题啊。",
			"那怎么办，怪兽们真是源源不断，而且似乎越来越强。",
			"我们必须要找回圣灵印记，就可以镇压黑暗力量，魔兽们就不会如此猖狂了。", "去圣地5找回圣灵印记", "恩，做的不错。看来你实力越来越强了。",
			"我不会看着世界被黑暗统治。", "击杀妖兽60个", "妖兽已经被消灭了，世界终于平静了。",
			"那队长将来有什么打算。", "我想，是时候回到神的怀抱了。而你，我的英雄，将来会有更大的灾难，你要继续完成你的使命，守护这个世界。",
			"我不会让你失望的。", "露西队长", "罗特", "圣光使者" };

	/**
	 * Objective text per quest for the game-menu quest tab; entry 7 is also shown for any finished
	 * quest.
	 */
	public String[] quest_str = { "击杀怪兽，获得有关血魔的信息", "去圣地3找到圣光使者", "回到圣坛找露西队长",
			"找回圣物", "击杀妖兽30只", "找回圣灵印记", "击杀妖兽60只", "回到圣坛找露西队长", };

	/**
	 * Entering the story always starts a fresh game, whichever menu path led here.
	 */
	void story_init() {
		initNewGame();
	}

	void story_released() {

	}

	public void clearCanvas(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, swWidth, swHeight);
	}

	/**
	 * The empty first and last entries pad the scroll at its start and end.
	 */
	String story_Text[] = { "", "天空之门封印，", "百年开启一次。", "血炼之魔苏醒，",
			"黑暗笼罩大地。", "血炼之年悄无声", "息的再一次到来", "。在人类不易察",
			"觉的角落，那陈", "旧的圣光封印，", "出现了一丝退化", "的松动……", "" };

	int StoryCount;
	int storyTextcount;

	int gx;
	int gy;
	int gw;
	int gh;

	/**
	 * A 21 px tall label box with a gold border and the text centred horizontally.
	 */
	void drawName(Graphics g, String str, int x, int y, int w) {
		g.setColor(0x330d01);
		g.fillRect(x, y, w, 21);
		g.setColor(0xffdb00);
		g.drawRect(x + 1, y + 1, w - 2, 19);
		g.setColor(255, 255, 255);
		g.drawString(str, x + w / 2, y + 2, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Line i is drawn at y = 126 + 25i - storyTextcount in a 208x126 clip, and the offset grows 3
	 * px per frame. When 376 - storyTextcount falls below 20, at 357 on the 120th frame, the game
	 * images are freed and loading starts.
	 */
	void story_draw(Graphics g) {
		clearCanvas(g);
		for (int i = 0; i < 13; i++) {
			g.setColor(0xffffff);
			g.setClip(0, 0, 208, 126);
			g.drawString(story_Text[i], mx, 126 + i * 25 - storyTextcount,
					Graphics.HCENTER | Graphics.TOP);

			if (376 - storyTextcount < 20) {
				storyTextcount = 0;
				All_released();
				setGameState(STORY, GAMELOAD, true, true);
			}
			g.setClip(0, 0, 240, 320);
		}

		storyTextcount += 3;
		drawName(g, "跳过", swWidth - 70, swHeight - 25, 70);
	}

	/**
	 * KEY_CLR skips straight to loading; unlike the automatic end it does not free the game images
	 * first.
	 */
	void story_key(int key) {

		switch (key) {

		case KEY_CLR:
			storyTextcount = 0;
			setGameState(STORY, GAMELOAD, true, true);
			break;
		}
	}

	// ---------------------------------
	// 保存设置
	public void SaveOption() {

		// Record 1 is overwritten when it exists and added otherwise. It holds two ints, sound
		// then speed, the order LoadOption reads them in; errors are ignored.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeInt(gameSound);
			dos.writeInt(gameSpeed);

			// ##################################################
			byte[] buf = bos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("option",
					true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, buf, 0, buf.length);
			} else {
				rs.addRecord(buf, 0, buf.length);
			}
			rs.closeRecordStore();
			// ##################################################

			dos.close();
			bos.close();

		} catch (Exception e) {

		}
	}

	// 读入设置
	public void LoadOption() {
		// Leaves the current defaults untouched when the store is empty or a read fails.
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		try {

			RecordStore rs = RecordStore.openRecordStore("option",
					true);
			if (rs.getNumRecords() > 0) {
				bis = new ByteArrayInputStream(rs.getRecord(1));
				dis = new DataInputStream(bis);

				gameSound = dis.readInt();
				gameSpeed = dis.readInt();
				dis.close();
				bis.close();
			}
			rs.closeRecordStore();

		} catch (Exception ex) {

		}
	}

	/**
	 * Writes value little-endian into four bytes from offset: 0x01020304 becomes 04 03 02 01.
	 */
	void intToBytes(byte[] src, int offset, int value) {
		src[offset + 3] = (byte) ((value & 0xff000000) >> 24);
		src[offset + 2] = (byte) ((value & 0x00ff0000) >> 16);
		src[offset + 1] = (byte) ((value & 0x0000ff00) >> 8);
		src[offset] = (byte) (value & 0x000000ff);

	}

	// 保存游戏
	void SaveGame() {
		// Record layout: level, the state column of all eight quests, then questDeadcount, ten
		// ints or 40 bytes in total, read back in the same order by LoadGame.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {

			dos.writeInt(role.level);
			for (int i = 0; i < loadQuest.length; i++) {
				dos.writeInt(loadQuest[i][0]);
			}

			dos.writeInt(questDeadcount);
			// ##################################################
			byte[] buf = bos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("gamedata",
					true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, buf, 0, buf.length);
			} else {
				rs.addRecord(buf, 0, buf.length);
			}
			rs.closeRecordStore();
			// ##################################################
		} catch (Exception ex) {
			System.out.println("-------------存档出错了-----------------");
		}

	}

	/**
	 * checkQuest runs after each state is read, so questNo follows the states loaded so far. If
	 * quest 1 is finished but quest 2 is not taken, quest 1 is reopened and made current.
	 */
	public void LoadGame() {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		try {

			RecordStore rs = RecordStore.openRecordStore("gamedata",
					true);

			if (rs.getNumRecords() > 0) {
				bis = new ByteArrayInputStream(rs.getRecord(1));
				dis = new DataInputStream(bis);
				role.level = dis.readInt();
				System.out.println("this.loadQuest.length============="
						+ loadQuest.length);
				for (int i = 0; i < loadQuest.length; i++) {
					loadQuest[i][0] = dis.readInt();
					checkQuest();
					System.out.println("loadQuest[" + i
							+ "][0]====55555555555555===========" + loadQuest[i][0]);
				}
				if (loadQuest[1][0] == 2 && loadQuest[2][0] == 0) {
					questNo = 1;
					loadQuest[1][0] = 1;
					NQuest = false;
				}

				questDeadcount = dis.readInt();
				dis.close();
				bis.close();

			}
			rs.closeRecordStore();

		} catch (Exception ex) {

		}

	}

	// 记录是否已经保存游戏
	public void SaveRecord() {

		// Stores just isSaved as one int in "Record1"; LoadRecord reads it back.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(isSaved);

			// ##################################################
			byte[] buf = bos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("Record1",
					true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, buf, 0, buf.length);
			} else {
				rs.addRecord(buf, 0, buf.length);
			}
			rs.closeRecordStore();
			// ##################################################

			dos.close();
			bos.close();

		} catch (Exception e) {
			System.out.println("-------------存档出错了-----------------");
		}
	}

	// 读入是否保存游戏
	public void LoadRecord() {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		try {

			RecordStore rs = RecordStore.openRecordStore("Record1",
					true);
			if (rs.getNumRecords() > 0) {
				bis = new ByteArrayInputStream(rs.getRecord(1));
				dis = new DataInputStream(bis);

				isSaved = dis.readInt();
				dis.close();
				bis.close();
			}
			rs.closeRecordStore();

		} catch (Exception ex) {

		}

	}

	public void SaveStage() {

		try {
			// Stores stageMax as one int in the "stage" store.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeInt(stageMax);

			// ##################################################
			byte[] buf = bos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("stage",
					true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, buf, 0, buf.length);
			} else {
				rs.addRecord(buf, 0, buf.length);
			}
			rs.closeRecordStore();
			// ##################################################

			dos.close();
			bos.close();

		} catch (Exception e) {

		}
	}

	// 读入关卡
	public void LoadStage() {
		// Leaves stageMax unchanged when nothing is stored or the read fails.
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		try {

			RecordStore rs = RecordStore.openRecordStore("stage",
					true);
			if (rs.getNumRecords() > 0) {
				bis = new ByteArrayInputStream(rs.getRecord(1));
				dis = new DataInputStream(bis);

				stageMax = dis.readInt();

				dis.close();
				bis.close();
			}
			rs.closeRecordStore();

		} catch (Exception ex) {

		}
	}

	// ------------------------------------------------------------------------
	// 工具方法

	static Image LoadImage(String resname) {
		// Prefixes "/" to make an absolute resource path; a failure is printed and null is
		// returned.
		Image img = null;
		String name = "/" + resname;
		try {
			img = Image.createImage(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * Loads resname followed by 0 to count - 1 and ".png", so ("x/a", 3) gives /x/a0.png to
	 * /x/a2.png; failed slots stay null.
	 */
	static Image[] LoadImages(String resname, int count) {
		Image[] img = new Image[count];
		for (int i = 0; i < img.length; i++) {
			try {
				String name = "/" + resname + i + ".png";
				img[i] = Image.createImage(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return img;
	}

	/**
	 * Draws the whole image mirrored horizontally at the given anchor.
	 */
	void drawRegion(Graphics g, Image img, int x, int y, int achor) {
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, achor);
	}

	/**
	 * Outlines text by drawing it four times at 1 px offsets in ColorN, then once in ColorW on
	 * top.
	 */
	public static void drawColStr(Graphics g, String str, int x, int y,
			int ColorN, int ColorW, int anhor) {
		g.setColor(ColorN);
		g.drawString(str, x + 1, y, anhor);
		g.drawString(str, x - 1, y, anhor);

		g.drawString(str, x, y + 1, anhor);
		g.drawString(str, x, y - 1, anhor);
		g.setColor(ColorW);
		g.drawString(str, x, y, anhor);

	}

	/**
	 * Draws the (sx, sy, w, h) region of a sheet by clipping to the destination and shifting the
	 * whole image left and up by (sx, sy). Negative x or y shrink the region so the clip stays on
	 * screen, and a region entirely left of or above the screen is skipped. For example, sx 58
	 * places the image at x - 58 so its column 58 lands at x.
	 */
	public void drawImagex(Graphics g, Image img, int x, int y, int sx, int sy,
			int w, int h) {
		gx = x + w;
		gy = y + h;
		gw = w;
		gh = h;

		if ((gx < 0) || (gy < 0)) {
			return;
		}
		if (x < 0) {
			w += x;
			sx -= x;
			x = 0;
		}
		if (y < 0) {
			h += y;
			sy -= y;
			y = 0;
		}

		g.setClip(x, y, w, h);
		g.drawImage(img, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, swWidth, swHeight);
	}

	/**
	 * The image is a strip of ten equal cells. Digits are taken least significant first and drawn
	 * right to left, each cell one pixel apart and ending at x with its bottom on y. The (9 - d)
	 * shift on the right-anchored image brings cell d, counting from the left, into the clip.
	 */
	static void drawNum(Graphics g, Image img, int number, int x, int y) {

		int tempNum = number;
		int count = 0;
		while ((tempNum / 10) != 0) {
			tempNum = tempNum / 10;
			count++;
		}

		int num[] = new int[count + 1];
		tempNum = number;
		for (int i = 0; i < count + 1; i++) {
			num[i] = tempNum % 10;
			tempNum = tempNum / 10;
		}

		for (int i = 0; i < count + 1; i++) {
			g.setClip(x - i * (img.getWidth() / 10 + 1) - img.getWidth() / 10,
					y - img.getHeight(), img.getWidth() / 10, img.getHeight());

			g.drawImage(img, x - i * (img.getWidth() / 10 + 1)
					+ (9 - num[i]) * img.getWidth() / 10, y, Graphics.BOTTOM | Graphics.RIGHT);
		}
		g.setClip(0, 0, swWidth, swHeight);
	}

	// 把文字按每行hc个字拆开，行数补成偶数
	char[][] upTalk(String s, int hc) {
		// Text of 12 characters with hc 8 gives 2 rows, the second holding 4 characters followed
		// by '\0'. 20 characters give 3 rows, padded with an empty fourth row, because pages are
		// two rows and keyGamePlay moves starth two rows at a time.
		char[][] tempC = null;
		char[][] tempD = null;
		int slen = s.length();
		int hang = 0;
		if (slen % hc == 0) {
			hang = slen / hc;
		} else {
			hang = slen / hc + 1;
		}
		String tempS = "";
		tempC = new char[hang][hc];
		for (int i = 0; i < tempC.length; i++) {
			if (i == tempC.length - 1) {
				tempS = s.substring(0 + i * hc, slen);
				char[] tempB = tempS.toCharArray();
				for (int j = 0; j < tempB.length; j++) {
					tempC[i][j] = tempB[j];
				}

			} else {
				tempS = s.substring(0 + i * hc, hc + i * hc);
				tempC[i] = tempS.toCharArray();

			}

		}

		if (hang % 2 == 1) {
			tempD = new char[hang + 1][hc];
			for (int j = 0; j < tempC.length; j++) {
				for (int k = 0; k < tempC[j].length; k++) {
					tempD[j][k] = tempC[j][k];
				}
			}
			return tempD;
		} else {
			return tempC;
		}
	}

	/**
	 * cFrame is the typing position on the current page, and 18 acts as "page complete" since it
	 * is past every page used here (16 or 10 characters). cur_l is the row being typed and starth
	 * the first row of the page.
	 */
	int cFrame = 0;
	int cur_l = 0;
	int starth = 0;
	boolean isSkip = false;

	/**
	 * Reveals one character per frame until cFrame reaches h * hc - 1, jumping to 18 at a '\0' so
	 * short pages finish at once. The newest character is drawn and then every character up to
	 * position cFrame; with hc 8 and h 2, typing moves to the second row when cFrame reaches 8.
	 */
	void drawTalk(Graphics g, int x, int y, char[][] c, int hc, int h) {
		int count = 0;

		int zz = 0;
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < hc; j++) {
				zz++;
			}
		}

		if (!isSkip && cFrame < zz - 1) {

			cFrame++;
			if (c[cur_l + starth][cFrame % hc] == '\0') {
				cFrame = 18;
			}
			if (cFrame == hc) {
				cur_l++;
			}
		}
		g.setColor(0xFFFFFF);

		if (c[cur_l + starth][cFrame % hc] != '\0') {
			g.drawChar(c[cur_l + starth][cFrame % hc], x + (cFrame % hc)
					* g.getFont().charWidth('国'), y + cur_l
					* (g.getFont().getHeight() + 1), 0);
		}

		for (int i = 0; i < h; i++) {
			for (int j = 0; j < hc; j++) {
				if (c[i + starth][j] != '\0') {
					g.drawChar(c[i + starth][j], x + j * g.getFont().charWidth('国'),
							y + i * (g.getFont().getHeight() + 1), 0);
				}
				count++;
				if (count == cFrame) {
					break;
				}

			}
			if (count == cFrame) {
				break;
			}
		}

		g.setClip(0, 0, 240, 320);
	}

}
